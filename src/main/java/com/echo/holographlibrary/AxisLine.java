/*
 * Holds one line series: a list of AxisLinePoint objects, a line color, a shading color and a flag
 * for showing point markers. addPoint keeps the list ordered by ascending x. Points can be read by
 * index or by exact coordinates, removed, or replaced as a whole through setPoints, which does no
 * sorting.
 */
package com.echo.holographlibrary;

import java.util.ArrayList;

public class AxisLine {

    private int color;
    private int shadingColor;
    private ArrayList<AxisLinePoint> points;
    private boolean showPoints;

    public AxisLine() {
        this.points = new ArrayList<AxisLinePoint>();
        this.showPoints = true;
    }

    /**
     * Inserts before the first point whose x is strictly greater; e.g. with xs 1 and 3, adding 2
     * goes to index 1, while adding another 3 goes after the existing 3.
     */
    public void addPoint(AxisLinePoint point) {
        for (int i = 0; i < points.size(); i++) {
            LinePoint tempPoint = points.get(i);
            if (point.getX() < tempPoint.getX()) {
                points.add(i, point);
                // Exit here since we have found the insertion position
                return;
            }
        }
        // Reached when no stored x is larger, including an empty list, so the point is appended.
        points.add(point);
    }

    public int getColor() {
        return color;
    }

    /**
     * Uses exact float equality on both coordinates and returns the first match, or null when none
     * matches.
     */
    public AxisLinePoint getPoint(float x, float y) {
        for (int i = 0; i < points.size(); i++) {
            AxisLinePoint point = points.get(i);
            float tempX = point.getX();
            float tempY = point.getY();
            if (tempX == x && tempY == y) {
                return point;
            }
        }
        return null;
    }

    public AxisLinePoint getPoint(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus one.
        return points.get(position);
    }

    /**
     * Returns the stored list itself, so changes made through it skip addPoint's ordering.
     */
    public ArrayList<AxisLinePoint> getPoints() {
        return points;
    }

    public int getShadingColor() {
        return shadingColor;
    }

    public int getSize() {
        return points.size();
    }

    public void removePoint(AxisLinePoint point) {
        points.remove(point);
    }

    public boolean isShowingPoints() {
        return showPoints;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The list is kept as given; addPoint only keeps x order if this list is already sorted.
     */
    public void setPoints(ArrayList<AxisLinePoint> points) {
        this.points = points;
    }

    public void setShadingColor(int shadingColor) {
        this.shadingColor = shadingColor;
    }

    public void setShowingPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }
}
