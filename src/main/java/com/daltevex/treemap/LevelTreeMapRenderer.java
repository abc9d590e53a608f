/*
 * Paints the current root's descendants in passes, with the NodePainter supplying the pass count,
 * each pass's child nodes and the drawing itself. A negative onlyPass paints every pass in order,
 * while a non-negative one paints just that pass. Children are skipped when they are the root,
 * unpaintable, deeper than the depth setting allows, without a screen shape or outside the clip,
 * and a cancelled future stops painting between children.
 */
package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.concurrent.Future;

/**
 * {@link TreeMapRenderer} implementation renders levels.
 *
 */
class LevelTreeMapRenderer<C, N, Row, Column> implements TreeMapRenderer<C, N, Row, Column> {
    private final NodePainter<C, N, Row, Column> painter;
    /**
     * Index of the single pass to paint, or -1 for every pass; a value at or above the level count
     * paints nothing.
     */
    private final int onlyPass;

    public LevelTreeMapRenderer(NodePainter<C, N, Row, Column> painter) {
        this(painter, -1);
    }

    public LevelTreeMapRenderer(NodePainter<C, N, Row, Column> painter, int onlyPass) {
        this.painter = painter;
        this.onlyPass = onlyPass;
    }

    public void paint(Graphics2D g,
                      TreeMapView<C, N, Row, Column> view,
                      Future future) {
        // A null future means painting cannot be cancelled.
        if (future == null || !future.isCancelled()) {
            final TreeMapModel model = view.getModel();
            if (model == null) {
                return;
            }
            final Object currentRoot = model.getCurrentRoot();
            if (currentRoot == null) {
                return;
            }

            final int maxPass = painter.getLevelCount(view.getModel());
            if (onlyPass >= 0) {
                if (onlyPass < maxPass) {
                    paintChildren(g, view, model, (N) currentRoot, onlyPass, maxPass, future);
                }
            }
            else {
                for (int pass = 0; pass < maxPass; pass++) {
                    paintChildren(g, view, model, (N) currentRoot, pass, maxPass, future);
                }
            }
        }
    }

    private void paintChildren(Graphics2D g,
                               TreeMapView<C, N, Row, Column> view,
                               TreeMapModel<N, Row, Column> model,
                               N node,
                               int pass,
                               int maxPass,
                               Future future) {
        for (Object child : painter.getChildNodes(view, node, pass)) {
            // Cancellation is checked before each child, so a long pass stops part way.
            if (future != null && future.isCancelled()) {
                return;
            }
            if (!model.isRoot((N) child) && painter.isPaintable(view, (N) child)) {
                // Depth is relative to the node being painted from: a child at level 3 under a
                // root at level 1 has depth 2.
                int depth = model.getLevel((N) child) - model.getLevel(node);
                if (model.getSettings().getDepth().display(depth)) {
                    final Shape shape = view.getScreenShape((N) child);
                    if (shape != null) {
                        final Rectangle bounds = shape.getBounds();
                        // Without a clip every node counts as visible; otherwise nodes whose
                        // bounds miss the clip are skipped.
                        boolean visible = true;
                        //noinspection ConstantConditions
                        if (g.getClipBounds() != null && !g.getClipBounds().intersects(bounds)) {
                            visible = false;
                        }
                        if (visible) {
                            painter.paintNode(g, view, (N) child, pass, maxPass, bounds, shape);
                        }
                    }
                }
            }
        }
    }
}
