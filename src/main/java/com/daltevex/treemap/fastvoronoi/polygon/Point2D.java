/*
 * Holds an immutable point of the plane: both coordinates are final and set once by the
 * constructor.
 */
package com.daltevex.treemap.fastvoronoi.polygon;

/**
 * A point of the plane.
 */
public class Point2D {

    private final double x;
    private final double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

}
