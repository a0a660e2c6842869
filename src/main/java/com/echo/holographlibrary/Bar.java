package com.echo.holographlibrary;

import android.graphics.Path;
import android.graphics.Region;

/** One bar of a bar graph: name, value, its display text and colour, and the path and region set when drawn. */
public class Bar {

	private int color;
	private String name;
	private float value;
	private String valueString;
	private Path path;
	private Region region;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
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
