/*
 * Defines what every card supplies: a layout, view binding, a view type and id, and a background
 * task whose result a continuation applies to the views.
 */
package com.obbemex.expenseiq.ncards;

import android.view.View;

import bolts.Continuation;

import java.util.concurrent.Callable;

public abstract class BaseCard {
    
    public static enum ITEM_TYPE {
        REPORT_TYPE,
        SETTING_TYPE
    }
    
    public static int getViewTypeCount() {
        
        // One view type per CARD_TYPE constant, matching the ordinals the cards return from
        // getItemViewType.
        return CARD_TYPE.values().length;
    }
    
    public static enum CARD_TYPE {
        INCOME_VS_EXPENSE,
        ACCOUNT,
        BUDGET,
        OVERDUE_BILL,
        HIGH_SPENDING_BUDGET,
        OVER_SPENDING_BUDGET,
        EXPENSE_BAR_CHART, 
        EXPENSE_CHART,
        ;
        
        /**
         * Cached copy of values(), so values(int) avoids a new array on each call.
         */
        public static final CARD_TYPE values[] = values();      

    }
    
    public static CARD_TYPE values(int aPosition) {
        // Maps a position back to its card type; a position outside 0 to count minus one throws.
        return CARD_TYPE.values[aPosition];
    }
    
    public abstract int getLayout();
    
    public abstract boolean isEnabled();

    public abstract void onViewCreated(View aView);

    public abstract int getItemViewType();
    public abstract long getId();
    

    public abstract <T> Callable<T> getBackgroundTask();
    public abstract <T> Continuation<T, T> onBackgroundCompleted();

}
