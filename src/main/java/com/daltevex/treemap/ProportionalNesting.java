/*
 * Shrinks a non-root rectangular shape to make room for a nested border, so that its area falls by
 * borderWidthAsPercent percent; the root and non-rectangle shapes come back unchanged. The
 * constant borderMode picks one of three insetting formulas and is set to EqualBorderWidth, which
 * insets every side by the same distance.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class ProportionalNesting<N, Row, Column> implements Nesting<N, Row, Column> {

    public enum Type {
        Raw, KeepAspectRatio, EqualBorderWidth
    }

    private final static Type borderMode = Type.EqualBorderWidth;

    @Override
    public Shape subtract(TreeMapModel<N, Row, Column> model, Shape shape, N node, double borderWidthAsPercent) {
        if (model.isRoot(node) || !(shape instanceof Rectangle2D)) {
            return shape;
        }

        Rectangle2D rect = (Rectangle2D) shape;

        // A percent of 10 becomes 0.1.
        double borderWidthAsFraction = borderWidthAsPercent / 100;

        switch (borderMode) {
            case Raw:
                // Insets each side by the fraction of its own length from both edges, so 10%
                // leaves sides at 0.8 of their length and area at 64%.
                double x = rect.getX() + rect.getWidth() * borderWidthAsFraction;
                double y = rect.getY() + rect.getHeight() * borderWidthAsFraction;
                double width = rect.getWidth() * (1 - 2 * borderWidthAsFraction);
                double height = rect.getHeight() * (1 - 2 * borderWidthAsFraction);

                return new Rectangle2D.Double(x, y, width, height);

            case KeepAspectRatio:
                double originalArea = rect.getWidth() * rect.getHeight();
                double reducedArea = originalArea * (1d - borderWidthAsFraction);
                // Scaling both sides by sqrt(1 - f) cuts the area by f and keeps the ratio: 10%
                // gives a factor of about 0.949, and the result is centred in rect.
                double resizeFactor = Math.sqrt(reducedArea / originalArea);
                double smallerWidth = rect.getWidth() * resizeFactor;
                double smallerHeight = rect.getHeight() * resizeFactor;
                double x1 = rect.getX() + (rect.getWidth() - smallerWidth) / 2;
                double y1 = rect.getY() + (rect.getHeight() - smallerHeight) / 2;
                Rectangle2D.Double result = new Rectangle2D.Double(x1, y1, smallerWidth, smallerHeight);
                // The asserts run only with assertions enabled, and they compare areas after
                // rounding.
                assert Math.round(result.getWidth() * result.getHeight()) == Math.round(reducedArea) : result.getWidth() * result.getHeight() + "!=" + reducedArea;
                return result;

            case EqualBorderWidth:
                // Border width is the smaller root of the quadratic for the reduced area.
                double reducedArea1 = rect.getWidth() * rect.getHeight() * (1d - borderWidthAsFraction);
                double width1 = rect.getWidth();
                double height1 = rect.getHeight();
                // Example: a 10 by 10 rect at 19% has reducedArea1 81, so w = (20 - 18) / 4 = 0.5,
                // which leaves 9 by 9.
                double w = (-Math.sqrt(4 * reducedArea1 + height1 * height1 - 2 * height1 * width1 + width1 * width1) + height1 + width1) / 4;

                Rectangle2D.Double result1 = new Rectangle2D.Double(rect.getX() + w, rect.getY() + w, rect.getWidth() - 2 * w, rect.getHeight() - 2 * w);
                assert Math.round(result1.getWidth() * result1.getHeight()) == Math.round(reducedArea1) : result1.getWidth() * result1.getHeight() + "!=" + reducedArea1;
                return result1;

            default:
                return shape;
        }
    }

    @Override
    public String toString() {
        return "Proportional";
    }
}
