/*
 * Tests DefaultTreeMapView by rendering a four-row table with two groups, X holding a and b and Y
 * holding c and d. An instance initializer sets the strip algorithm, groups by Group, sizes and
 * colours by the numeric columns and sizes the view to 200 by 100. The image helper waits for the
 * view to finish before taking its image. Tests then read pixels at the centre of each leaf's
 * screen shape and match them to the model's colours, either exactly or by nearest colour where
 * shading changes them.
 */
package com.daltevex.treemap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DefaultTreeMapViewTest {

    private final DefaultTableModel table = new DefaultTableModel(new Object[][]{
            {"a", "X", 10.0, 1.0, 1.0}, {"b", "X", 20.0, 2.0, 3.0}, {"c", "Y", 30.0, 3.0, 2.0}, {"d", "Y", 40.0, 4.0, 5.0}},
            new Object[]{"Name", "Group", "Size", "Color", "Height"}) {
        @Override
        public Class<?> getColumnClass(int column) {
            // The first two columns are reported as text and the other three as Double, so Size,
            // Color and Height are numeric columns.
            return column < 2 ? String.class : Double.class;
        }
    };

    private final DefaultTreeMap treeMap = new DefaultTreeMap(table);
    private final TreeMapModel<MutableTreeMapNode, Integer, String> model = treeMap.getModel();
    private final DefaultTreeMapView<MutableTreeMapNode, Integer, String> view = (DefaultTreeMapView<MutableTreeMapNode, Integer, String>) treeMap.getView();

    {
        // Runs for every test instance, before the test method.
        treeMap.setAlgorithm(new StripAlgorithm());
        treeMap.setGroupByByNames("Group");
        treeMap.setSizeByName("Size");
        treeMap.setColorByName("Color");
        view.setSize(200, 100);
    }

    private List<MutableTreeMapNode> leaves() {
        List<MutableTreeMapNode> leaves = new ArrayList<MutableTreeMapNode>();
        // The preorder walk yields the leaves as a, b, c, d. The tests index them that way: d,
        // with height 5, is index 3.
        for (MutableTreeMapNode node : model.preorderEnumeration(model.getRoot())) {
            if (model.isLeaf(node)) {
                leaves.add(node);
            }
        }
        return leaves;
    }

    private static Point centre(Shape shape) {
        // The centre is truncated to whole pixels.
        return new Point((int) shape.getBounds2D().getCenterX(), (int) shape.getBounds2D().getCenterY());
    }

    private BufferedImage image() {
        // Waiting first ensures the image holds a finished rendering.
        view.waitUntilReady();
        return view.getImage();
    }

    /**
     * The leaf whose colour is nearest to the pixel.
     */
    private MutableTreeMapNode nearest(int rgb) {
        Color pixel = new Color(rgb);
        MutableTreeMapNode nearest = null;
        double best = Double.MAX_VALUE;
        for (MutableTreeMapNode leaf : leaves()) {
            Color c = model.getColor(leaf);
            // This is the squared RGB distance. On a tie, the earlier leaf is kept, since only a
            // strictly smaller distance replaces it.
            double d = Math.pow(c.getRed() - pixel.getRed(), 2) + Math.pow(c.getGreen() - pixel.getGreen(), 2) + Math.pow(c.getBlue() - pixel.getBlue(), 2);
            if (d < best) {
                best = d;
                nearest = leaf;
            }
        }
        return nearest;
    }

    @Test
    public void eachRenderingShowsEachLeafsColourInsideItsScreenShape() {
        for (String name : Arrays.asList("Flat", "Flat (No Border)", "Cushion")) {
            treeMap.setRendering(RenderingFactory.getInstance().get(name));
            assertEquals(name, model.getSettings().getRendering().toString());
            BufferedImage image = image();
            for (MutableTreeMapNode leaf : leaves()) {
                Point p = centre(view.getScreenShape(leaf));
                assertSame(name + " " + leaf, leaf, nearest(image.getRGB(p.x, p.y)));
                // The flat renderings paint the exact model colour at the centre. The cushion
                // shades it, so only the nearest-colour match is checked there.
                if (!name.equals("Cushion")) {
                    assertEquals(model.getColor(leaf).getRGB(), image.getRGB(p.x, p.y));
                }
            }
        }
    }

    @Test
    public void aNumericHeightGivesTwoPassesAndLiftsTheTallestLeaf() {
        treeMap.setHeightByName("Height");
        // Setting a numeric height field makes the rendering take two passes.
        assertEquals(2, model.getSettings().getRendering().getPasses(model));
        BufferedImage image = image();
        MutableTreeMapNode tallest = leaves().get(3);
        Rectangle2D screen = (Rectangle2D) view.getScreenShape(tallest);
        Rectangle2D rendered = (Rectangle2D) view.getRenderedShape(tallest);
        // 0.05 of the shorter side, 100 pixels, at the largest height
        assertEquals(screen.getX() - 5, rendered.getX(), 1e-9);
        assertEquals(screen.getY() - 5, rendered.getY(), 1e-9);
        // the pixel left of the leaf shows it lifted
        int x = (int) screen.getX() - 1;
        assertTrue(x > rendered.getX());
        assertEquals(model.getColor(tallest).getRGB(), image.getRGB(x, (int) screen.getCenterY()));
        // the lowest leaf stays in place
        assertEquals(view.getScreenShape(leaves().get(0)), view.getRenderedShape(leaves().get(0)));
    }

    @Test
    public void zoomToAWorldBoxAndBackMapsTheScreenShapes() {
        // Rendering once makes sure the layout and the world box exist before shapes are read.
        image();
        MutableTreeMapNode leaf = leaves().get(2);
        Shape before = view.getScreenShape(leaf);
        Rectangle2D b = model.getBounds(leaf);
        Rectangle2D world = view.getWorld();
        // the range models are bottom-up
        view.zoom(true, b.getMinX(), b.getMaxX(), world.getMaxY() - b.getMaxY(), world.getMaxY() - b.getMinY());
        Rectangle2D zoomed = (Rectangle2D) view.getScreenShape(leaf);
        // After zooming to the leaf's box, the leaf fills the whole 200 by 100 view.
        assertEquals(0, zoomed.getMinX(), 1e-6);
        assertEquals(0, zoomed.getMinY(), 1e-6);
        assertEquals(200, zoomed.getWidth(), 1e-6);
        assertEquals(100, zoomed.getHeight(), 1e-6);
        // The zoom factor is the world's width over the box's width.
        assertEquals(world.getWidth() / b.getWidth(), view.getZoomFactor(), 1e-5);
        // Zooming back to the full world restores exactly the first screen shape.
        view.zoom(true, world.getMinX(), world.getMaxX(), world.getMinY(), world.getMaxY());
        assertEquals(before, view.getScreenShape(leaf));
    }

    @Test
    public void getNodeAndGetNodesAnswerFromTheLayout() {
        image();
        for (MutableTreeMapNode leaf : leaves()) {
            assertSame(leaf, view.getNode(centre(view.getScreenShape(leaf))));
        }
        // A point outside the view hits no node.
        assertNull(view.getNode(new Point(-5, -5)));
        // The parent of c is group Y, whose screen bounds should hold c and d only.
        MutableTreeMapNode y = model.getParent(leaves().get(2));
        Rectangle bounds = view.getScreenShape(y).getBounds();
        assertEquals(leaves().subList(2, 4), view.getNodes(bounds));
    }

    @Test
    public void withoutAValidLicenceTheImageIsMarkedAndTheNodesPainted() {
        BufferedImage image = image();
        int dark = 0;
        // The scan covers the bottom-left area of the image, 60 pixels wide and the last 15 rows
        // high. It counts pixels whose red, green and blue are all below 40.
        for (int x = 0; x < 60; x++) {
            for (int y = 85; y < 100; y++) {
                Color c = new Color(image.getRGB(x, y));
                if (c.getRed() < 40 && c.getGreen() < 40 && c.getBlue() < 40) {
                    dark++;
                }
            }
        }
        assertTrue(dark > 10);
        // The mark does not cover the leaf centres, which keep their exact colours.
        for (MutableTreeMapNode leaf : leaves()) {
            Point p = centre(view.getScreenShape(leaf));
            assertEquals(model.getColor(leaf).getRGB(), image.getRGB(p.x, p.y));
        }
    }

    @Test
    public void eachProgressiveModeEndsWithTheSameImage() {
        int[] first = null;
        for (TreeMapView.Progressive progressive : TreeMapView.Progressive.values()) {
            view.setProgressive(progressive);
            // Marking the view dirty forces a fresh rendering in each mode. Each mode's pixels are
            // then compared with the first mode's.
            view.setDirty(true);
            BufferedImage image = image();
            int[] pixels = image.getRGB(0, 0, 200, 100, null, 0, 200);
            if (first == null) {
                first = pixels;
            }
            assertArrayEquals(progressive.toString(), first, pixels);
        }
    }
}
