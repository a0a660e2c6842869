/*
 * Extends LinePoint with a color, a date string and a value string, each a plain field with a
 * getter and setter. Until set, color is 0 and both strings are null. The constructors pass double
 * or float coordinates to LinePoint.
 */
package com.echo.holographlibrary;

public class AxisLinePoint extends LinePoint {
    private int color;
    private String date;

    private String valueString;

    public AxisLinePoint() {
        super();
    }


    public AxisLinePoint(double x, double y) {
        super(x, y);
    }

    public AxisLinePoint(float x, float y) {
        super(x, y);
    }

    public int getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }

    public String getValueString() {
        return valueString;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

}
