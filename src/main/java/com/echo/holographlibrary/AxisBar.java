/*
 * Bar with the screen geometry and state the bar chart view attaches to it: its on-screen
 * rectangle, a popup header, a caller-defined tag and a positive flag.
 */
package com.echo.holographlibrary;

import android.graphics.Rect;

public class AxisBar extends Bar{

	/**
	 * Set by BarGraphCard.onDraw to a copy of the bar's drawn rectangle; null until the bar has
	 * been drawn.
	 */
	private Rect mRect = null;
	private String mPopUpHeader = null;
	private Object tag;
	private boolean isPositive = false;

	public String getPopUpHeader() {
		return mPopUpHeader;
	}

	public Rect getRect() {
		return mRect;
	}

    public Object getTag() {
        return tag;
    }

    public void sePopUpHeader(String popUpHeader) {
		mPopUpHeader = popUpHeader;
	}
	
	public void setRect(Rect rect) {
		mRect = rect;
	}

    public void setTag(Object tag) {
        this.tag = tag;
    }

	public boolean isPositive() {
		return isPositive;
	}

	public void setPositive(boolean positive) {
		isPositive = positive;
	}
}
