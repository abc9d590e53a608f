/*
 * Tracks an axis-aligned box through running minimum and maximum x and y, and keeps four corner
 * points for overlap tests between boxes. The corners are refreshed from the extremes in the
 * constructor, add(Bounds2d) and reset. add(double, double) moves only the extremes, so width and
 * height change at once but the corners wait for one of those calls.
 */
package com.daltevex.treemap.tagcloud;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************
 * Used to collect and test 2d dimensions. 
 ***********************************************************************/
public class Bounds2d {

    /**
     * Infinite starting extremes let the first added point win every min and max; until then
     * getWidth and getHeight return negative infinity.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;

    private Point2d minXminY = new Point2d();
    private Point2d minXmaxY = new Point2d();
    private Point2d maxXminY = new Point2d();
    private Point2d maxXmaxY = new Point2d();

    /**
     * Holds the same four Point2d objects as the fields above, so updateCorners changes what this
     * list shows without touching the list itself.
     */
    List<Point2d> corners = new ArrayList<Point2d>();

    public Bounds2d() {
        updateCorners();
        corners.add(minXminY);
        corners.add(minXmaxY);
        corners.add(maxXminY);
        corners.add(maxXmaxY);

    }

    private void updateCorners() {
        minXminY.set(minX, minY);
        minXmaxY.set(minX, maxY);
        maxXminY.set(maxX, minY);
        maxXmaxY.set(maxX, maxY);
    }

    public void add(double x, double y) {
        minX = Math.min(x, minX);
        maxX = Math.max(x, maxX);
        minY = Math.min(y, minY);
        maxY = Math.max(y, maxY);
    }

    public void add(Bounds2d other) {
        minX = Math.min(minX, other.minX);
        maxX = Math.max(maxX, other.maxX);
        minY = Math.min(minY, other.minY);
        maxY = Math.max(maxY, other.maxY);
        updateCorners();
    }

    public double getWidth() {
        return maxX-minX;
    }
    public double getHeight() {
        return maxY-minY;
    }

    /**
     * Returns true as soon as one of other's four corners has an x in the closed range minX to
     * maxX.
     */
    public boolean intersects(Bounds2d other)
    {
        for(Point2d pt: other.corners)
        {
            if (isXInRange(pt))
                return true;
        }
        return false;

    }

    private boolean isXInRange(Point2d pt)
    {

        return isBetween(pt.x, minX, maxX);

    }

    private boolean isBetween(double val, double min, double max)
    {
        return min <= val && val <= max;
    }

    public void reset()
    {
        minX = Double.POSITIVE_INFINITY;
        maxX = Double.NEGATIVE_INFINITY;
        minY = Double.POSITIVE_INFINITY;
        maxY = Double.NEGATIVE_INFINITY;

        updateCorners();
    }
}
