package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Split layout: the children, kept in their order, are divided into two groups whose size sums
 * are as close as possible, the longer side of the area is cut in proportion to the two sums, and
 * each group is divided again the same way.
 */
class SplitAlgorithm extends AbstractAlgorithm {

    @Override
    public boolean breadthFirstLayout(Shape collectingArea, MutableTreeMapNode parentNode,
                                      MutableTreeMapNode[] childNodes, double proportionalArea, int depth,
                                      int maximumDepth, TreeMapWorker worker) {
        // With no children there is nothing to split, and to would be -1.
        if (childNodes.length > 0) {
            split(childNodes, 0, childNodes.length - 1, collectingArea.getBounds2D());
        }

        return false;
    }

    /**
     * Lays out the nodes from index from to index to, both inclusive. For example, sizes 6, 6, 4,
     * 3, 2, 2, 1 are divided after the second node, 12 against 12.
     */
    private static void split(MutableTreeMapNode[] nodes, int from, int to, Rectangle2D rectangle) {
        if (from == to) {
            nodes[from].setShape(rectangle);
            return;
        }

        final double total = sum(nodes, from, to);

        // The first group grows while that brings its sum nearer to half the total.
        int last = from;
        // In the example, the total is 24. Adding the second 6 gives |24 - 24| = 0, better than
        // |12 - 24| = 12. Adding the 4 gives 8, so the group stops at two.
        double firstSum = nodes[from].getSize();
        // last + 1 < to keeps at least one node for the second group, so neither recursive call
        // gets an empty range.
        while (last + 1 < to && Math.abs(2 * (firstSum + nodes[last + 1].getSize()) - total) < Math.abs(2 * firstSum - total)) {
            last++;
            firstSum += nodes[last].getSize();
        }

        // Groups whose sizes add up to 0 share the rectangle equally.
        final double ratio = total > 0 ? firstSum / total : 0.5;

        final double x = rectangle.getX();
        final double y = rectangle.getY();
        final double width = rectangle.getWidth();
        final double height = rectangle.getHeight();

        final Rectangle2D first;
        final Rectangle2D second;
        // The longer side is cut, which keeps the halves nearer to squares; a square area is cut
        // across its width.
        if (width >= height) {
            first = new Rectangle2D.Double(x, y, width * ratio, height);
            second = new Rectangle2D.Double(x + width * ratio, y, width * (1 - ratio), height);
        } else {
            first = new Rectangle2D.Double(x, y, width, height * ratio);
            second = new Rectangle2D.Double(x, y + height * ratio, width, height * (1 - ratio));
        }

        // Both groups keep the order of the nodes, so the first group always takes the left or top
        // part.
        split(nodes, from, last, first);
        split(nodes, last + 1, to, second);
    }

    @Override
    public boolean isCompatible(Shape area) {
        return area instanceof Rectangle2D;
    }

    @Override
    public String toString() {
        return "Split";
    }
}
