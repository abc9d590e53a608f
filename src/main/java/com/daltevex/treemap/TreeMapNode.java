package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A node of the treemap as the layout algorithms see it. toString gives its label.
 */
public interface TreeMapNode {
    /**
     * The layout gives the node an area in proportion to this size.
     */
    double getSize();

    /**
     * The shape the layout gave the node, in world coordinates; null before layout.
     */
    Shape getShape();

    /**
     * Null until a shape is set.
     */
    Rectangle2D getBounds();

    /**
     * The part of the shape left for the children, once nesting and labeling took their share.
     */
    Shape getNestedShape();

    boolean isLeaf();

    /**
     * Counted as in the model: 0 at the model root.
     */
    int getLevel();

    TreeMapField getGroupByField();

    TreeMapField getChildrenGroupByField();
}
