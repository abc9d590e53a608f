/*
 * Tests DefaultTreeMapModel over a twelve-row table of region, city, sales and profit. The tests
 * cover grouping, aggregation, scales, ordering, strip and pie layouts, cushions and change
 * events. JUnit builds fresh fields for each test. A test picks its group-by, size, colour or
 * height fields through the settings object taken from the model, then reads results back through
 * the model. Later reads follow the current settings, so a test can change a field part way
 * through and check the new answer, as the colour checks do when they switch from Profit to City.
 */
package com.daltevex.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.daltevex.colormap.ColorMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DefaultTreeMapModelTest {

    /**
     * Each region has four rows, so sales sum to 100 for North, 80 for South and 90 for East, 270
     * in all. Profits run from -2 to 4.
     */
    private final DefaultTableModel table = new DefaultTableModel(new Object[][]{
            {"North", "Oslo", 10, 1.0}, {"North", "Oslo", 20, 2.0}, {"North", "Bergen", 30, -1.0}, {"North", "Bergen", 40, 3.0},
            {"South", "Rome", 5, 0.5}, {"South", "Rome", 15, 1.5}, {"South", "Rome", 25, -2.0}, {"South", "Naples", 35, 4.0},
            {"East", "Kyiv", 12, 0.0}, {"East", "Kyiv", 18, 1.0}, {"East", "Lviv", 22, 2.0}, {"East", "Lviv", 38, -0.5}},
            new Object[]{"Region", "City", "Sales", "Profit"});

    private final DefaultTreeMapModel model = new DefaultTreeMapModel(table);

    /**
     * The model and the tests share this one settings object, so each setter below changes what
     * the model reports on its next read.
     */
    private final TreeMapSettings settings = model.getSettings();

    /**
     * Copies the children the model returns into a list, so the tests can index them and call
     * size.
     */
    private List<MutableTreeMapNode> children(MutableTreeMapNode node) {
        List<MutableTreeMapNode> children = new ArrayList<MutableTreeMapNode>();
        for (MutableTreeMapNode child : model.getChildren(node)) {
            children.add(child);
        }
        return children;
    }

    /**
     * Joins the label names with single spaces; trim drops the trailing space, giving for example
     * "North South East".
     */
    private String labels(MutableTreeMapNode[] nodes) {
        StringBuilder labels = new StringBuilder();
        for (MutableTreeMapNode node : nodes) {
            labels.append(model.getLabelName(node)).append(' ');
        }
        return labels.toString().trim();
    }

    @Test
    public void twoGroupByFieldsGiveTheTreeWithLabelsSizesAndColours() {
        settings.setGroupByByNames("Region", "City");
        settings.setSizeByName("Sales");
        settings.setColorByName("Profit");

        MutableTreeMapNode root = model.getRoot();
        // The regions come out in the order they first appear in the rows, not sorted by name.
        assertEquals("North South East", labels(children(root).toArray(new MutableTreeMapNode[0])));
        MutableTreeMapNode north = children(root).get(0);
        MutableTreeMapNode oslo = children(north).get(0);
        // Naples is the second city under South, the root's second child.
        MutableTreeMapNode naples = children(children(root).get(1)).get(1);
        assertEquals("Oslo", oslo.toString());
        // The root is level 0, a region level 1 and a city level 2.
        assertEquals(2, model.getLevel(oslo));
        // A city node is grouped by the City column, field index 1.
        assertSame(model.getTreeMapField(1), model.getGroupByField(oslo));
        assertEquals(2, children(oslo).size());
        // The sizes add up the Sales cells below each node: 270 for the root, 10+20+30+40 = 100
        // for North and 10+20 = 30 for Oslo.
        assertEquals(270, model.getSize(root), 0);
        assertEquals(100, model.getSize(north), 0);
        assertEquals(30, model.getSize(oslo), 0);

        ColorMap colorMap = settings.getFieldSettings(model.getTreeMapField(3)).getColorMap();
        // Naples' one row holds the largest profit, Rome's third row the smallest.
        assertEquals(new Color(44, 160, 44), model.getColor(naples));
        // This is Rome's third row, whose profit of -2.0 is the column's smallest.
        assertEquals(new Color(214, 39, 40), model.getColor(children(children(children(root).get(1)).get(0)).get(2)));
        // North averages Oslo's 1.5 and Bergen's 1.0.
        assertEquals(colorMap.getColor(1.25, -2, 4), model.getColor(north));

        // Other values by category: Oslo is the fifth of the sorted cities.
        settings.setColorByName("City");
        // Sorted, the cities are Bergen, Kyiv, Lviv, Naples, Oslo and Rome, so Oslo's index is 4.
        assertEquals(colorMap.getColor(4), model.getColor(oslo));
        // North's cities differ, so North has no city to map.
        assertNull(model.getColor(north));
    }

    @Test
    public void eachAggregationOnAGroup() {
        // Only Region is grouped, so North's children are its four rows, with sales 10, 20, 30 and
        // 40.
        settings.setGroupByByNames("Region");
        MutableTreeMapNode north = children(model.getRoot()).get(0);
        TreeMapField sales = model.getTreeMapField(2);
        Map<String, Double> expected = new HashMap<String, Double>();
        expected.put("Sum", 100.0);
        expected.put("Average", 25.0);
        expected.put("Min", 10.0);
        expected.put("Max", 40.0);
        expected.put("Count", 4.0);
        expected.put("None", null);
        // The map is keyed by each aggregation's display name. The aggregation is set on the
        // default field settings, and the Sales aggregate follows it here.
        for (Aggregation aggregation : AggregationFactory.getInstance().getAggregations()) {
            settings.getDefaultFieldSettings().setAggregation(aggregation);
            assertEquals(aggregation.toString(), expected.get(aggregation.toString()), model.getAggregateValue(north, sales));
        }
    }

    @Test
    public void aTextColumnGivesTheValueThatAllRowsOfAGroupShare() {
        // The twelve managers follow the row order: Oslo gets Ann and Ben, Bergen Bo twice, Rome
        // and Naples Cy four times, and East four different names.
        table.addColumn("Manager", new Object[]{"Ann", "Ben", "Bo", "Bo", "Cy", "Cy", "Cy", "Cy", "Di", "Ed", "Fa", "Ga"});
        settings.setGroupByByNames("Region", "City");
        // The new column is appended after Profit, so it becomes field index 4.
        TreeMapField manager = model.getTreeMapField(4);
        List<MutableTreeMapNode> regions = children(model.getRoot());
        // North: Oslo's managers differ, Bergen's are both Bo; East: none agree.
        assertEquals("Bo", model.getAggregateValue(children(regions.get(0)).get(1), manager));
        assertNull(model.getAggregateValue(regions.get(0), manager));
        // All four South rows have Cy as manager, so the region takes Cy.
        assertEquals("Cy", model.getAggregateValue(regions.get(1), manager));
        assertNull(model.getAggregateValue(regions.get(2), manager));
    }

    @Test
    public void eachScaleTransformsALeafSize() {
        settings.setSizeByName("Sales");
        // No group-by is set here, so the root's children are the table rows, and the first is the
        // row with sales 10.
        MutableTreeMapNode leaf = children(model.getRoot()).get(0);
        // Sales 10, with 5 the smallest and 40 the largest.
        Map<String, Double> expected = new HashMap<String, Double>();
        expected.put("Absolute value", 10.0);
        expected.put("x + 1", 11.0);
        expected.put("x - Min", 5.0);
        expected.put("Max - x", 30.0);
        expected.put("Inverse", 0.1);
        expected.put("Log", Math.log(10));
        expected.put("Ln(1+x)", Math.log(11));
        expected.put("Exp", Math.exp(10));
        expected.put("Exp10", Math.pow(10, 10));
        for (Scale scale : ScaleFactory.getInstance().getScales()) {
            settings.getDefaultFieldSettings().setScale(scale);
            // A scale whose name is missing from the map has no expected value, so each name the
            // factory returns must appear above.
            assertEquals(scale.toString(), expected.get(scale.toString()), model.getSize(leaf), 1e-9);
        }
    }

    @Test
    public void eachOrderingSortsChildrenBothWays() {
        settings.setGroupByByNames("Region");
        settings.setHeightByName("Sales");
        settings.setColorByName("Profit");
        MutableTreeMapNode[] regions = children(model.getRoot()).toArray(new MutableTreeMapNode[0]);
        // Sales average 25, 20 and 22.5; profit average 1.25, 1 and 0.625.
        Ordering byHeight = OrderingFactory.getInstance().get("By height");
        Ordering byColor = OrderingFactory.getInstance().get("By color");
        // Ascending by average sales gives South at 20, East at 22.5 and North at 25; descending
        // reverses that.
        assertEquals("South East North", labels(byHeight.sort(model, regions, SortOrder.Ascending)));
        assertEquals("North East South", labels(byHeight.sort(model, regions, SortOrder.Descending)));
        // Ascending by average profit gives East at 0.625, South at 1 and North at 1.25.
        assertEquals("East South North", labels(byColor.sort(model, regions, SortOrder.Ascending)));
        assertEquals("North South East", labels(byColor.sort(model, regions, SortOrder.Descending)));
        assertEquals("North South East", labels(regions));
    }

    @Test
    public void stripFillsTheDimensionWithAreasFollowingTheSizes() {
        settings.setGroupByByNames("Region");
        settings.setSizeByName("Sales");
        settings.setDimension(new Dimension(600, 400));
        settings.getDefaultFieldSettings().setAlgorithm(new StripAlgorithm());
        // The layout computes each node's shape inside the 600 by 400 dimension from the settings.
        model.layout(null);

        double total = model.getSize(model.getRoot());
        double covered = 0;
        for (MutableTreeMapNode region : model.getChildren(model.getRoot())) {
            Rectangle2D shape = (Rectangle2D) model.getShape(region);
            // Each region's area is its share of the whole. For North, 240000 × 100 / 270 is about
            // 88889, within one square pixel.
            assertEquals(600 * 400 * model.getSize(region) / total, shape.getWidth() * shape.getHeight(), 1);
            assertEquals(true, new Rectangle2D.Double(0, 0, 600, 400).contains(shape));
            covered += shape.getWidth() * shape.getHeight();
            // The nested shape is the part of the region left for its children, and the leaves
            // share that area by their sizes.
            Rectangle2D nested = region.getNestedShape().getBounds2D();
            for (MutableTreeMapNode leaf : model.getChildren(region)) {
                Rectangle2D leafShape = model.getBounds(leaf);
                assertEquals(nested.getWidth() * nested.getHeight() * model.getSize(leaf) / model.getSize(region), leafShape.getWidth() * leafShape.getHeight(), 1);
            }
        }
        // Together the regions cover the whole dimension, with no gap or overlap in total area.
        assertEquals(600 * 400, covered, 1);

        // Drilled into South: North keeps no shape, and South keeps its cushion.
        MutableTreeMapNode north = children(model.getRoot()).get(0);
        MutableTreeMapNode south = children(model.getRoot()).get(1);
        settings.setColorByName("Profit");
        // After drilling into South, the next layout drops North and its descendants and gives
        // them no shape.
        model.setCurrentRoot(south);
        model.layout(null);
        assertNull(model.getShape(north));
        assertNull(model.getShape(children(north).get(0)));
        BufferedImage cushion = model.getCushionImage(south);
        // A cushion shades across its area, so its corner pixel differs from its centre pixel.
        assertNotEquals(cushion.getRGB(0, 0), cushion.getRGB(cushion.getWidth() / 2, cushion.getHeight() / 2));
    }

    @Test
    public void aLightHeightChangeAfterALayoutChangesTheCushions() {
        settings.setColorByName("Profit");
        settings.setDimension(new Dimension(600, 400));
        model.layout(null);
        MutableTreeMapNode leaf = children(model.getRoot()).get(0);
        Color before = model.getCushionColor(leaf);
        // Raising the light source changes the cushion colour on the next read, with no new layout
        // call.
        settings.setLightSourceHeight(2);
        assertNotEquals(before, model.getCushionColor(leaf));
    }

    @Test
    public void pieGivesSlicesFollowingTheSizes() {
        settings.setGroupByByNames("Region");
        settings.setSizeByName("Sales");
        settings.setDimension(new Dimension(600, 400));
        settings.getDefaultFieldSettings().setAlgorithm(new PieAlgorithm());
        model.layout(null);

        double total = model.getSize(model.getRoot());
        double extent = 0;
        for (MutableTreeMapNode region : model.getChildren(model.getRoot())) {
            Arc2D slice = (Arc2D) model.getShape(region);
            // Each slice is cut from the largest centred square, 400 by 400, starting at x = 100
            // inside the 600 width.
            assertEquals(new Rectangle2D.Double(100, 0, 400, 400), slice.getFrame());
            // Each slice's extent is -360 degrees times its share of the total. North, for
            // example, gets -360 × 100 / 270, about -133.3 degrees.
            assertEquals(-360 * model.getSize(region) / total, slice.getAngleExtent(), 1e-9);
            extent += slice.getAngleExtent();
            // A pie cannot be laid out in a slice, so the slice's rows get no shapes.
            assertNull(model.getShape(children(region).get(0)));
        }
        assertEquals(-360, extent, 1e-9);
    }

    @Test
    public void aTableChangeReachesTheListenersAndRebuildsTheTree() {
        settings.setGroupByByNames("Region");
        final List<String> heard = new ArrayList<String>();
        model.addListener(new TreeMapListener() {
            public void treeMapChanged(TreeMapEvent event) {
                heard.add("tree");
            }

            public void tableModelChanged() {
                heard.add("table");
            }
        });
        TreeMapField sales = model.getTreeMapField(2);

        // A new row fires only a tree event, and the rebuilt tree shows West as the fourth region.
        table.addRow(new Object[]{"West", "Lisbon", 8, 1.0});
        assertEquals("[tree]", heard.toString());
        assertEquals("West", children(model.getRoot()).get(3).toString());

        table.addColumn("Year");
        // A new column fires a table event and then a tree event.
        assertEquals("[tree, table, tree]", heard.toString());
        assertEquals(5, model.getColumnCount());
        // The Sales field keeps the same object across the rebuild.
        assertSame(sales, model.getTreeMapField(2));
    }
}
