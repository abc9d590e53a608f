package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Squarified layout: the children, in their order, are laid in rows along the shorter side of the
 * area still free. A row takes the next child as long as that does not make its worst aspect
 * ratio move away from 1, so the rectangles stay close to squares.
 */
class SquarifiedAlgorithm extends AbstractAlgorithm {

    @Override
    public boolean breadthFirstLayout(Shape collectingArea, MutableTreeMapNode parentNode,
                                      MutableTreeMapNode[] childNodes, double proportionalArea, int depth,
                                      int maximumDepth, TreeMapWorker worker) {
        final Rectangle2D.Double free = new Rectangle2D.Double();
        free.setRect(collectingArea.getBounds2D());

        // Area per unit of size: 600 x 400 for a proportional area of 24 gives 10000, so a child
        // of size 6 covers 60000.
        final double scale = free.width * free.height / proportionalArea;

        int start = 0;
        while (start < childNodes.length) {
            // Every row lies along the shorter side of what is still free, and that side is
            // measured again after each row.
            final double side = Math.min(free.width, free.height);

            // The row holds the children from start up to, but not including, end.
            int end = start + 1;
            // A row always takes at least one child, so the outer loop moves on even when a single
            // child has a poor ratio.
            double worst = worstAspectRatio(childNodes, start, end, side, scale);
            while (end < childNodes.length) {
                final double next = worstAspectRatio(childNodes, start, end + 1, side, scale);
                // An equal ratio still takes the child; the row stops at the first child that
                // would make it worse.
                if (next > worst) {
                    break;
                }
                worst = next;
                end++;
            }

            layoutRow(childNodes, start, end, free, scale);
            start = end;
        }

        return false;
    }

    /**
     * The largest max(w/h, h/w) among the children of a row laid along a side of the given
     * length. Children without a positive size have no ratio and are left out.
     */
    private static double worstAspectRatio(MutableTreeMapNode[] nodes, int start, int end, double side, double scale) {
        // Thickness is the row's area over the side. For example, sizes 6 and 6 at scale 10000 on
        // a side of 400 give 300, with lengths of 200 and a worst ratio of 1.5.
        final double thickness = sum(nodes, start, end - 1) * scale / side;

        double worst = 0;
        for (int i = start; i < end; i++) {
            final double length = nodes[i].getSize() * scale / thickness;
            if (length > 0) {
                worst = Math.max(worst, Math.max(length / thickness, thickness / length));
            }
        }
        return worst;
    }

    /**
     * Lays the row as a column at the left of a wide free area, or as a row at the top of a tall
     * one, and takes it off the free area.
     */
    private static void layoutRow(MutableTreeMapNode[] nodes, int start, int end, Rectangle2D.Double free, double scale) {
        final boolean wide = free.width >= free.height;
        // The row runs along the shorter side: the height of a wide area, the width of a tall one.
        final double thickness = sum(nodes, start, end - 1) * scale / (wide ? free.height : free.width);

        double position = wide ? free.y : free.x;
        for (int i = start; i < end; i++) {
            // A row whose sizes add up to 0 has no thickness, and its children no length.
            final double length = thickness > 0 ? nodes[i].getSize() * scale / thickness : 0;
            if (wide) {
                nodes[i].setShape(new Rectangle2D.Double(free.x, position, thickness, length));
            } else {
                nodes[i].setShape(new Rectangle2D.Double(position, free.y, length, thickness));
            }
            position += length;
        }

        // The free area loses the row's thickness on the side where the row was laid, so the next
        // row starts beside it.
        if (wide) {
            free.x += thickness;
            free.width -= thickness;
        } else {
            free.y += thickness;
            free.height -= thickness;
        }
    }

    @Override
    public boolean isCompatible(Shape area) {
        return area instanceof Rectangle2D;
    }

    @Override
    public String toString() {
        return "Squarified";
    }
}
