/*
 * Lays out a parent's children as a bar chart inside the bounds of the collecting area, one bar
 * per child with a positive size. Bar lengths are scaled against the largest child, and fraction
 * sets how much of the axis goes to gaps between bars. Children are visited depth-first, and no
 * child is sized in proportion to the parent.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class BarAlgorithm extends AbstractAlgorithm {

    @Override
    public <N, Row, Column> Iterable<N> iterator(TreeMapModel<N, Row, Column> model, N node) {
        return model.depthFirstIterator(node);
    }

    public static enum Orientation {
        Vertical, Horizontal
    }

    private final Orientation orientation;
    /**
     * Share of the axis length spent on gaps between bars, from 0 (bars touch) toward 1.
     */
    private final double fraction;

    public BarAlgorithm() {
        this(0.0, Orientation.Horizontal);
    }

    public BarAlgorithm(double fraction, Orientation orientation) {
        this.fraction = fraction;
        this.orientation = orientation;
    }

    @Override
    public boolean breadthFirstLayout(Shape collectingArea, MutableTreeMapNode parentNode, MutableTreeMapNode[] childNodes, double proportionalArea, int depth, int maximumDepth, TreeMapWorker worker) {

        // First pass finds the tallest value, to scale lengths, and counts positive children,
        // which are the only ones that take a slot.
        Rectangle2D rect = collectingArea.getBounds2D();
        double maxValue = 0.0;
        int nonNullValues = 0;
        for (MutableTreeMapNode node : childNodes) {
            if (node.getSize() > maxValue) {
                maxValue = node.getSize();
            }
            if (node.getSize() > 0.0) {
                nonNullValues++;
            }
        }

        switch (orientation) {
            case Vertical: {
                // Each positive child gets an equal band of height plus an equal gap; half a gap
                // is put before the first bar so gaps are centred.
                double spaceBetweenBars = rect.getHeight() * fraction / nonNullValues;
                double barSpace = rect.getHeight() * (1.0 - fraction) / nonNullValues;
                double posY = rect.getMinY() + spaceBetweenBars / 2.0;
                for (MutableTreeMapNode node : childNodes) {
                    if (node.getSize() > 0.0) {
                        double barSize = rect.getWidth() * node.getSize() / maxValue;
                        node.setShape(new Rectangle2D.Double(rect.getMinX(), posY, barSize, barSpace));
                        posY += barSpace + spaceBetweenBars;
                    } else {
                        node.setShape(null);
                    }
                }
                break;
            }

            // Example: width 100, fraction 0.2, four positive children give gaps of 5 and bars 20
            // wide, starting at minX + 2.5; a child at half the maximum is half the height tall.
            case Horizontal: {
                double spaceBetweenBars = rect.getWidth() * fraction / nonNullValues;
                double barSpace = rect.getWidth() * (1.0 - fraction) / nonNullValues;
                double posX = rect.getMinX() + spaceBetweenBars / 2.0;
                for (MutableTreeMapNode node : childNodes) {
                    if (node.getSize() > 0.0) {
                        double barSize = rect.getHeight() * node.getSize() / maxValue;
                        // Bars grow upward from the bottom edge, so the top is maxY minus the bar
                        // height.
                        node.setShape(new Rectangle2D.Double(posX, rect.getMaxY() - barSize, barSpace, barSize));
                        posX += barSpace + spaceBetweenBars;
                    } else {
                        // Children with zero or negative size get no shape and take no slot.
                        node.setShape(null);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        return false;
    }

    @Override
    public boolean isCompatible(Shape area) {
        return area instanceof Rectangle2D;
    }

    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    public String toString() {
        return "Bar";
    }
}
