/*
 * Lays out sibling nodes in horizontal strips stacked top to bottom inside a rectangular shape.
 * Sizes are first scaled so the total area matches the node sum. findStripLength then grows each
 * strip while its average aspect ratio improves, and an optional check tests whether merging the
 * next strip helps. layoutStrip gives each node a shape in strip-local coordinates, which
 * breadthFirstLayout shifts down past earlier strips and finally scales back to the shape's
 * bounds.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Strip layout.
 */
class StripAlgorithm extends AbstractAlgorithm {

    /**
     * When true, each strip is also tried merged with the following strip, and it is kept merged
     * if that lowers the average aspect ratio.
     */
    private final boolean optimize;

    public StripAlgorithm() {
        this(true);
    }

    public StripAlgorithm(boolean optimize) {
        super();
        this.optimize = optimize;
    }

    /**
     * @return always false
     */
    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, final MutableTreeMapNode[] nodes, final double sum, int depth, int maximumDepth, TreeMapWorker worker) {
        Rectangle2D treemapBounds = shape.getBounds2D();

        // scale everything according to the total area of nodes and bounds
        double scale = Math.sqrt(treemapBounds.getWidth() * treemapBounds.getHeight() / sum);
        // Works in a space where a node's size equals its area: bounds 100x100 with sum 400 give
        // scale 5 and a 20x20 gamma, so a node of size 40 covers 40 units.
        Rectangle2D.Double gamma = new Rectangle2D.Double(treemapBounds.getX() / scale,treemapBounds.getY() / scale, treemapBounds.getWidth() / scale, treemapBounds.getHeight() / scale);
        

        double y = 0;
        int i = 0;

        while (i < nodes.length) {
            // Get the length of strip
            int length = findStripLength(nodes, gamma, i);

            // Check if there is a better grouping
            // by adding the next node
            if (optimize && i + length < nodes.length) {
                // Get the length of strip
                int length2 = findStripLength(nodes, gamma, i + length);

                // Get the aspect ratio of optimized group (i.e. avg aspect ratio)
                double ar = averageAspectRatio(nodes, i, length + length2);

                // If smaller, include found node
                layoutStrip(nodes, gamma, i, length + length2);
                // ar covers the two strips as laid out separately by the two findStripLength
                // calls; ar2 measures the same nodes laid out as one strip. If merging is no
                // better, the shorter strip is laid out again so the shapes match the length kept.
                double ar2 = averageAspectRatio(nodes, i, length + length2);

                if (ar2 < ar) {
                    length += length2;
                } else {
                    layoutStrip(nodes, gamma, i, length);
                }
            }

            // Lay the nodes out in the strips along height (first pass)
            for (int k = i; k < i + length; k++) {
                MutableTreeMapNode cell = nodes[ k ];
                Rectangle2D bounds = cell.getBounds();
                // layoutStrip puts every strip at y 0, so each node is moved down by the heights
                // of the strips already placed.
                cell.setShape(new Rectangle2D.Double(bounds.getX(), bounds.getY() + y, bounds.getWidth(), bounds.getHeight()));
            }

            // Every node in a strip shares the same thickness, so the first node's height is the
            // strip's height.
            double height = nodes[i].getBounds().getHeight();
            y += height;
            gamma.y += height;
            gamma.height -= height;

            i += length;
        }

        // rescale everything etc
        for (MutableTreeMapNode cell : nodes) {
            Rectangle2D bounds = cell.getBounds();
            // Maps back from area units to the shape's coordinates by multiplying by scale and
            // adding the bounds origin.
            cell.setShape(new Rectangle2D.Double(bounds.getX() * scale + treemapBounds.getX(), bounds.getY() * scale + treemapBounds.getY(), bounds.getWidth() * scale, bounds.getHeight() * scale));
        }
        return false;
    }

    /**
     * Returns how many nodes from i form the strip with the lowest average aspect ratio, adding
     * one node at a time until the ratio stops falling or the nodes run out, and leaves those
     * nodes laid out at that length.
     */
    int findStripLength(final MutableTreeMapNode[] nodes, Rectangle2D gamma, int i) {
        double bestAR = Double.MAX_VALUE;
        int length = 0;
        double ar;

        do {
            ar = bestAR;

            length++;
            layoutStrip(nodes, gamma, i, length);
            bestAR = averageAspectRatio(nodes, i, length);
        } while (bestAR < ar && i + length < nodes.length);

        // The last node added made the ratio no better, so it is dropped and the shorter strip is
        // laid out again. With ratios 4, 2, 3 the loop ends at length 3 and returns 2.
        if (bestAR >= ar) {
            length--;
            layoutStrip(nodes, gamma, i, length);
        }
        return length;
    }

    void layoutStrip(final MutableTreeMapNode[] nodes, Rectangle2D gamma, int i, int length) {
        double x = 0;
        // A strip spans gamma's full width, so its thickness is the strip's total size divided by
        // that width: sizes 30 and 10 in width 20 give thickness 2 and widths 15 and 5.
        double thickness = sum(nodes, i, i + length - 1) / gamma.getWidth();
        
        for (int k = 0; k < length; k++) {
            MutableTreeMapNode cell = nodes[k + i];
            double dimX = cell.getSize() / thickness;
            cell.setShape(new Rectangle2D.Double(x, 0, dimX, thickness));
            x += dimX;
        }
    }

    /**
     * Averages the ratio of the longer side to the shorter over length nodes from i, so 1 means
     * squares and larger values mean thinner cells.
     */
    double averageAspectRatio(final TreeMapNode[] nodes, int i, int length) {
        double sum = 0;
        for (int l = 0; l < length; l++) {
            TreeMapNode c = nodes[l + i];
            double width = c.getBounds().getWidth();
            double height = c.getBounds().getHeight();
            sum += Math.max(width / height, height / width);
        }
        return sum / length;
    }

    @Override
    public boolean isCompatible(Shape shape) {
        // Only rectangles qualify, because the layout works from the shape's bounding box.
        return shape instanceof Rectangle2D;
    }

    String getName() {
        return "Strip";
    }

    @Override
    public String toString() {
        return getName();
    }
}
