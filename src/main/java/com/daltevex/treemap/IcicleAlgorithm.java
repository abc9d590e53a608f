package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Icicle layout: one row a level. The children of a band lie side by side in the row under it,
 * across the band's width, each as wide as its share of the size.
 */
class IcicleAlgorithm extends AbstractAlgorithm {

    @Override
    public boolean breadthFirstLayout(Shape collectingArea, MutableTreeMapNode parentNode,
                                      MutableTreeMapNode[] childNodes, double proportionalArea, int depth,
                                      int maximumDepth, TreeMapWorker worker) {
        final Rectangle2D row;
        final Shape parentShape = parentNode.getShape();
        // Only a Band parent was laid out by this layout; any other parent starts a new icicle.
        if (parentShape instanceof Band) {
            // The row under the parent's band, as wide and as tall.
            final Rectangle2D band = (Rectangle2D) parentShape;
            // The row's top is the band's bottom edge.
            row = new Rectangle2D.Double(band.getX(), band.getMaxY(), band.getWidth(), band.getHeight());
        } else {
            // A new icicle: the area is cut into one row for each level from depth to
            // maximumDepth, and the children take the top one.
            final Rectangle2D rect = collectingArea.getBounds2D();
            // One row per level down to maximumDepth; depth 1 with maximumDepth 3 gives rows a
            // third of the height. The row count is at least 1 when maximumDepth is below depth.
            final int rows = Math.max(1, maximumDepth - depth + 1);
            row = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() / rows);
        }

        double x = row.getX();
        for (MutableTreeMapNode child : childNodes) {
            // Width is proportional to size: with a row 300 wide, proportionalArea 60 and size 20,
            // the child is 100 wide.
            final double width = row.getWidth() * child.getSize() / proportionalArea;
            child.setShape(new Band(x, row.getY(), width, row.getHeight()));
            x += width;
        }

        return false;
    }

    @Override
    public boolean isCompatible(Shape area) {
        return area instanceof Rectangle2D;
    }

    /**
     * The bands of the parents stay in sight, so they are coloured as nodes.
     */
    @Override
    public boolean isColorParent() {
        return true;
    }

    @Override
    public String toString() {
        return "Icicle";
    }

    /**
     * A rectangle laid out by this layout, so that the children of a band can be told from those
     * of a parent laid out otherwise.
     */
    private static final class Band extends Rectangle2D.Double {
        private Band(double x, double y, double width, double height) {
            super(x, y, width, height);
        }
    }
}
