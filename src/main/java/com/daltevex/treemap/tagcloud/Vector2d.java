/*
 * A Tuple2d that adds the dot product x1 * x2 + y1 * y2.
 */
package com.daltevex.treemap.tagcloud;

public class Vector2d extends Tuple2d {

    public Vector2d() {
        super();
    }

    public Vector2d(double x, double y) {
        super(x, y);
    }

    public double dot(Vector2d other) {
        return x * other.x + y * other.y;
    }
}
