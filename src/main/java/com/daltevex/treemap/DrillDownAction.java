/*
 * Swing action, bound to the Down arrow key, that moves the model's current root deeper toward the
 * node under the mouse pointer. It clears the probing selection, then walks the current root's
 * subtree breadth-first and collects the non-leaf nodes whose rendered shape contains the pointer.
 * The second such node becomes the new root. If a leaf under the pointer is met first, the model's
 * top root is restored instead. Before either root change the view is zoomed to its whole world.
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
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class DrillDownAction<N, Row, Column> extends AbstractAction {
    private final TreeMapView<JComponent, N, Row, Column> view;

    public DrillDownAction(TreeMapView<JComponent, N, Row, Column> view) {
        super("Drill Down");

        this.view = view;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
    }

    public void actionPerformed(ActionEvent e) {
        TreeMapModel model = view.getModel();
        Object node = model.getCurrentRoot();

        model.getProbing().clearSelection();

        // Null when the pointer is outside the component; then only the selection is cleared.
        Point mouseLocation = view.getNativeComponent().getMousePosition();
        if (mouseLocation != null) {
            Shape renderedShape;
            List<Object> nodesUnderMouse = new ArrayList<Object>();

            // find the node that fits drill down
            for (Object childNode : model.breadthFirstIterator(node)) {
                renderedShape = view.getRenderedShape((N) childNode);

                if (renderedShape != null && renderedShape.contains(mouseLocation)) {
                    if (model.isLeaf(childNode)) {
                        Rectangle2D world = view.getWorld();
                        // A leaf reached before two non-leaf matches sends the view back to the
                        // model's top root.
                        view.zoom(false, world.getMinX(), world.getMaxX(), world.getMinY(), world.getMaxY());
                        model.setCurrentRoot(model.getRoot());
                        return;
                    } else {
                        nodesUnderMouse.add(childNode);
                        // Matches arrive in breadth-first order, so index 1 is the second
                        // containing non-leaf met during the walk.
                        if (nodesUnderMouse.size() > 1) {
                            // drill down one layer
                            Rectangle2D world = view.getWorld();
                            view.zoom(false, world.getMinX(), world.getMaxX(), world.getMinY(), world.getMaxY());
                            model.setCurrentRoot(nodesUnderMouse.get(1));
                            return;
                        }
                    }
                }
            }
        }
    }
}
