/*
 * Fills the whole view with one background colour, but only when the model has a current root
 * whose rendered shape exists. The colour comes from the model settings, then the view background,
 * then a fixed light grey.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.concurrent.Future;

class BackgroundRenderer<C, N, Row, Column> implements TreeMapRenderer<C, N, Row, Column> {

    public BackgroundRenderer() {
    }

    @Override
    public void paint(Graphics2D g, TreeMapView<C, N, Row, Column> view, Future future) {
        final TreeMapModel model = view.getModel();
        if (model != null && model.getCurrentRoot() != null) {
            if (view.getRenderedShape((N) model.getCurrentRoot()) != null) {

                Color color = view.getModel().getSettings().getBackground();
                if (color == null) {
                    color = view.getBackground();
                    if (color == null) {
                        color = new Color(239, 239, 239);
                    }
                }

                if (color != null) {
                    // Setting the graphics background as well makes later clearRect calls use the
                    // same colour.
                    g.setBackground(color);
                    g.setPaint(color);
                    final Dimension d = view.getSize();
                    g.fillRect(0, 0, d.width, d.height);
                }
            }
        }
    }
}
