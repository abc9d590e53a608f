package com.daltevex.igraphics;

/**
 * A rectangle of doubles without java.awt, as java.awt.geom.Rectangle2D. The width and height may
 * be negative (a band dragged up or left); getMinX is then still x, as in AWT, and normalize
 * gives the same area with positive sizes.
 */
public abstract class Rectangle2D {

    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public double getMinX() {
        return getX();
    }

    public double getMinY() {
        return getY();
    }

    public double getMaxX() {
        // With a negative width this lies left of getMinX: x 10 with width -4 gives 6.
        return getX() + getWidth();
    }

    public double getMaxY() {
        return getY() + getHeight();
    }

    /**
     * A new rectangle over the same area, with its corner at the smallest x and y.
     */
    public Rectangle2D normalize() {
        // x 10 with width -4 gives x 6 with width 4. A rectangle with positive sizes gives an
        // equal copy.
        return new Double(Math.min(getMinX(), getMaxX()), Math.min(getMinY(), getMaxY()),
                Math.abs(getWidth()), Math.abs(getHeight()));
    }

    /**
     * Inside Rectangle2D, the name Double means this class, so normalize returns one of these.
     */
    public static class Double extends Rectangle2D {
        public double x;
        public double y;
        public double width;
        public double height;

        public Double(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }
    }

    @Override
    public String toString() {
        return "Rectangle2D[" + getX() + ", " + getY() + ", " + getWidth() + " x " + getHeight() + ']';
    }
}
