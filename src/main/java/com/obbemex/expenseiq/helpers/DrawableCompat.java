/*
 * Sets a view's background through whichever call the running Android version provides.
 */
package com.obbemex.expenseiq.helpers;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableCompat {

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists from Jelly Bean (API 16); older releases only have
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
