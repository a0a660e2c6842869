/*
 * Declares a ListView that can take a solid color from XML attributes and report it through
 * getSolidColor. The two constructors that receive attributes call initialize, which reads the
 * first entry of the MyScrollView styleable into mColor.
 */
package com.obbemex.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.ListView;

import com.obbemex.expenseiq.R;

public class MyCardListView extends ListView{
	private int mColor;
	
	public MyCardListView(Context context) {
		super(context);
	}
	
	public MyCardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public MyCardListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}
	
	protected void initialize(Context context, AttributeSet attrs){
		final TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,R.styleable.MyScrollView, 0, 0);
		 try {
	            // -1 means no color was set; getSolidColor then falls back to the default
	            mColor = a.getColor(0, -1);
	        } finally {
	            a.recycle();
		 }
	}
	
	@Override
    @ViewDebug.ExportedProperty(category = "drawing")
    public int getSolidColor() {
		// A value of -1 falls back to ListView's own solid color; any other value read from XML is
		// returned as is.
		return mColor!=-1 ? mColor : super.getSolidColor();
    }
}
