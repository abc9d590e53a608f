package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/**
* This algorithm lays out the children as slices of a pie.
*/
public class PieAlgorithm extends AbstractAlgorithm {

    @Override
    public <N, Row, Column> Iterable<N> iterator(TreeMapModel<N, Row, Column> model, N root) {
        return model.depthFirstIterator(root);
    }

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode root, MutableTreeMapNode[] children, double rootValue, int depth, int maximumDepth, TreeMapWorker worker) {
        Rectangle2D rect = shape.getBounds2D();

        // The pie is drawn in the largest square centred in the bounds. xGap is its horizontal
        // offset and yGap its vertical one.
        double side = Math.min(rect.getWidth(), rect.getHeight());

        double xGap = (rect.getWidth() - side) / 2;
        double yGap = (rect.getHeight() - side) / 2;

        Rectangle2D.Double arcBounds = new Rectangle2D.Double(rect.getX() + xGap, rect.getY() + yGap, side, side);

        // Arc2D measures degrees counter-clockwise from 3 o'clock. Starting at 90 puts the first
        // slice at 12 o'clock, and negative extents run clockwise.
        double startAngle = 90;
        for (MutableTreeMapNode child : children) {
            // Share of the full circle: size 25 of rootValue 100 gives 90 degrees.
            double extent = 360.0 * child.getSize() / rootValue;

            child.setShape(new Arc2D.Double(arcBounds, startAngle, -extent, Arc2D.PIE));

            startAngle -= extent;
        }

        return false;
    }

    @Override
    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D || shape instanceof Ellipse2D;
    }

    /**
     * Slices leave the corners of the square and the side gaps uncovered.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Pie";
    }
}
