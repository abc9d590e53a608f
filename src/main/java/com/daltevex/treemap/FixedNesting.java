/*
 * Shrinks a node's rectangle by a fixed margin on every side to make room for nesting. The root
 * and non-rectangular shapes are returned unchanged.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class FixedNesting<N, Row, Column> implements Nesting<N, Row, Column> {
    public Shape subtract(TreeMapModel<N, Row, Column> treeMapModel, Shape shape, N node, double margin) {
        if (treeMapModel.isRoot(node)) {
            // no margin on root
            return shape;
        } else {
            if (shape instanceof Rectangle2D) {
                Rectangle2D rectangle2D = (Rectangle2D) shape;
                // Example with margin 2: a 10x8 rectangle at (0,0) becomes 6x4 at (2,2), while a
                // width of 5 or less or a height under 5 returns the shape as is.
                if (rectangle2D.getWidth() <= margin * 2d + 1 || rectangle2D.getHeight() < margin * 2d + 1) {
                    // no margin if shape is too small
                    return shape;
                } else {
                    return new Rectangle2D.Double(rectangle2D.getX() + margin, rectangle2D.getY() + margin, rectangle2D.getWidth() - 2 * margin, rectangle2D.getHeight() - 2 * margin);
                }
            } else {
                // margin not implemented for other
                return shape;
            }
        }
    }

    public String toString() {
        return "Fixed";
    }
}
