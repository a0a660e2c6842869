/*
 * Holds two indexes for a choice dialog, the earlier choice and the new selection, where -1 means
 * no choice for either.
 */
package com.obbemex.expenseiq.dialogs;

public class DialogSelection {
	private int mSelected = -1;
	private int mPrevious = -1;
	
	public int getPrevious() {
		return mPrevious;
	}
	
	public int getSelected() {
		return mSelected;
	}
	
	public boolean isPreviousValid() {
		return mPrevious != -1;
	}

	public boolean isValid() {
		return mSelected != -1;
	}
	
	public void setPrevious(int previous) {
		mPrevious = previous;
	}
	
	public void setSelected(int selected) {
		mSelected = selected;
	}
}
