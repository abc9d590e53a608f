/*
 * Swing action, bound to Page Down, that zooms the view one level deeper toward the node under the
 * mouse pointer. It walks the current root's subtree breadth first, collecting non-leaf nodes
 * whose rendered shape contains the pointer. The bounds of the second match set a zoom window that
 * keeps the world's aspect ratio and stays inside the world, and then the component is repainted.
 */
package com.daltevex.treemap;

import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Perform Zoom In action.
 */
class ZoomInAction<N, Row, Column> extends AbstractAction {

    private final TreeMapView<JComponent, N, Row, Column> view;


    public ZoomInAction(TreeMapView<JComponent, N, Row, Column> view) {
        super("Zoom In");

        this.view = view;
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        TreeMapModel model = view.getModel();
        Object current = model.getCurrentRoot();

        Point mouse = view.getNativeComponent().getMousePosition();
        // getMousePosition returns null when the pointer is outside the component, and then
        // nothing happens.
        if (mouse != null) {
            // search for rectangle under mouse
            List<Object> nodesUnderMouse = new ArrayList<Object>();
            for (Object node : model.breadthFirstIterator(current)) {
                Shape shape = view.getRenderedShape((N) node);
                if (shape != null && shape.contains(mouse.x, mouse.y)) {
                    if (!model.isLeaf(node)) {
                        nodesUnderMouse.add(node);
                        // Breadth-first order makes the second match the shallowest non-leaf node
                        // under the pointer after the first one found.
                        if (nodesUnderMouse.size() > 1) {
                            Rectangle2D rect = model.getBounds(nodesUnderMouse.get(1));
                            Rectangle2D world = view.getWorld();

                            double zoomX = rect.getWidth() / world.getWidth();
                            double zoomY = rect.getHeight() / world.getHeight();
                            // The larger ratio keeps the target fully visible while the window
                            // keeps the world's shape: world 1000x500 and target 200x200 give zoom
                            // 0.4 and a 400x200 window.
                            double zoom = Math.max(zoomX, zoomY);

                            double xw = zoom * world.getWidth();
                            double yw = zoom * world.getHeight();

                            double minX = rect.getX();
                            double maxX = minX + xw;
                            // The y range is mirrored against the world's maximum y, so the
                            // target's top edge becomes the high end of the interval.
                            double minY = world.getMaxY() - (rect.getY() + yw);
                            double maxY = world.getMaxY() - rect.getY();

                            // Each clamp slides the window back inside the world and keeps its
                            // size.
                            if (minX < world.getMinX()) {
                                minX = world.getMinX();
                                maxX = minX + xw;
                            }
                            if (maxX > world.getMaxX()) {
                                minX = world.getMaxX() - xw;
                                maxX = world.getMaxX();
                            }
                            if (minY < world.getMinY()) {
                                minY = world.getMinY();
                                maxY = minY + yw;
                            }
                            if (maxY > world.getMaxY()) {
                                minY = world.getMaxY() - yw;
                                maxY = world.getMaxY();
                            }

                            view.zoom(true, minX, maxX, minY, maxY);
                            // Stops after the first zoom, so one action enters only one level.
                            break;
                        }
                    }
                }
            }
            // Repaints even when no zoom took place.
            view.getNativeComponent().repaint();
        }
    }
}
