// Stand-in for net.londatiga.android.BackgroundTextView (a fork of londatiga's QuickAction library, not served): a text chip.
package net.londatiga.android;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose background colour is drawn as a rounded chip. */
public class BackgroundTextView extends TextView {
    public BackgroundTextView(Context c) {
        super(c);
    }

    public BackgroundTextView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public BackgroundTextView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(color);
        chip.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        setBackground(chip);
    }
}
