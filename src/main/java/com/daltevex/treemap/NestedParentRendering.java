/*
 * Paints nested parent areas by delegating to the rendering configured in the model settings: its
 * getOrder supplies the children for each pass, its getPasses gives the level count, and paintNode
 * forwards nodes with non-empty bounds to its paintParent.
 */
package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Rendering designed for nested parents.
 */
class NestedParentRendering<C, N, Row, Column> extends TreeMapRenderingBase<C, N, Row, Column> {

    public NestedParentRendering() {
    }

    @Override
    public Iterable<N> getChildNodes(TreeMapView<C, N, Row, Column> view, N node, int pass) {
        return view.getModel().getSettings().getRendering().getOrder(view, node, pass);
    }

    @Override
    public boolean isPaintable(TreeMapView<C, N, Row, Column> view, N node) {
        final TreeMapModel model = view.getModel();
        // Root and leaves are excluded, so only intermediate group nodes reach paintParent.
        return !model.isRoot(node) && !model.isLeaf(node);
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
                model.getSettings().getRendering().paintParent(g, view, node, pass, bounds, shape);
            }
        }
    }
}
