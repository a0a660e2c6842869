/*
 * Button that, in each of its constructors, calls onInitTypeface to read the RobotoTextView
 * typeface attribute from the XML attributes and style, then applies the typeface that
 * RobotoTypefaceManager returns for that value. When no attributes are given, or the attribute is
 * absent, the value 4 is used.
 */
package com.devspark.robototextview.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.devspark.robototextview.R;
import com.devspark.robototextview.RobotoTypefaceManager;

public class RobotoButtonNormal extends Button {

	public RobotoButtonNormal(Context context) {
		super(context);
		onInitTypeface(context, null, 0);
	}
	
	private void onInitTypeface(Context context, AttributeSet attrs,
			int defStyle){
	    // In layout-editor preview this returns early, so no Roboto typeface is set there.
	    if (isInEditMode()) {
            return;
        }
	    int typefaceValue = 4;

        if (attrs != null) {
            final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView,
                    defStyle, 0);
            if (styledAttrs != null) {
                typefaceValue = styledAttrs.getInt(R.styleable.RobotoTextView_typeface, 4);
                // The TypedArray is recycled once the one value is read, before the typeface is
                // applied.
                styledAttrs.recycle();
            }
        }
        setTypeface(RobotoTypefaceManager.obtainTypeface(context, typefaceValue));
			
	}

	public RobotoButtonNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitTypeface(context, attrs, 0);
	}

	public RobotoButtonNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onInitTypeface(context, attrs, defStyle);
	}

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public RobotoButtonNormal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Only defStyleAttr is passed on here; defStyleRes plays no part in reading the typeface
        // attribute.
        onInitTypeface(context, attrs, defStyleAttr);
    }
}
