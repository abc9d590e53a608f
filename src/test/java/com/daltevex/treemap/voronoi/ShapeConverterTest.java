package com.daltevex.treemap.voronoi;

import static org.junit.Assert.assertTrue;

import com.daltevex.treemap.voronoi.debug.MyMutableTreeMapNode;
import com.daltevex.treemap.voronoi.smoothing.Vertex;

import java.awt.Rectangle;
import java.util.Arrays;

import org.junit.Test;

public class ShapeConverterTest {
    @Test
    public void aCurvedOutlineAcrossTheOriginStaysCurved() {
        // A staircase traced from (0, 0): its curved side runs from the origin to the vertex at
        // (5, 5), the bottom edge holds the vertices (3, 5) and (0, 5), and only a straight step
        // leads from (0, 5) back to the origin.
        VoronoiOutputRaster raster = new VoronoiOutputRaster();
        raster.setDomain(new Rectangle(0, 0, 6, 6));
        // The cell needs a node, since the smoothed shape is read back through cell.getChild().
        VoronoiCell cell = new VoronoiCell(1.0, new MyMutableTreeMapNode("cell", 1), null);
        // Row y fills x = 0 to y, a staircase over rows 0 to 4.
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x <= y; x++) {
                raster.set(x, y, cell);
            }
        }

        ShapeConverter.getShapeByMarchingSquares(new VoronoiCell[]{cell}, raster,
                Arrays.asList(new Vertex(5, 5, false), new Vertex(3, 5, false), new Vertex(0, 5, false)), null);
        // Smoothed as a straight line, the joined segment lies on the bottom edge and the outline
        // encloses nothing.
        assertTrue(cell.getChild().getShape().contains(1.5, 3.5));
    }
}
