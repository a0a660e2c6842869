package com.obbemex.expenseiq.activities;

import com.obbemex.expenseiq.R;

/**
 * Dark version of expense widget provider
 */
public class ExpenseDarkWidgetProvider extends ExpenseWidgetProvider {

    /**
     * Only the layout changes; the update and click logic is inherited.
     */
    protected int getLayoutId(){
        return R.layout.expense_widget_dark;
    }

}
