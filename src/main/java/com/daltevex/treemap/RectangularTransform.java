package com.daltevex.treemap;

import java.awt.geom.Rectangle2D;

/**
 * Translation that keeps a rectangle a rectangle: unlike an AffineTransform, which returns a
 * general path, transform answers a Rectangle2D.
 */
class RectangularTransform {
    /**
     * Both offsets start at 0, so a new transform leaves rectangles where they are.
     */
    private double tx;
    private double ty;

    public RectangularTransform() {
    }

    /**
     * Adds to the translation, as AffineTransform.translate does for a pure translation.
     */
    public void translate(double tx, double ty) {
        this.tx += tx;
        this.ty += ty;
    }

    public Rectangle2D transform(Rectangle2D r) {
        // Only the origin moves; width and height are kept.
        return new Rectangle2D.Double(r.getX() + tx, r.getY() + ty, r.getWidth(), r.getHeight());
    }
}
