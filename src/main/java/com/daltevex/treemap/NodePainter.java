package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * {@link com.daltevex.treemap.NodePainter} is used to paint a certain type of nodes level by level
 * @param <N>  the node class
 * @param <Row> the row class
 * @param <Column> the column class
 */
interface NodePainter<C, N, Row, Column> {
    /**
     * pass runs from 0 to getLevelCount - 1.
     */
    Iterable<N> getChildNodes(TreeMapView<C, N, Row, Column> view, N node, int pass);

    int getLevelCount(TreeMapModel<N, Row, Column> model);

    boolean isPaintable(TreeMapView<C, N, Row, Column> view, N node);

    /**
     * clip is the bounds of shape, already known to intersect the graphics clip.
     */
    void paintNode(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, int maxPass, Rectangle clip, Shape shape);
}
