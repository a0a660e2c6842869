package com.echo.holographlibrary;

import android.graphics.Path;
import android.graphics.Region;

/** A point of a line graph, with the path and region of its marker set when drawn. */
public class LinePoint {

	private float x;
	private float y;
	private Path path;
	private Region region;

	public LinePoint() {
	}

	public LinePoint(double x, double y) {
		this.x = (float) x;
		this.y = (float) y;
	}

	public float getX() {
		return x;
	}

	public void setX(double x) {
		this.x = (float) x;
	}

	public float getY() {
		return y;
	}

	public void setY(double y) {
		this.y = (float) y;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}
}
