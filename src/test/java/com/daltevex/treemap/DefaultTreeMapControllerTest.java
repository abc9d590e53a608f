/*
 * Drives a DefaultTreeMap's view with synthetic mouse events and its key actions, then checks the
 * model and view. Moving probes the node under the pointer and shows it in the tool tip; exiting
 * the component clears both; a drag around a group selects its leaves; keys zoom and drill at the
 * pointer; the tool tip renderer measures a node's fields. show() groups by Region, sizes by
 * Sales, gives the component 400 by 300 and waits for the view. Every test calls it before reading
 * positions, since centre and the rendered shapes depend on the finished layout.
 */
package com.daltevex.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class DefaultTreeMapControllerTest {

    /**
     * Eight cities of equal sales in four regions of two cities each.
     */
    private final DefaultTreeMap treeMap = new DefaultTreeMap(new DefaultTableModel(new Object[][]{
            {"North", "Oslo", 10}, {"North", "Bergen", 10}, {"South", "Rome", 10}, {"South", "Naples", 10},
            {"East", "Kyiv", 10}, {"East", "Lviv", 10}, {"West", "Lima", 10}, {"West", "Cusco", 10}},
            new Object[]{"Region", "City", "Sales"}));

    private final TreeMapModel<MutableTreeMapNode, Integer, String> model = treeMap.getModel();

    /**
     * A view that reports a chosen mouse position, as the actions read it.
     */
    private static class PointerView extends DefaultTreeMapView<MutableTreeMapNode, Integer, String> {
        /**
         * The position the actions read; null until a test sets it.
         */
        private Point mouse;

        @Override
        public Point getMousePosition() {
            return mouse;
        }
    }

    private JComponent show() {
        treeMap.setGroupByByNames("Region");
        treeMap.setSizeByName("Sales");
        final JComponent component = treeMap.getView().getNativeComponent();
        component.setSize(400, 300);
        treeMap.getView().waitUntilReady();
        return component;
    }

    private MutableTreeMapNode north() {
        // The root's first child, which the tests treat as North.
        return model.getChildren(model.getRoot()).iterator().next();
    }

    private List<MutableTreeMapNode> leaves(MutableTreeMapNode parent) {
        final List<MutableTreeMapNode> leaves = new ArrayList<MutableTreeMapNode>();
        for (MutableTreeMapNode child : model.getChildren(parent)) {
            leaves.add(child);
        }
        return leaves;
    }

    private Point centre(MutableTreeMapNode node) {
        final Rectangle bounds = treeMap.getView().getRenderedShape(node).getBounds();
        // The centre of the rendered bounds, truncated to whole pixels.
        return new Point((int) bounds.getCenterX(), (int) bounds.getCenterY());
    }

    private void mouse(JComponent component, int id, int x, int y) {
        // Button 1 shows as held for press and drag but not on release, as with real mouse events.
        component.dispatchEvent(new MouseEvent(component, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                x, y, 0, false, MouseEvent.BUTTON1));
    }

    @Test
    public void movingProbesTheNodeUnderThePointerAndExitClearsIt() {
        final JComponent component = show();
        final MutableTreeMapNode leaf = leaves(north()).get(0);
        final Point centre = centre(leaf);

        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_MOVED, 0, 0, centre.x, centre.y, 0, false));
        assertSame(leaf, model.getProbing().getSelected());
        assertSame(leaf, treeMap.getView().getToolTip().getNode());
        // The tool tip hands on its events: an exit onto it, over the map, keeps the probe.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_EXITED, 0, 0, centre.x, centre.y, 0, false));
        assertSame(leaf, model.getProbing().getSelected());

        // x = -1 is left of the component, so this exit really leaves it, and both probe and tool
        // tip are expected to clear.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_EXITED, 0, 0, -1, centre.y, 0, false));
        assertNull(model.getProbing().getSelected());
        assertNull(treeMap.getView().getToolTip().getNode());
    }

    @Test
    public void dragSelectsTheLeavesInsideTheBand() {
        final JComponent component = show();
        final Rectangle band = treeMap.getView().getRenderedShape(north()).getBounds();

        // The band starts one pixel outside North's rendered bounds and ends one pixel beyond its
        // opposite corner, so it encloses North with a margin.
        mouse(component, MouseEvent.MOUSE_PRESSED, band.x - 1, band.y - 1);
        mouse(component, MouseEvent.MOUSE_DRAGGED, band.x + band.width + 1, band.y + band.height + 1);
        mouse(component, MouseEvent.MOUSE_RELEASED, band.x + band.width + 1, band.y + band.height + 1);

        assertEquals(new HashSet<MutableTreeMapNode>(leaves(north())), model.getSelection().getSelectedSet());
        // After release, no band is left on screen.
        assertNull(treeMap.getView().getRubberBandScreen());
    }

    @Test
    public void theKeysDrillAndZoomAtTheNodeUnderThePointer() {
        // Lets the key actions find a pointer position without a real mouse.
        final PointerView view = new PointerView();
        treeMap.setView(view);
        // press looks the actions up in this view's maps, so a controller is set on the new view.
        treeMap.setController(new DefaultTreeMapController<MutableTreeMapNode, Integer, String>());
        show();
        final MutableTreeMapNode north = north();
        // The pointer rests on North's first leaf, and the zoom and drill are expected to act on
        // North.
        view.mouse = centre(leaves(north).get(0));

        // Zooming in shows North whole, keeping the world's aspect ratio.
        press(view, KeyEvent.VK_PAGE_DOWN);
        final Rectangle2D box = model.getBounds(north);
        final Rectangle2D world = view.getWorld();
        // The expected zoom is one over the larger of the box-to-world ratios, so North fits both
        // ways: a box half as wide and half as tall as the world gives 2.
        assertEquals(1 / Math.max(box.getWidth() / world.getWidth(), box.getHeight() / world.getHeight()), view.getZoomFactor(), 1e-4);
        press(view, KeyEvent.VK_PAGE_UP);
        // Page up returns to a zoom factor of 1.
        assertEquals(1, view.getZoomFactor(), 1e-6);

        // Drilling down lays North out over the whole world.
        press(view, KeyEvent.VK_DOWN);
        assertSame(north, model.getCurrentRoot());
        // Waits for the view again before the new layout's bounds are read.
        view.waitUntilReady();
        // After drilling, North fills the whole world.
        assertEquals(world, model.getBounds(north));
        press(view, KeyEvent.VK_UP);
        assertSame(model.getRoot(), model.getCurrentRoot());
    }

    private void press(JComponent component, int key) {
        // Finds the action bound to the bare key and runs it with a null event, so no focus or
        // real key press is needed.
        final Object name = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(key, 0));
        component.getActionMap().get(name).actionPerformed(null);
    }

    @Test
    public void toolTipRendererMeasuresTheNodesFields() {
        show();
        final ToolTipTreeMapRenderer<JComponent, MutableTreeMapNode, Integer, String> renderer = new ToolTipTreeMapRenderer<>();
        final MutableTreeMapNode leaf = leaves(north()).get(0);

        // With null for the first argument, the renderer is expected only to measure, giving a box
        // at least 230 wide and taller than 30.
        final Rectangle box = renderer.drawToolTip(null, treeMap.getView(), model, leaf, 230, 30, 7);
        assertTrue(box.width >= 230 && box.height > 3 * 10);

        // A table without columns leaves no field to show.
        final DefaultTreeMap empty = new DefaultTreeMap(new DefaultTableModel());
        // A table with no columns gives no field, so no box is expected.
        assertNull(renderer.drawToolTip(null, empty.getView(), empty.getModel(), empty.getModel().getRoot(), 230, 30, 7));
    }
}
