package com.daltevex.treemap;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * The Swing controller of a view. Moving the mouse probes the node under it and shows its tool
 * tip, leaving the map clears both; a click selects the node under the mouse and a drag selects
 * the leaves inside the rubber band. The drill and zoom actions answer their accelerator keys
 * while the view's window has the focus; drilling down and zooming in take the node under the
 * mouse.
 */
class DefaultTreeMapController<N, Row, Column> implements TreeMapController<JComponent, N, Row, Column> {

    private TreeMapView<JComponent, N, Row, Column> view;

    private final List<Action> actions = new ArrayList<Action>();

    private final MouseHandler mouseHandler = new MouseHandler();

    /**
     * Detaches from the old view's component and attaches to the new one's.
     */
    @Override
    public void setView(TreeMapView<JComponent, N, Row, Column> view) {
        // Setting the same view again does nothing, so no listener or key is added twice.
        if (this.view != view) {
            if (this.view != null) {
                final JComponent component = this.view.getNativeComponent();
                component.removeMouseListener(mouseHandler);
                component.removeMouseMotionListener(mouseHandler);
                for (Action action : actions) {
                    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove((KeyStroke) action.getValue(Action.ACCELERATOR_KEY));
                    component.getActionMap().remove(action.getValue(Action.NAME));
                }
                // These actions were made for the old view; new ones are made below for the new
                // view.
                actions.clear();
            }

            this.view = view;

            if (view != null) {
                final JComponent component = view.getNativeComponent();
                component.addMouseListener(mouseHandler);
                component.addMouseMotionListener(mouseHandler);
                actions.addAll(Arrays.<Action>asList(new DrillDownAction<N, Row, Column>(view), new DrillUpAction<N, Row, Column>(view),
                        new ZoomInAction<N, Row, Column>(view), new ZoomOutAction<N, Row, Column>(view)));
                for (final Action action : actions) {
                    // WHEN_IN_FOCUSED_WINDOW lets the keys work while another component of the
                    // window has the focus.
                    component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action.getValue(Action.NAME));
                    // The nodes move under the pointer: the probe and its tool tip go until it moves.
                    component.getActionMap().put(action.getValue(Action.NAME), new AbstractAction() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            action.actionPerformed(e);
                            probe(null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Probes the node, or nothing for null, and shows its tool tip.
     */
    private void probe(N node) {
        // Only called from listeners and actions attached to a view's component, so the view is
        // set here.
        final TreeMapModel<N, Row, Column> model = view.getModel();
        if (model != null) {
            model.getProbing().setSelected(node);
            final TreeMapToolTip<N, Row, Column> toolTip = view.getToolTip();
            if (toolTip != null) {
                toolTip.showNode(node);
            }
            view.getNativeComponent().repaint();
        }
    }

    private void select(Object... nodes) {
        final TreeMapModel<N, Row, Column> model = view.getModel();
        if (model != null) {
            model.getSelection().setSelectedElements(nodes);
            view.getNativeComponent().repaint();
        }
    }

    private class MouseHandler extends MouseAdapter {

        /**
         * Where the left button went down, while it is down.
         */
        private Point pressed;

        private boolean dragged;

        @Override
        public void mouseMoved(MouseEvent e) {
            probe(view.getNode(e.getPoint()));
        }

        /**
         * The tool tip hands its mouse events on to the map, so moving onto a tool tip that lies
         * over the map is no exit.
         */
        @Override
        public void mouseExited(MouseEvent e) {
            if (!view.getNativeComponent().contains(e.getPoint())) {
                probe(null);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                final N node = view.getNode(e.getPoint());
                // A click on no node clears the selection.
                select(node == null ? new Object[0] : new Object[] {node});
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                // Only a left press starts tracking, so drags with another button do nothing.
                pressed = e.getPoint();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (pressed != null) {
                if (!dragged) {
                    dragged = true;
                    // The band starts where the button went down, not at the first drag event.
                    view.startRubberBand(pressed.x, pressed.y);
                }
                view.stretchRubberBand(e.getX(), e.getY());
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Releasing another button leaves a left drag going.
            if (pressed != null && SwingUtilities.isLeftMouseButton(e)) {
                if (dragged) {
                    // The band is gone once stopped, so it is read first.
                    final Rectangle band = view.getRubberBandScreen();
                    view.stopRubberBand();
                    // Without a band nothing is selected, which clears the selection.
                    select(band == null ? new Object[0] : view.getNodes(band).toArray());
                }
                pressed = null;
                dragged = false;
            }
        }
    }
}
