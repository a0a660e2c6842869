package com.obbemex.expenseiq.activities;

import com.obbemex.expenseiq.R;

/**
 * Dark version of the widget provider
 */
public class DarkWidgetProvider extends WidgetProvider {

    /**
     * Only the layout changes; everything else comes from WidgetProvider.
     */
    protected int getLayoutId(){
        return R.layout.widget_dark;
    }

}
