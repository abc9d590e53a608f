/*
 * Checks convex clipping of one square by another: the overlap's bounds and centroid, the same
 * result whichever way the clip polygon winds, and null when the squares do not meet.
 */
package com.daltevex.treemap.fastvoronoi.polygon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class PolygonSimpleTest {
    /**
     * Adds the corners in the order the indices give, each from 0 to 3, so 0, 1, 2, 3 and 3, 2, 1,
     * 0 make one square wound opposite ways.
     */
    private static PolygonSimple square(double x, double y, double side, int... order) {
        double[][] corners = {{x, y}, {x + side, y}, {x + side, y + side}, {x, y + side}};
        PolygonSimple square = new PolygonSimple();
        for (int i : order) {
            square.add(corners[i][0], corners[i][1]);
        }
        return square;
    }

    @Test
    public void convexClipOfTwoSquaresIsTheirIntersection() {
        PolygonSimple clip = square(0, 0, 2, 0, 1, 2, 3);
        PolygonSimple cell = square(1, 1, 2, 0, 1, 2, 3);
        // Squares spanning 0..2 and 1..3 on both axes share the unit square from (1, 1) to (2, 2).
        Rectangle2D overlap = new Rectangle2D.Double(1, 1, 1, 1);
        assertEquals(overlap, clip.convexClip(cell).getBounds2D());
        // A clip polygon of the other orientation cuts the same.
        assertEquals(overlap, square(0, 0, 2, 3, 2, 1, 0).convexClip(cell).getBounds2D());
        // That unit square's centroid is (1.5, 1.5).
        assertEquals(1.5, clip.convexClip(cell).getCentroid().getX(), 1e-12);
        assertEquals(1.5, clip.convexClip(cell).getCentroid().getY(), 1e-12);
        // The square from (5, 5) to (6, 6) lies wholly outside the clip square.
        assertNull(clip.convexClip(square(5, 5, 1, 0, 1, 2, 3)));
    }
}
