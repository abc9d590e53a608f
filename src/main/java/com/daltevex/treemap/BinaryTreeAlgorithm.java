package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Classic binary tree algorithm where the area for a node is split so that the ratio matches the ratio of sizes
 * of the children.
 */
class BinaryTreeAlgorithm extends AbstractAlgorithm {
    private final boolean horizontal;

    public BinaryTreeAlgorithm() {
        this(true);
    }

    public BinaryTreeAlgorithm(boolean horizontal) {
        this.horizontal = horizontal;
    }

    @Override
    public boolean breadthFirstLayout(Shape parentShape, MutableTreeMapNode parentNode, MutableTreeMapNode[] nodesToLayout, double totalParentSize, int level, int currentMaxLevel, TreeMapWorker worker) {
        Rectangle2D shape = parentShape.getBounds2D();

        // Returns false after laying out all the nodes in one recursive split of the parent
        // bounds.
        splitRecursively(nodesToLayout, 0, nodesToLayout.length - 1, shape, horizontal);

        return false;
    }

    /**
     * Splits the range [from, to] at the midpoint index. Each side gets area in proportion to its
     * share of the size sum, and the split direction alternates at each level. For example, sizes
     * 1, 3 with width 100 give widths 25 and 75. A zero total size gives a NaN ratio.
     */
    void splitRecursively(MutableTreeMapNode[] nodesToLayout, int from, int to, Rectangle2D rectangle, boolean horizontal) {
        if (from < to) {
            // We split area depending on the sum of the sizes in each half that they have the same ratio as
            //    the areas themselves.
            double sum = sum(nodesToLayout, from, to);
            final int split = (from + to) / 2;

            final double partialSum = sum(nodesToLayout, from, split);
            final double ratio = partialSum / sum;

            double x = rectangle.getX();
            double y = rectangle.getY();
            double width = rectangle.getWidth();
            double height = rectangle.getHeight();

            Rectangle2D.Double rectangle1;
            Rectangle2D.Double rectangle2;

            if (horizontal) {
                rectangle1 = new Rectangle2D.Double(x, y, width * ratio, height);
                rectangle2 = new Rectangle2D.Double(x + width * ratio, y, width * (1 - ratio), height);
            } else {
                rectangle1 = new Rectangle2D.Double(x, y, width, height * ratio);
                rectangle2 = new Rectangle2D.Double(x, y + height * ratio, width, height * (1 - ratio));
            }

            // recursion
            splitRecursively(nodesToLayout, from, split, rectangle1, !horizontal);
            splitRecursively(nodesToLayout, split + 1, to, rectangle2, !horizontal);
        } else {
            // A single node receives the remaining rectangle. Note that an empty array calls this
            // with from = 0 and to = -1, which indexes an empty array.
            nodesToLayout[from].setShape(rectangle);
        }
    }

    @Override
    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }

    String getAlgorithmName() {
        return "Binary Tree";
    }

    @Override
    public String toString() {
        return getAlgorithmName();
    }
}
