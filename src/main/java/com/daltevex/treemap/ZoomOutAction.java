/*
 * Swing action, bound to Page Up, that resets the view's zoom to the whole world rectangle.
 */
package com.daltevex.treemap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Perform Zoom Out action.
 */
class ZoomOutAction<N, Row, Column> extends AbstractAction {

    private final TreeMapView<JComponent, N, Row, Column> view;


    public ZoomOutAction(TreeMapView<JComponent, N, Row, Column> view) {
        super("Zoom Out");

        this.view = view;
        putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Rectangle2D world = view.getWorld();
        // Passing the world's full extent undoes all zooming in one step, rather than going back a
        // single level.
        view.zoom(true, world.getMinX(), world.getMaxX(), world.getMinY(), world.getMaxY());
    }
}
