/*
 * The two concrete points share the abstract getters, so code that reads coordinates through Point
 * accepts either kind. The integer point widens its int fields to double on read.
 */
package com.daltevex.igraphics;

/**
 * A point without java.awt, as java.awt.geom.Point2D: Point.Double for world coordinates,
 * Point.Integer for screen pixels.
 */
public abstract class Point {

    public abstract double getX();

    public abstract double getY();

    public static class Double extends Point {
        /**
         * The fields are public and mutable, so any holder of a point can move it.
         */
        public double x;
        public double y;

        public Double(double x, double y) {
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

    /**
     * Inside Point the simple name Integer means this nested class, so code here must use
     * java.lang.Integer for the wrapper.
     */
    public static class Integer extends Point {
        public int x;
        public int y;

        public Integer(int x, int y) {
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
}
