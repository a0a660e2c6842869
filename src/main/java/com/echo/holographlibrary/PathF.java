/*
 * Wraps one axis-aligned rectangle as a Path, a RectF and a Region with the same bounds, and
 * answers whether a point falls inside that path clipped to that region.
 */
package com.echo.holographlibrary;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;

public class PathF {

	private Path path;
	private RectF rect;
	private Region region;

	public PathF(int left, int top, int right, int bottom) {
		path = new Path();
		rect = new RectF(left, top, right, bottom);
		path.addRect(rect, Path.Direction.CW);
		region = new Region();
		region.set(left, top, right, bottom);
	}

	public Path getPath() {
		return path;
	}

	public RectF getRect() {
		return rect;
	}

	public Region getRegion() {
		return region;
	}

	/**
	 * Builds a fresh Region from the path clipped to the stored region on each call, so it
	 * reflects whatever the setters last stored.
	 */
	public boolean isContain(Point point) {

		Path path = getPath();
		Region globalRegion = getRegion();

		Region clickRegion = new Region();

		clickRegion.setPath(path, globalRegion);

		return clickRegion.contains(point.x, point.y);
	}

	/**
	 * The setters replace one member each and do not keep the other two in step.
	 */
	public void setPath(Path path) {
		this.path = path;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	public void setRegion(Region region) {
		this.region = region;
	}
}
