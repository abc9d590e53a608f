/*
 * Swing action, bound to the Up arrow key, that clears the probing selection and, unless the
 * current root is already the model's root, zooms the view to its whole world and makes the
 * current root's parent the new root.
 */
package com.daltevex.treemap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class DrillUpAction<N, Row, Column> extends AbstractAction {
    private final TreeMapView<JComponent, N, Row, Column> view;

    public DrillUpAction(TreeMapView<JComponent, N, Row, Column> view) {
        super("Drill Up");

        this.view = view;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
    }

    public void actionPerformed(ActionEvent e) {
        TreeMapModel model = view.getModel();

        model.getProbing().clearSelection();
        // At the top root only the selection is cleared.
        if (!model.isRoot(model.getCurrentRoot())) {
            Rectangle2D world = view.getWorld();
            view.zoom(false, world.getMinX(), world.getMaxX(), world.getMinY(), world.getMaxY());
            model.setCurrentRoot(model.getParent(model.getCurrentRoot()));
        }
    }
}
