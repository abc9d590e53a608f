package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Slice-and-dice layout: the children cut the area into strips in their order, side by side at
 * odd depths and stacked at even depths, so the direction alternates from one level to the next.
 */
class SliceAndDiceAlgorithm extends AbstractAlgorithm {

    /**
     * Each strip takes the child's share of the proportional area. For example, sizes 1 and 3 out
     * of 4 in a 100 wide area at depth 1 give strips 25 and 75 wide.
     */
    @Override
    public boolean breadthFirstLayout(Shape collectingArea, MutableTreeMapNode parentNode,
                                      MutableTreeMapNode[] childNodes, double proportionalArea, int depth,
                                      int maximumDepth, TreeMapWorker worker) {
        final Rectangle2D rect = collectingArea.getBounds2D();
        // Odd depths cut along x and even depths along y, so depth 1 puts strips side by side and
        // depth 2 stacks them.
        final boolean horizontal = depth % 2 != 0;

        double position = horizontal ? rect.getX() : rect.getY();
        for (MutableTreeMapNode child : childNodes) {
            // The shares add up to 1 only when proportionalArea equals the sum of the children's
            // sizes; otherwise the strips stop short of the far edge or run past it.
            final double share = child.getSize() / proportionalArea;
            if (horizontal) {
                final double width = rect.getWidth() * share;
                child.setShape(new Rectangle2D.Double(position, rect.getY(), width, rect.getHeight()));
                position += width;
            } else {
                final double height = rect.getHeight() * share;
                child.setShape(new Rectangle2D.Double(rect.getX(), position, rect.getWidth(), height));
                position += height;
            }
        }

        return false;
    }

    @Override
    public boolean isCompatible(Shape area) {
        return area instanceof Rectangle2D;
    }

    @Override
    public String toString() {
        return "Slice and Dice";
    }
}
