package com.echo.holographlibrary;

import android.graphics.Path;
import android.graphics.Region;

/** One slice of a pie graph: its value and colour, and the path and region set when it is drawn. */
public class PieSlice {

	private int color;
	private float value;
	private Path path;
	private Region region;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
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
