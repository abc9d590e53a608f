/*
 * Places a word at a given location and builds scaled, translated copies of a word's layout shape.
 */
package com.daltevex.treemap.tagcloud;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public class TagCloudDiagram {

    private List<Word> words = new ArrayList<Word>();

    public void add(final Word word, final double x, final double y) {
        word.setLocation(x, y);
    }

    /**
     * The point to try is scaled along with the word and added to the translation. The word's
     * layout shape is copied, not changed.
     */
    public Shape getShape(final Point2d pointToTry, final Point2d translation, final double factor, final Word word) {
        final AffineTransform transform = new AffineTransform(
                factor, 0,
                0, factor,
                translation.x + pointToTry.x*factor,
                translation.y + pointToTry.y*factor
        );
        return word.getShapeForLayout().createTransformedShape(transform);
    }
}
