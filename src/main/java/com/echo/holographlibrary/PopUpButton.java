/*
 * Holds the state of one popup button: its label, id, normal and pressed colours, a selected flag,
 * and a PathF hit area that the graph view assigns each time it draws the button and later tests
 * touches against.
 */
package com.echo.holographlibrary;

public class PopUpButton {

	private String mButtonStr;
	private int mId;
	private int mNormalColor;
	/**
	 * Stays null until the button has been drawn once; touch handling skips buttons whose path is
	 * null.
	 */
	private PathF mPath;
	private int mPressedColor;
	private boolean isSelected;

	public String getButtonStr() {
		return mButtonStr;
	}

	public int getId() {
		return mId;
	}

	public int getNormalColor() {
		return mNormalColor;
	}

	public PathF getPath() {
		return mPath;
	}

	public int getPressedColor() {
		return mPressedColor;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setButtonStr(final String string) {
		mButtonStr = string;
	}

	public void setId(final int id) {
		mId = id;
	}

	public void setNormalColor(final int normalColor) {
		mNormalColor = normalColor;
	}

	public void setPath(final PathF path) {
		this.mPath = path;
	}

	public void setPressedColor(final int pressedColor) {
		mPressedColor = pressedColor;
	}

	public void setSelected(final boolean isSelected) {
		this.isSelected = isSelected;
	}
}
