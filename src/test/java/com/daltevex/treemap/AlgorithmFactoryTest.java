/*
 * Lays out a fixed seven-row table with the factory's algorithms and checks the shapes they
 * produce. For every algorithm each child gets a shape, and space-filling ones must stay inside
 * the area, get an area proportional to their size and not overlap. The other tests check lookup
 * by name with its fallback, size proportions for pivot by split size in a tall area, and the rows
 * and rings of icicle and sunburst. The layout helper sets the size column, dimension and
 * algorithm before each layout, and a test that groups sets that first.
 */
package com.daltevex.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class AlgorithmFactoryTest {

    /**
     * Sizes total 24; grouping by Group gives X 16 (A, B, C) and Y 8 (D, E, F, G).
     */
    private final DefaultTreeMapModel model = new DefaultTreeMapModel(new DefaultTableModel(new Object[][]{
            {"X", "A", 6}, {"X", "B", 6}, {"X", "C", 4}, {"Y", "D", 3}, {"Y", "E", 2}, {"Y", "F", 2}, {"Y", "G", 1}},
            new Object[]{"Group", "Name", "Size"}));

    private void layout(Algorithm algorithm, int width, int height) {
        model.getSettings().setSizeByName("Size");
        model.getSettings().setDimension(new Dimension(width, height));
        model.getSettings().getDefaultFieldSettings().setAlgorithm(algorithm);
        model.layout(null);
    }

    /**
     * The area inside a shape's outline, flattened to a polygon.
     */
    private static double area(Shape shape) {
        Path2D flat = new Path2D.Double();
        flat.append(shape.getPathIterator(null, 0.01), false);
        // abs keeps the result non-negative whatever sign getArea gives.
        return Math.abs(AbstractLabeling.getArea(flat));
    }

    @Test
    public void everyAlgorithmLaysOutTheChildren() {
        for (Algorithm algorithm : AlgorithmFactory.getInstance().getAlgorithms()) {
            layout(algorithm, 600, 400);
            List<Shape> laidOut = new ArrayList<Shape>();
            for (MutableTreeMapNode child : model.getChildren(model.getRoot())) {
                Shape shape = model.getShape(child);
                assertNotNull(algorithm + " " + child, shape);
                if (algorithm.isSpaceFilling()) {
                    // Bounds must lie inside 600 by 400, with 1e-9 of slack for rounding at the
                    // edges.
                    assertTrue(algorithm + " " + child, new Rectangle2D.Double(-1e-9, -1e-9, 600 + 2e-9, 400 + 2e-9).contains(shape.getBounds2D()));
                    // 600 x 400 = 240000 over a total size of 24 is 10000 per unit, so A, with
                    // size 6, must get 60000.
                    assertEquals(algorithm + " " + child, 10000 * model.getSize(child), area(shape), 1e-6);
                    for (Shape other : laidOut) {
                        Area overlap = new Area(shape);
                        overlap.intersect(new Area(other));
                        // Shapes may share edges but no inner area.
                        assertEquals(algorithm + " " + child, 0, area(overlap), 1e-6);
                    }
                }
                // Every shape is kept, but the overlap loop reads them only for space-filling
                // algorithms; the list is new for each algorithm.
                laidOut.add(shape);
            }
        }
    }

    @Test
    public void getFindsEachAlgorithmByItsNameAndFallsBackToTheDefault() {
        AlgorithmFactory factory = AlgorithmFactory.getInstance();
        for (Algorithm algorithm : factory.getAlgorithms()) {
            assertSame(algorithm, factory.get(algorithm.toString()));
        }
        // An unknown name falls back to SQUARIFIED, which is also the default of new field
        // settings.
        assertSame(AlgorithmFactory.SQUARIFIED, factory.get("No such layout"));
        assertSame(AlgorithmFactory.SQUARIFIED, new DefaultTreeMapFieldSettings().getAlgorithm());
    }

    @Test
    public void pivotByKeepsAreasInProportionInATallArea() {
        model.getSettings().setGroupByByNames("Group");
        layout(AlgorithmFactory.PIVOT_BY_SPLIT_SIZE, 150, 600);
        // Y's children 3, 2, 2 and 1 get the paired layout of four in Y's tall area.
        for (MutableTreeMapNode group : model.getChildren(model.getRoot())) {
            Rectangle2D nested = group.getNestedShape().getBounds2D();
            for (MutableTreeMapNode leaf : model.getChildren(group)) {
                Rectangle2D shape = model.getBounds(leaf);
                // Each leaf's rectangle takes its share of the group's nested area: D, with 3 of
                // Y's 8, gets 3/8.
                assertEquals(nested.getWidth() * nested.getHeight() * model.getSize(leaf) / model.getSize(group), shape.getWidth() * shape.getHeight(), 1e-6);
            }
        }
    }

    @Test
    public void icicleAndSunburstPutChildrenInTheNextRowAndRing() {
        model.getSettings().setGroupByByNames("Group");
        layout(AlgorithmFactory.ICICLE, 600, 400);
        for (MutableTreeMapNode group : model.getChildren(model.getRoot())) {
            Rectangle2D band = model.getBounds(group);
            // Two levels share the height of 400, so each group band is 200 tall.
            assertEquals(200, band.getHeight(), 1e-9);
            for (MutableTreeMapNode leaf : model.getChildren(group)) {
                // The row right below the group's band, with the same x extent and a small slack.
                Rectangle2D row = new Rectangle2D.Double(band.getX() - 1e-9, band.getMaxY() - 1e-9, band.getWidth() + 2e-9, band.getHeight() + 2e-9);
                assertTrue(row.contains(model.getBounds(leaf)));
                // Widths split by size within the group: X gets 16/24 of 600 = 400, and A, with 6
                // of 16, gets 150.
                assertEquals(band.getWidth() * model.getSize(leaf) / model.getSize(group), model.getBounds(leaf).getWidth(), 1e-9);
            }
        }

        layout(AlgorithmFactory.SUNBURST, 600, 400);
        // Arc2D measures degrees anticlockwise from 3 o'clock, so 90 starts at the top and
        // negative extents run clockwise.
        double start = 90;
        for (MutableTreeMapNode group : model.getChildren(model.getRoot())) {
            // X spans -360 x 16/24 = -240 degrees and Y spans -120.
            double extent = -360 * model.getSize(group) / 24;
            // Arcs are drawn as cubic curves, which miss the circle by a little.
            double disc = Math.PI * 100 * 100 * model.getSize(group) / 24;
            assertEquals(disc, area(model.getShape(group)), disc / 1000);
            // The wedge of the outer circle, radius 200 about (300, 200), between the group's
            // angles.
            Area pie = new Area(new Arc2D.Double(100, 0, 400, 400, start, extent, Arc2D.PIE));
            for (MutableTreeMapNode leaf : model.getChildren(group)) {
                // The outer ring, within the group's angles.
                Area inside = new Area(model.getShape(leaf));
                inside.intersect(pie);
                // A leaf's share of the ring between radii 100 and 200: for A, pi x 30000 x 6/24.
                double ring = Math.PI * (200 * 200 - 100 * 100) * model.getSize(leaf) / 24;
                assertEquals(ring, area(inside), ring / 1000);
            }
            start += extent;
        }
    }
}
