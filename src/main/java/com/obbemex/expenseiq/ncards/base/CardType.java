/*
 * Enumerates the kinds of dashboard card, each with a default position counted from 1 and a title
 * string resource. The declaration order matters, because AsyncCard uses the ordinal as both id
 * and view type, and the static values array is indexed by that ordinal.
 */
package com.obbemex.expenseiq.ncards.base;

import androidx.annotation.StringRes;

import com.obbemex.expenseiq.R;

public enum CardType {

    /**********************************
     **       Transaction             *
     ************************************/
    ACCOUNT(1, R.string.accounts_overview),
    /**
     * Its ordinal is 1 but its default position is 2, because positions count from 1 while
     * ordinals count from 0.
     */
    LATEST_TRANSACTION(2, R.string.latest_transactions),
    FAVOURITE_TRANSACTION(3, R.string.add_favourite_transaction),

    /**********************************
     **       Bill Reminder           *
     ************************************/
    UPCOMING_BILL(4, R.string.upcoming_bills),
    OVERDUE_BILL (5, R.string.overdue_bills),

    /*************************************
     **       Budget                     *
     ***************************************/
    HIGH_SPENDING_BUDGET(6, R.string.high_spending_alert),
    OVER_SPENDING_BUDGET(7, R.string.over_spending_alert),
    BUDGET(8, R.string.budget),

    /*******************************************
     **             Report                    *
     *********************************************/
    EXPENSE_BAR_CHART(9, R.string.daily_expense_last_7_days),
    EXPENSE_CHART(10, R.string.expense_by_category),
    INCOME_VS_EXPENSE(11, R.string.income_vs_expense),

    /*******************************************
     **             Promotion                 *
     *********************************************/
    PREMIUM_DISCOUNT(12, R.string.premium_upgrade),
    /**
     * Uses the same title string as PREMIUM_DISCOUNT.
     */
    PROMO_FIXED_PERIOD(13, R.string.premium_upgrade);

    private int mDefaultPosition;

    @StringRes
    private int mStringResourceId;

    CardType(int defaultPosition, @StringRes int stringResourceId){
        this.mDefaultPosition = defaultPosition;
        this.mStringResourceId = stringResourceId;
    }

    public int getDefaultPosition() {
        return mDefaultPosition;
    }

    public int getStringResourceId() {
        return mStringResourceId;
    }


    /**
     * Cached once so that index lookups do not build a new array, as values() does on each call.
     */
    public static final CardType[] values = CardType.values();
    public static String getEnumName(int index){
        // With thirteen constants, any index of 13 or more returns null here.
        if (index >= CardType.values.length)
            return null;

        return CardType.values[index].name();
    }


}
