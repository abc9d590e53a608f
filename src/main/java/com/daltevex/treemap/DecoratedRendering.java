/*
 * Paints a node through the model's current Rendering in a fixed order: the node itself, then,
 * when overlays are on, a background and a label, and last the border. Child order and pass count
 * are delegated to the same Rendering, so this class only sequences the calls and decides which
 * ones to make.
 */
package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

class DecoratedRendering<C, N, Row, Column> extends TreeMapRenderingBase<C, N, Row, Column> {
    /**
     * Fixed at construction; when false, background and label painting are skipped entirely.
     */
    private final boolean showOverlays;

    public DecoratedRendering(boolean showOverlays) {
        this.showOverlays = showOverlays;
    }

    public Iterable<N> getChildNodes(TreeMapView<C, N, Row, Column> view, N parent, int level) {
        return view.getModel().getSettings().getRendering().getOrder(view, parent, level);
    }

    public boolean isPaintable(TreeMapView<C, N, Row, Column> view, N node) {
        view.getModel().getParent(node);
        // Only leaves are painted by this rendering.
        return view.getModel().isLeaf(node);
    }

    public int getLevelCount(TreeMapModel<N, Row, Column> treeMapModel) {
        return treeMapModel.getSettings().getRendering().getPasses(treeMapModel);
    }

    public void paintNode(Graphics2D graphics2D, TreeMapView<C, N, Row, Column> view, N node, int pass, int level, Rectangle bounds, Shape clip) {
        TreeMapModel treeMapModel = view.getModel();

        if (treeMapModel != null) {
            // Zero-width or zero-height bounds paint nothing, not even a border.
            if (bounds.width > 0 && bounds.height > 0) {
                Rendering rendering = treeMapModel.getSettings().getRendering();
                rendering.paintNode(graphics2D, view, node, pass, bounds, clip);
                if (showOverlays) {
                    // The background is drawn only when a background field is set and reports
                    // itself valid.
                    if (treeMapModel.getSettings().getBackgroundTreeMapField() != null && treeMapModel.getSettings().getBackgroundTreeMapField().isValid()) {
                        rendering.paintBackground(graphics2D, view, node, pass, level, bounds, clip);
                    }
                    // A null label array and an empty one both skip the label.
                    if (treeMapModel.getSettings().getLabelTreeMapFields() != null && treeMapModel.getSettings().getLabelTreeMapFields().length > 0) {
                        rendering.paintLabel(graphics2D, view, node, pass, level, bounds, clip);
                    }
                }
                // The border is painted after the overlays so it lies on top of them.
                rendering.paintBorder(graphics2D, view, node, pass, bounds, clip);
            }
        }

    }
}
