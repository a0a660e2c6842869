// Stand-in for com.devspark.robototextview.widget.RobotoButton (robototextview 1.x; the served 2.x res clashes with appcompat): a Button with a Roboto typeface.
package com.devspark.robototextview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** Takes its face from the "typeface" attribute (R.styleable.RobotoTextView). */
public class RobotoButton extends AppCompatButton {
    public RobotoButton(Context c) {
        super(c);
    }

    public RobotoButton(Context c, AttributeSet attrs) {
        super(c, attrs);
        RobotoStyle.apply(this, c, attrs, 0);
    }

    public RobotoButton(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        RobotoStyle.apply(this, c, attrs, defStyle);
    }
}
