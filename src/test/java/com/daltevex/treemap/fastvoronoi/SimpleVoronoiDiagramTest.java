package com.daltevex.treemap.fastvoronoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class SimpleVoronoiDiagramTest {
    private static final Rectangle2D CLIP = new Rectangle2D.Double(0, 0, 500, 500);

    /** The shoelace area, signed as AbstractLabeling.getArea signs it. */
    private static double area(Shape shape) {
        double sum = 0;
        double[] c = new double[6];
        double x0 = 0, y0 = 0, x = 0, y = 0;
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_CLOSE) {
                c[0] = x0;
                c[1] = y0;
            } else if (type == PathIterator.SEG_MOVETO) {
                x0 = c[0];
                y0 = c[1];
            }
            sum += x * c[1] - y * c[0];
            x = c[0];
            y = c[1];
        }
        return sum / 2;
    }

    @Test
    public void bothWaysTheCellsTileTheClipRectangleWithTheSameAreas() {
        VoronoiDiagram simple = new SimpleVoronoiDiagram(CLIP, SimpleVoronoiDiagram.createSites(),
                SimpleVoronoiDiagram.createWeights());
        VoronoiDiagram original = new OriginalVoronoiDiagram(CLIP, SimpleVoronoiDiagram.createSites(),
                SimpleVoronoiDiagram.createWeights());
        for (VoronoiDiagram vd : new VoronoiDiagram[]{simple, original}) {
            for (int x = 5; x < 500; x += 10) {
                for (int y = 5; y < 500; y += 10) {
                    int cells = 0;
                    for (int i = 0; i < 4; i++) {
                        cells += vd.getClippedPolygon(i).contains(x, y) ? 1 : 0;
                    }
                    assertEquals(x + "," + y, 1, cells);
                }
            }
        }
        double total = 0;
        for (int i = 0; i < 4; i++) {
            double a = area(simple.getClippedPolygon(i));
            assertEquals(a, area(original.getClippedPolygon(i)), 1e-6);
            total += a;
        }
        assertEquals(CLIP.getWidth() * CLIP.getHeight(), total, 1e-6);
    }

    @Test
    public void theHeavierSiteGetsTheLargerCell() {
        Site[] sites = {new Site(new Point2D.Double(150, 250)), new Site(new Point2D.Double(350, 250))};
        VoronoiDiagram vd = new SimpleVoronoiDiagram(CLIP, sites, new double[]{100, 10000});
        assertTrue(area(vd.getClippedPolygon(1)) > area(vd.getClippedPolygon(0)));
    }
}
