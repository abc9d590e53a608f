/*
 * Fills the parent's bounds with equal squares laid out row by row, one per child, whatever the
 * child sizes. The square side is picked so the columns and rows needed for all children fit both
 * the width and the height. An empty parent and a parent with one child, which takes the whole
 * area, are proportionally sized; otherwise false is returned.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A simple tree-map layout calculator.
 * <p/>
 * Lays out all children in a matrix of equally sized squares.
 *
 */
class MatrixAlgorithm extends AbstractAlgorithm {

    @Override
    public boolean breadthFirstLayout(Shape collectingArea, MutableTreeMapNode parentNode,
                                      MutableTreeMapNode[] childNodes, double proportionalArea, int depth,
                                      int maximumDepth, TreeMapWorker worker) {

        if (childNodes.length == 0) {
            return true;
        }

        if (childNodes.length == 1) {
            childNodes[0].setShape(collectingArea);
            return true;
        }

        final Rectangle2D collectingRectangle = collectingArea.getBounds2D();

        final double squareSize = squareSize(collectingRectangle.getWidth(), collectingRectangle.getHeight(), childNodes.length);

        double posX = collectingRectangle.getX();
        double posY = collectingRectangle.getY();

        int columnCount = 0;
        int rowCount = 0;

        for (MutableTreeMapNode mutableTreeMapNode : childNodes) {
            mutableTreeMapNode.setShape(new Rectangle2D.Double(posX, posY, squareSize, squareSize));

            columnCount++;
            posX = collectingRectangle.getX() + (squareSize * columnCount);
            // Wraps to a new row when another square would pass the right edge.
            if ((squareSize * (columnCount + 1)) > collectingRectangle.getWidth()) {
                posX = collectingRectangle.getX();
                rowCount++;
                posY = collectingRectangle.getY() + (squareSize * rowCount);
                columnCount = 0;
            }
        }

        return false;
    }

    /**
     * Column count is the ceiling of sqrt(width times count over height). Example: 300 by 200 with
     * 6 children gives sqrt(9) = 3 columns of 100 and ceil(6/3) = 2 rows of 100, so the side is
     * 100. The smaller of the two bounds keeps the grid inside.
     */
    protected double squareSize(double width, final double height, final int count) {
        final double columnsCount = Math.ceil(Math.sqrt((width * count) / height));

        final double desiredColumnWidth = width / columnsCount;
        final double desiredRowHeight = height / Math.ceil(count / columnsCount);

        return Math.min(desiredColumnWidth, desiredRowHeight);
    }

    @Override
    public boolean isCompatible(Shape area) {
        return area instanceof Rectangle2D;
    }

    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    private static String label() {
        return "Matrix";
    }

    public String toString() {
        return label();
    }

}
