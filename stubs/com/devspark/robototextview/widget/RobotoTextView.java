// Stand-in for com.devspark.robototextview.widget.RobotoTextView (robototextview 1.x; the served 2.x res clashes with appcompat): a TextView with a Roboto typeface.
package com.devspark.robototextview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Takes its face from the "typeface" attribute (R.styleable.RobotoTextView). */
public class RobotoTextView extends AppCompatTextView {
    public RobotoTextView(Context c) {
        super(c);
    }

    public RobotoTextView(Context c, AttributeSet attrs) {
        super(c, attrs);
        RobotoStyle.apply(this, c, attrs, 0);
    }

    public RobotoTextView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        RobotoStyle.apply(this, c, attrs, defStyle);
    }
}
