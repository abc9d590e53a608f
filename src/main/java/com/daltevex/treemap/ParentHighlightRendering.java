/*
 * Highlights parent nodes: only non-leaf nodes are paintable, and each one with nonzero area goes
 * to the current Rendering's parent-highlight routine. Child order and pass count come from that
 * same Rendering.
 */
package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

class ParentHighlightRendering<C, N, Row, Column> extends TreeMapRenderingBase<C, N, Row, Column> {
    public ParentHighlightRendering() {
    }

    public Iterable<N> getChildNodes(TreeMapView<C, N, Row, Column> view, N parent, int level) {
        return view.getModel().getSettings().getRendering().getOrder(view, parent, level);
    }

    public boolean isPaintable(TreeMapView<C, N, Row, Column> view, N node) {
        // Leaves are skipped; only nodes with children get a highlight.
        return !view.getModel().isLeaf(node);
    }

    public int getLevelCount(TreeMapModel<N, Row, Column> treeMapModel) {
        return treeMapModel.getSettings().getRendering().getPasses(treeMapModel);
    }

    public void paintNode(Graphics2D graphics2D, TreeMapView<C, N, Row, Column> view, N node, int level, int levelCount, Rectangle bounds, Shape shape) {
        TreeMapModel treeMapModel = view.getModel();

        if (treeMapModel != null) {
            // Nodes with no area in either direction get no highlight.
            if (bounds.width > 0 && bounds.height > 0) {
                Rendering rendering = treeMapModel.getSettings().getRendering();
                rendering.paintParentHighlight(graphics2D, view, node, level, bounds, shape);
            }
        }

    }
}
