/*
 * Builds one weighted Voronoi diagram with SimpleVoronoiDiagram and another with
 * OriginalVoronoiDiagram from the same built-in sites and weights in a 500 by 500 clip. The test
 * checks that each diagram's first four clipped cells tile a grid of sample points exactly once.
 * It also checks that the two diagrams agree on each cell's area and that the areas sum to the
 * clip. A second test shows that, with two sites, the one with the larger weight gets the larger
 * cell.
 */
package com.daltevex.treemap.fastvoronoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltevex.treemap.AbstractLabeling;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class SimpleVoronoiDiagramTest {
    private static final Rectangle2D CLIP = new Rectangle2D.Double(0, 0, 500, 500);

    @Test
    public void bothWaysTheCellsTileTheClipRectangleWithTheSameAreas() {
        VoronoiDiagram simple = new SimpleVoronoiDiagram(CLIP, SimpleVoronoiDiagram.createSites(),
                SimpleVoronoiDiagram.createWeights());
        VoronoiDiagram original = new OriginalVoronoiDiagram(CLIP, SimpleVoronoiDiagram.createSites(),
                SimpleVoronoiDiagram.createWeights());
        for (VoronoiDiagram vd : new VoronoiDiagram[]{simple, original}) {
            // The samples sit at 5, 15 up to 495 on each axis, 2500 points in all.
            for (int x = 5; x < 500; x += 10) {
                for (int y = 5; y < 500; y += 10) {
                    int cells = 0;
                    for (int i = 0; i < 4; i++) {
                        cells += vd.getClippedPolygon(i).contains(x, y) ? 1 : 0;
                    }
                    // Each sample point must fall in exactly one of cells 0 to 3.
                    assertEquals(x + "," + y, 1, cells);
                }
            }
        }
        double total = 0;
        for (int i = 0; i < 4; i++) {
            double a = AbstractLabeling.getArea(simple.getClippedPolygon(i));
            assertEquals(a, AbstractLabeling.getArea(original.getClippedPolygon(i)), 1e-6);
            total += a;
        }
        // The four areas add up to 500 × 500 = 250000.
        assertEquals(CLIP.getWidth() * CLIP.getHeight(), total, 1e-6);
    }

    @Test
    public void theHeavierSiteGetsTheLargerCell() {
        // The two sites sit the same distance either side of x = 250, so only their weights, 100
        // and 10000, differ.
        Site[] sites = {new Site(new Point2D.Double(150, 250)), new Site(new Point2D.Double(350, 250))};
        VoronoiDiagram vd = new SimpleVoronoiDiagram(CLIP, sites, new double[]{100, 10000});
        assertTrue(AbstractLabeling.getArea(vd.getClippedPolygon(1)) > AbstractLabeling.getArea(vd.getClippedPolygon(0)));
    }
}
