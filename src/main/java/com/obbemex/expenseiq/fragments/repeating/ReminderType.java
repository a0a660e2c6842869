/*
 * Lists the three reminder kinds, each with an int code that the list fragment uses as its loader
 * id.
 */
package com.obbemex.expenseiq.fragments.repeating;

public enum  ReminderType {
    PAYEABLE(1), RECEIVABLE(2), TRANSFER(3);


    private int type;
    private ReminderType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


}
