/*
 * Checks that a word's layout shape, and the top box of its hierarchical bounding boxes, are
 * centred on the origin for every orientation, within a thousandth of a unit.
 */
package com.daltevex.treemap.tagcloud;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class WordTest {

    @Test
    public void aWordIsCentredAtTheOriginInEitherOrientation() {
        // A one-pixel image supplies the Graphics2D, carrying a 12-point sans-serif font, that the
        // Word constructor receives.
        Graphics2D g = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY).getGraphics();
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
        // The orientation's name labels each assertion, so a failure shows which orientation went
        // wrong.
        for (Orientation orientation : Orientation.values()) {
            // "gypsy" has descenders and a left bearing, so its outline starts off the origin.
            Word word = new Word(g, "gypsy", 0.5, null, orientation, 4);
            Rectangle2D shape = word.getShapeForLayout().getBounds2D();
            assertEquals(orientation.toString(), 0, shape.getCenterX(), 1e-3);
            assertEquals(orientation.toString(), 0, shape.getCenterY(), 1e-3);
            // The box hierarchy is checked apart from the shape, since the two could be offset
            // differently.
            Rectangle2D boxes = word.getHierarchicalBoundingBoxes().getTopBox().getBounds();
            assertEquals(orientation.toString(), 0, boxes.getCenterX(), 1e-3);
            assertEquals(orientation.toString(), 0, boxes.getCenterY(), 1e-3);
        }
    }
}
