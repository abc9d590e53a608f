/*
 * Draws borders of inner nodes by delegating each step to the rendering configured in the model
 * settings: its getOrder supplies the children per pass, its getPasses gives the level count, and
 * paintNode hands nodes with non-empty bounds to its paintParentBorder.
 */
package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Rendering supporting borders.
 */
class BorderRendering<C, N, Row, Column> extends TreeMapRenderingBase<C, N, Row, Column> {

    public BorderRendering() {
    }

    @Override
    public Iterable<N> getChildNodes(TreeMapView<C, N, Row, Column> view, N node, int pass) {
        return view.getModel().getSettings().getRendering().getOrder(view, node, pass);
    }

    @Override
    public boolean isPaintable(TreeMapView<C, N, Row, Column> view, N node) {
        // Only leaves are excluded here; the root passes, though paintParentBorder itself skips
        // it.
        return !view.getModel().isLeaf(node);
    }

    @Override
    public int getLevelCount(TreeMapModel<N, Row, Column> model) {
        return model.getSettings().getRendering().getPasses(model);
    }

    @Override
    public void paintNode(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, int passCount, Rectangle bounds, Shape shape) {
        final TreeMapModel model = view.getModel();
        if (model != null) {
            if (bounds.width > 0 && bounds.height > 0) {
                model.getSettings().getRendering().paintParentBorder(g, node, bounds, shape, model);
            }
        }
    }
}
