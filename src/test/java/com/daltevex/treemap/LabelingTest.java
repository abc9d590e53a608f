/*
 * Tests the labelings and the header renderer on a model of four cities grouped by region, with
 * Sales as size and City as labels. Before each test, layOut applies the settings and the strip
 * algorithm, then attaches the model to a 400 by 300 view and waits for the layout. It then keeps
 * the first region, North, for the tests. Headers and labels share one foreground colour, so
 * countPixels can find painted text by that colour alone. A static helper measures the area of a
 * shape with two parts.
 */
package com.daltevex.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.Test;

public class LabelingTest {
    /**
     * One colour for both headers and labels lets countPixels find painted text with a single
     * colour.
     */
    private final Color foreground = new Color(255, 0, 255);

    private final DefaultTreeMapModel model = new DefaultTreeMapModel(new DefaultTableModel(new Object[][]{
            {"North", "Oslo", 10}, {"North", "Bergen", 30}, {"South", "Rome", 25}, {"South", "Naples", 35}},
            new Object[]{"Region", "City", "Sales"}));

    private final DefaultTreeMapView<MutableTreeMapNode, Integer, String> view = new DefaultTreeMapView<MutableTreeMapNode, Integer, String>();

    private MutableTreeMapNode north;

    @Before
    public void layOut() {
        model.getSettings().setGroupByByNames("Region");
        model.getSettings().setSizeByName("Sales");
        model.getSettings().setLabelsByNames("City");
        TreeMapFieldSettings fieldSettings = model.getSettings().getDefaultFieldSettings();
        fieldSettings.setAlgorithm(new StripAlgorithm());
        fieldSettings.setHeaderForeground(foreground);
        fieldSettings.setLabelingForeground(foreground);
        view.setSize(400, 300);
        view.setModel(model);
        view.waitUntilReady();
        // North is the first region, holding Oslo and Bergen.
        north = model.getChildren(model.getRoot()).iterator().next();
    }

    @Test
    public void surroundLabelingsAloneKeepAHeaderBandAboveTheChildren() {
        Rectangle2D bounds = model.getBounds(north);
        for (String name : new String[]{"Expand", "Overlaid (Vertical)", "Surround", "Surround (Colored)"}) {
            Labeling labeling = LabelingFactory.getInstance().get(name);
            assertEquals(name, labeling.toString());
            int top = labeling.getTopSpace(model);
            // Only the surround labelings reserve a positive top band.
            assertEquals(name, labeling instanceof SurroundLabeling, top > 0);
            // Subtract removes that band from the top of North's bounds; with a band of zero the
            // bounds come back the same.
            assertEquals(name, new Rectangle2D.Double(bounds.getX(), bounds.getY() + top, bounds.getWidth(), bounds.getHeight() - top),
                    labeling.subtract(model, bounds, north));
            Shape root = model.getShape(model.getRoot());
            // For the root, subtract returns the very same shape object.
            assertSame(name, root, labeling.subtract(model, root, model.getRoot()));
        }
        // The default labeling is a surround one, and the layout left its band free.
        int top = model.getSettings().getDefaultFieldSettings().getLabeling().getTopSpace(model);
        for (MutableTreeMapNode city : model.getChildren(north)) {
            // Every city of North starts at or below the header band.
            assertTrue(model.getBounds(city).getMinY() >= bounds.getMinY() + top);
        }
    }

    @Test
    public void eachLabelingPaintsTheParentHeader() {
        Rectangle rect = view.getScreenShape(north).getBounds();
        for (String name : new String[]{"Expand", "Overlaid (Vertical)", "Surround", "Surround (Colored)"}) {
            Labeling labeling = LabelingFactory.getInstance().get(name);
            // A blank ARGB image starts fully transparent, so only what paintParent draws has
            // alpha.
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            labeling.paintParent(g, rect, north, view, 0, 1);
            g.dispose();
            // The vertical overlay paints in its own grey.
            Color color = labeling instanceof VerticalOverlayLabeling ? new Color(80, 80, 80) : foreground;
            // More than 10 pixels of the expected colour must lie within North's screen bounds.
            assertTrue(name, countPixels(image, color, rect) > 10);
        }
    }

    @Test
    public void aLeafLabelIsPaintedInsideTheLeaf() {
        // Oslo is North's first city.
        MutableTreeMapNode oslo = model.getChildren(north).iterator().next();
        Shape shape = view.getScreenShape(oslo);
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        LabelingFactory.getInstance().getDefault().paintLeaf(g, shape, shape.getBounds(), oslo, view);
        g.dispose();
        assertTrue(countPixels(image, foreground, shape.getBounds()) > 10);
        // Counting over the whole image and over the leaf's bounds gives the same number, so no
        // label pixel falls outside the leaf.
        assertEquals(countPixels(image, foreground, new Rectangle(0, 0, 400, 300)), countPixels(image, foreground, shape.getBounds()));
    }

    @Test
    public void theVerticalHeaderIsPaintedInsideItsGroupAndScaledToIt() {
        Rectangle rect = view.getScreenShape(north).getBounds();
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        LabelingFactory.VERTICAL_OVERLAY.paintParent(g, rect, north, view, 0, 1);
        g.dispose();
        // A rectangle with negative size counts as empty to add, so the first painted pixel
        // becomes the whole rectangle and later pixels grow it.
        Rectangle ink = new Rectangle(-1, -1);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                if (image.getRGB(x, y) >>> 24 != 0) {
                    ink.add(new Rectangle(x, y, 1, 1));
                }
            }
        }
        // The turned text spans most of the group's height, not a thin strip at its left edge.
        assertTrue(ink.toString(), rect.contains(ink) && ink.height > rect.height / 2 && ink.width > rect.width / 4);
    }

    @Test
    public void theHeaderRendererTakesTheFieldsHeaderSettings() {
        // The renderer fills the label from North's group-by field settings.
        JLabel header = (JLabel) new DefaultTreeMapHeaderRenderer<MutableTreeMapNode, Integer, String>()
                .getTreeMapHeaderRendererComponent(model, north, new java.awt.Dimension(100, 20));
        TreeMapFieldSettings fieldSettings = model.getSettings().getFieldSettings(model.getGroupByField(north));
        assertEquals("North", header.getText());
        assertEquals(fieldSettings.getHeaderHorizontalAlignment().intValue(), header.getHorizontalAlignment());
        assertEquals(fieldSettings.getHeaderVerticalAlignment().intValue(), header.getVerticalAlignment());
        assertEquals(fieldSettings.getHeaderInsets(), header.getInsets());
    }

    @Test
    public void areaOfATwoPartShapeIsTheSumOfItsParts() {
        Path2D path = new Path2D.Double();
        path.append(new Rectangle2D.Double(0, 0, 2, 2), false);
        path.append(new Rectangle2D.Double(10, 5, 3, 1), false);
        // The two parts do not overlap, so their areas add: 2×2 + 3×1 = 7.
        assertEquals(7, AbstractLabeling.getArea(path), 1e-9);
    }

    /**
     * Pixels of the colour inside the rectangle, whatever their alpha.
     */
    private static int countPixels(BufferedImage image, Color color, Rectangle rect) {
        // Clipping to the image keeps getRGB inside its bounds when the rectangle reaches past an
        // edge.
        rect = rect.intersection(new Rectangle(image.getWidth(), image.getHeight()));
        int count = 0;
        for (int x = rect.x; x < rect.x + rect.width; x++) {
            for (int y = rect.y; y < rect.y + rect.height; y++) {
                int argb = image.getRGB(x, y);
                // Matches only the RGB bits against the colour, and skips fully transparent
                // pixels.
                if (argb >>> 24 != 0 && (argb & 0xffffff) == (color.getRGB() & 0xffffff)) {
                    count++;
                }
            }
        }
        return count;
    }
}
