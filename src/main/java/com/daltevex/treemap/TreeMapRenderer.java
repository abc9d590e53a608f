package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.util.concurrent.Future;

/**
 * Paints one layer of a view. A cancelled future stops the painting; null is never cancelled.
 */
public interface TreeMapRenderer<C, N, Row, Column> {
    /**
     * Check a null future before calling isCancelled on it.
     */
    void paint(Graphics2D g, TreeMapView<C, N, Row, Column> view, Future future);
}
