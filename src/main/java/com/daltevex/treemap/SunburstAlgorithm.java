package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Sunburst layout: each child gets a sector of a ring around a common centre. The angle of the
 * sector follows the child's size, and the ring follows its depth: the children of a sector lie
 * in the next ring out, within their parent's angles.
 */
class SunburstAlgorithm extends AbstractAlgorithm {

    @Override
    public boolean breadthFirstLayout(Shape collectingArea, MutableTreeMapNode parentNode,
                                      MutableTreeMapNode[] childNodes, double proportionalArea, int depth,
                                      int maximumDepth, TreeMapWorker worker) {
        final Sector ring;
        final Shape parentShape = parentNode.getShape();
        // Only a parent laid out by this algorithm has a Sector shape; any other parent starts a
        // new sunburst.
        if (parentShape instanceof Sector) {
            // The next ring out, as thick as the parent's and within its angles.
            final Sector parent = (Sector) parentShape;
            // An outer radius of 2R - r keeps each ring as thick as the one inside it: a parent
            // from 0 to 50 gives a ring from 50 to 100.
            ring = new Sector(parent.centerX, parent.centerY, parent.outerRadius,
                    2 * parent.outerRadius - parent.innerRadius, parent.start, parent.extent);
        } else {
            // A new sunburst in the largest circle centred in the area. Its radius is shared by
            // the levels from depth to maximumDepth, and the first ring is a full disc. As in the
            // pie layout the angles start at 12 o'clock and run clockwise.
            final Rectangle2D rect = collectingArea.getBounds2D();
            final double radius = Math.min(rect.getWidth(), rect.getHeight()) / 2;
            // The levels left, at least 1, share the radius evenly. For example, a radius of 200
            // at depth 1 with maximumDepth 4 gives rings 50 thick.
            final int rings = Math.max(1, maximumDepth - depth + 1);
            // Arc2D measures degrees counterclockwise from 3 o'clock, so 90 is the top and a
            // negative extent runs clockwise.
            ring = new Sector(rect.getCenterX(), rect.getCenterY(), 0, radius / rings, 90, -360);
        }

        double start = ring.start;
        for (MutableTreeMapNode child : childNodes) {
            // The extents fill the ring's angle exactly only when proportionalArea equals the sum
            // of the children's sizes.
            final double extent = ring.extent * child.getSize() / proportionalArea;
            child.setShape(new Sector(ring.centerX, ring.centerY, ring.innerRadius, ring.outerRadius, start, extent));
            start += extent;
        }

        return false;
    }

    @Override
    public boolean isCompatible(Shape area) {
        // Sector is accepted so a sunburst keeps going inside the sectors of its parents.
        return area instanceof Rectangle2D || area instanceof Ellipse2D || area instanceof Sector;
    }

    /**
     * The rings of the parents stay in sight, so they are coloured as nodes.
     */
    @Override
    public boolean isColorParent() {
        return true;
    }

    /**
     * The corners of the area outside the circle stay uncovered.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Sunburst";
    }

    /**
     * The part of the ring between innerRadius and outerRadius around the centre that lies within
     * the angles from start to start + extent, in degrees as Arc2D measures them. An inner radius
     * of 0 gives a pie slice.
     */
    private static final class Sector extends Path2D.Double {
        private final double centerX;
        private final double centerY;
        private final double innerRadius;
        private final double outerRadius;
        private final double start;
        private final double extent;

        private Sector(double centerX, double centerY, double innerRadius, double outerRadius, double start, double extent) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.start = start;
            this.extent = extent;

            // Out along the outer arc, back along the inner one.
            append(new Arc2D.Double(centerX - outerRadius, centerY - outerRadius, 2 * outerRadius, 2 * outerRadius,
                    start, extent, Arc2D.OPEN), false);
            // connect true joins the end of the outer arc to the start of the inner one; with an
            // inner radius of 0 the inner arc shrinks to the centre point.
            append(new Arc2D.Double(centerX - innerRadius, centerY - innerRadius, 2 * innerRadius, 2 * innerRadius,
                    start + extent, -extent, Arc2D.OPEN), true);
            closePath();
        }
    }
}
