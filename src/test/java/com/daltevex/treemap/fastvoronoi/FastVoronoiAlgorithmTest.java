/*
 * Adds FastVoronoiAlgorithm to the shared AlgorithmFactory, looks it up by its name and lays out
 * seven weighted children in a 600 by 400 rectangle. The test then checks each cell's area against
 * its share and that the cells fill the rectangle. The factory outlives the test, so the algorithm
 * is removed again after each test.
 */
package com.daltevex.treemap.fastvoronoi;

import static org.junit.Assert.assertEquals;

import com.daltevex.treemap.AbstractLabeling;
import com.daltevex.treemap.Algorithm;
import com.daltevex.treemap.AlgorithmFactory;
import com.daltevex.treemap.voronoi.debug.MyMutableTreeMapNode;

import java.awt.geom.Rectangle2D;

import org.junit.After;
import org.junit.Test;

public class FastVoronoiAlgorithmTest {
    @After
    public void unregister() {
        // Runs even when an assertion fails, so later tests see the factory without this
        // algorithm.
        AlgorithmFactory.getInstance().getAlgorithms().remove(AlgorithmFactory.getInstance().get("Fast Voronoi"));
    }

    @Test
    public void laysOutTheChildrenWithAreasInProportion() {
        AlgorithmFactory.getInstance().add(new FastVoronoiAlgorithm());
        Algorithm algorithm = AlgorithmFactory.getInstance().get("Fast Voronoi");

        // The sizes add up to 24, the parent's weight and the total passed to the layout.
        int[] sizes = {6, 6, 4, 3, 2, 2, 1};
        MyMutableTreeMapNode[] children = new MyMutableTreeMapNode[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            children[i] = new MyMutableTreeMapNode("child " + i, sizes[i]);
        }
        final double total = 600 * 400;
        algorithm.breadthFirstLayout(new Rectangle2D.Double(0, 0, 600, 400), new MyMutableTreeMapNode("parent", 24),
                children, 24, 1, 1, null);

        // The layout stops once less than 5% of the area is misplaced, so no cell can be off by
        // more than 10% of the total; together the cells fill the area.
        double sum = 0;
        for (int i = 0; i < sizes.length; i++) {
            double area = AbstractLabeling.getArea(children[i].getShape());
            // For a size of 6 the expected area is 240000 × 6 / 24 = 60000, give or take 24000.
            assertEquals("child " + i, total * sizes[i] / 24, area, total * 0.1);
            sum += area;
        }
        // The cells together must match the rectangle's area to within one part in a million.
        assertEquals(total, sum, 1e-6 * total);
    }
}
