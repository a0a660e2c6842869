package com.echo.holographlibrary;

import android.content.Context;
import android.util.AttributeSet;

/** The full pie drawn by PieGraphFull, under the name the report layouts and fragments use. */
public class PieGraph extends PieGraphFull {

	public PieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieGraph(Context context) {
		super(context);
	}
}
