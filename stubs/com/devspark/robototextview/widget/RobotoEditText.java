// Stand-in for com.devspark.robototextview.widget.RobotoEditText (robototextview 1.x; the served 2.x res clashes with appcompat): an EditText with a Roboto typeface.
package com.devspark.robototextview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Takes its face from the "typeface" attribute (R.styleable.RobotoTextView). */
public class RobotoEditText extends AppCompatEditText {
    public RobotoEditText(Context c) {
        super(c);
    }

    public RobotoEditText(Context c, AttributeSet attrs) {
        super(c, attrs);
        RobotoStyle.apply(this, c, attrs, 0);
    }

    public RobotoEditText(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        RobotoStyle.apply(this, c, attrs, defStyle);
    }
}
