/*
 * Builds a quadtree over a rectangle, keeping only the quadrants the shape intersects, down to a
 * given depth; nodes built with depth zero are leaves. Each node remembers the corner it was built
 * at in origin, so setTranslation places the whole tree at an absolute offset from that corner
 * rather than adding to the previous offset.
 */
package com.daltevex.treemap.tagcloud;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public final class HierarchicalBoundingBox {

    private Point2d origin = new Point2d();
    private Rectangle2D bounds = new Rectangle2D.Double();
    /**
     * Slot 0 is the high-x low-y quarter, 1 low-x low-y, 2 low-x high-y, 3 high-x high-y; slots
     * whose quarter misses the shape stay null, even in non-leaf nodes.
     */
    private HierarchicalBoundingBox[] children = new HierarchicalBoundingBox[4];
    private final boolean leaf;

    public HierarchicalBoundingBox(Rectangle2D bounds2D, Shape shape, int deep) {
        this.bounds.setRect(bounds2D.getX(), bounds2D.getY(),
                bounds2D.getWidth(), bounds2D.getHeight());
        origin.set(bounds2D.getX(), bounds2D.getY());
        // Example: deep 2 gives at most 4 children and 16 grandchildren, and the grandchildren are
        // leaves.
        if (deep > 0) {
            this.leaf = false;

            double childWidth = bounds2D.getWidth()/2;
            double childHeight = bounds2D.getHeight()/2;

            for (int i = 0; i < 4; i++) {
                double x = i == 1 || i == 2 ? bounds.getX() : bounds.getX() + childWidth;
                double y = i < 2 ? bounds.getY() : bounds.getY() + childHeight;

                Rectangle2D childBox = new Rectangle2D.Double(x, y, childWidth, childHeight);
                if (shape.intersects(childBox)) {
                    children[i] = new HierarchicalBoundingBox(childBox, shape, deep-1);
                }
            }
        } else {
            leaf = true;
        }

    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public HierarchicalBoundingBox[] getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return leaf;
    }

    /**
     * Example: calling setTranslation(5, 0) twice leaves the box 5 units right of where it was
     * built, not 10.
     */
    public void setTranslation(double x, double y) {
        bounds.setRect(origin.x+x, origin.y+y, bounds.getWidth(), bounds.getHeight());
        if (!leaf) {
            for (HierarchicalBoundingBox child : children) {
                if (child != null) {
                    child.setTranslation(x, y);
                }
            }
        }
    }
}
