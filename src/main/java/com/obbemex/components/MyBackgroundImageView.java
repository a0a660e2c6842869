/*
 * Declares an ImageView subclass whose three constructors pass their arguments to the matching
 * ImageView constructors and add no behavior of their own.
 */
package com.obbemex.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyBackgroundImageView extends ImageView{

	public MyBackgroundImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public MyBackgroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MyBackgroundImageView(Context context) {
		super(context);
		
	}
}
