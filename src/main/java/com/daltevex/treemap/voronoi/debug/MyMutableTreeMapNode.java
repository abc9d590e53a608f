/*
 * Minimal tree map node for debugging that stores a name, size, colour and shape; toString returns
 * the name, which Debugger uses to label, highlight and match cells.
 */
package com.daltevex.treemap.voronoi.debug;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.TreeMapField;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MyMutableTreeMapNode implements MutableTreeMapNode {

    private Shape shape;
    private Color color;
    private double size;
    private final String name;

    public MyMutableTreeMapNode(String name, int size) {
        this.name = name;
        this.size = size;
    }

    @Override
    public void setSize(double size) {
        this.size = size;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void setShape(Shape shape) {
        this.shape = shape;
    }

    @Override
    public double getSize() {
        return size;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    /**
     * Ignores the given shape; getNestedShape returns the main shape instead.
     */
    @Override
    public void setNestedShape(Shape shape) {

    }

    @Override
    public Shape getNestedShape() {
        return shape;
    }

    @Override
    public Rectangle2D getBounds() {
        // Returns the integer bounds of the shape, or null before a layout has set one.
        if (shape != null)
            return shape.getBounds();
        else
            return null;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public TreeMapField getGroupByField() {
        return null;
    }

    @Override
    public TreeMapField getChildrenGroupByField() {
        return null;
    }

    /**
     * Always reports a non-leaf, just as getLevel always returns 0, whatever the node's place in
     * the tree.
     */
    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }



}
