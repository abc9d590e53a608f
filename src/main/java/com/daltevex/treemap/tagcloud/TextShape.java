/*
 * A Shape that carries a label's text along with its outline path and answers every Shape query by
 * delegating to that path. createTransformedShape clones the path before transforming it, so the
 * original stays as it was, while transform changes this instance's path in place. Word relies on
 * the copying form to keep its normalized outline fixed.
 */
package com.daltevex.treemap.tagcloud;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class TextShape implements Shape {

    private final String text;

    private final GeneralPath path;

    public TextShape(String text, GeneralPath path) {
        this.path = path;
        this.text = text;
    }

    @Override
    public Rectangle getBounds() {
        return path.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return path.getBounds2D();
    }

    @Override
    public boolean contains(double x, double y) {
        return path.contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return path.contains(p);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return path.intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return path.intersects(r);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return path.contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return path.contains(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return path.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return path.getPathIterator(at, flatness);
    }

    /**
     * A null transform yields an untransformed copy.
     */
    public final synchronized Shape createTransformedShape(AffineTransform tx) {
        TextShape ts = (TextShape) this.clone();
        if ( tx != null ) {
            ts.transform(tx);
        }
        return ts;
    }

    /**
     * Mutates this shape's own path; copies made earlier are unaffected because clone copies the
     * path.
     */
    public final void transform( AffineTransform tx ) {
        path.transform(tx);
    }

    /**
     * The text string is shared, while the path is cloned.
     */
    @Override
    public final Object clone() {
        return new TextShape(text, (GeneralPath) path.clone());
    }
}
