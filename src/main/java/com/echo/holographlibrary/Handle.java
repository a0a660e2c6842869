/*
 * Point-based handle that can link to another Handle, hold a PathF and track a selected flag. Its
 * touch rectangle is derived from the point and the screen density.
 */
package com.echo.holographlibrary;

import android.graphics.Point;
import android.graphics.Rect;

public class Handle {
	
	private Handle mHandle;
	private PathF mPath;
	private Point mPoint = new Point();
	private boolean mSelected;
	
	public Handle getHandle() {
		return mHandle;
	}

	public PathF getPath() {
		return mPath;
	}

	public Point getPoint() {
		return mPoint;
	}

	/**
	 * A square of half-size (int)(5 * density) centred on the point; at density 2 that is 10, so
	 * it spans x - 10 to x + 10.
	 */
	public Rect getRect(float density) {
		int defaultHandleSize = (int) (5 * density); 
		return new Rect(mPoint.x - defaultHandleSize, mPoint.y - defaultHandleSize,
						mPoint.x + defaultHandleSize, mPoint.y + defaultHandleSize);
	}
	
	public boolean isSelected() {
		return mSelected;
	}

	public void setHandle(Handle linkHandle) {
		mHandle = linkHandle;
	}

	public void setPath(PathF mPath) {
		this.mPath = mPath;
	}

	public void setPoint(int x, int y) {
		mPoint.set(x, y); 
	}
	
	/**
	 * Stores the caller's Point object, so a later setPoint(x, y) changes that caller's Point too.
	 */
	public void setPoint(Point point) {
		mPoint = point; 
	}

	public void setSelected(boolean mSelected) {
		this.mSelected = mSelected;
	}
}
