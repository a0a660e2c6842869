/*
 * Kinds of repeating list, each with a fixed number that RepeatingTabFragment uses as its loader
 * id.
 */
package com.obbemex.expenseiq.fragments.repeating;

public enum RepeatingType {
    EXPENSE(1),
    INCOME(2),
    TRANSFER(3);

    private int type;

    RepeatingType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
