/*
 * Traces the perimeter of a Voronoi cell's pixels and checks that the traced path closes and
 * encloses exactly those pixels, even when two pieces touch only at a corner.
 */
package com.daltevex.treemap.voronoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daltevex.treemap.voronoi.smoothing.Direction;

import java.awt.Polygon;
import java.awt.Rectangle;

import org.junit.Test;

public class MarchingSquaresTest {
    @Test
    public void tracesTheCellPixelsAsOnePolygon() {
        // Two pieces that touch only at a corner, in a raster whose domain is not at the origin.
        String[] rows = {
                ".XX...",
                ".X....",
                "XXX...",
                "...X..",
                "...XX."};
        VoronoiOutputRaster raster = new VoronoiOutputRaster();
        // The domain starts at (10, 20), so raster cells are set at absolute coordinates and the
        // path comes back in them.
        raster.setDomain(new Rectangle(10, 20, 6, 5));
        VoronoiCell cell = new VoronoiCell(1.0, null, null);
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < 6; x++) {
                if (rows[y].charAt(x) == 'X') {
                    raster.set(10 + x, 20 + y, cell);
                }
            }
        }

        // MarchingSquares gets the domain's width and height, 6 by 5, not its offset.
        Path path = new MarchingSquares(6, 5, cell, raster).identifyPerimeter();
        Polygon polygon = new Polygon();
        int x = path.getOriginX();
        int y = path.getOriginY();
        // Each direction moves one step from the current point, and the point reached is added, so
        // the polygon's last point is where the walk ends.
        for (Direction d : path.getDirections()) {
            x += d.screenX;
            y += d.screenY;
            polygon.addPoint(x, y);
        }
        // A closed outline brings the walk back to its origin.
        assertEquals(path.getOriginX() + "," + path.getOriginY(), x + "," + y);
        for (int py = 0; py < rows.length; py++) {
            for (int px = 0; px < 6; px++) {
                // Each pixel's centre, offset by half a pixel, must be inside the polygon exactly
                // when the pixel is marked, so the diagonal piece from (3, 3) is included too.
                assertEquals(px + "," + py, rows[py].charAt(px) == 'X', polygon.contains(10 + px + 0.5, 20 + py + 0.5));
            }
        }

        // A cell with no pixels set in the raster gives no path.
        assertNull(new MarchingSquares(6, 5, new VoronoiCell(1.0, null, null), raster).identifyPerimeter());
    }
}
