/*
 * Applies the shared snackbar behavior to satellite menu views, passing the XML-inflation
 * constructor arguments straight to the base behavior.
 */
package com.obbemex.expenseiq.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ext.SatelliteMenu;

public class SateliteMenuBehavior extends DefaultSnackbarBehavior<SatelliteMenu> {

    public SateliteMenuBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
