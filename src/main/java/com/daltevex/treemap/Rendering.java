package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * How the nodes of a treemap are painted, in one or more passes.
 */
public interface Rendering<C, N, Row, Column> {
    /**
     * How many passes a paint takes; the pass arguments of the other methods count from 0 up to
     * this value less one.
     */
    int getPasses(TreeMapModel<N, Row, Column> model);

    /**
     * The nodes under node in the order a pass paints them.
     */
    Iterable<N> getOrder(TreeMapView<C, N, Row, Column> view, N node, int pass);

    void paintNode(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, Rectangle bounds, Shape shape);

    void paintBorder(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, Rectangle bounds, Shape shape);

    void paintParent(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, Rectangle bounds, Shape shape);

    /**
     * The screen shape a node is painted in, given its screen shape.
     */
    Shape getRenderedShape(TreeMapView<C, N, Row, Column> view, TreeMapModel<N, Row, Column> model, N node, Shape shape);

    /**
     * Takes maxPass as well as pass, so it can tell which pass is the last.
     */
    void paintBackground(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, int maxPass, Rectangle bounds, Shape shape);

    Color getNestingBackground(N node, TreeMapModel model);

    /**
     * Also takes maxPass, so labels can be held back until a given pass.
     */
    void paintLabel(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, int maxPass, Rectangle bounds, Shape shape);

    void paintParentBorder(Graphics2D g, N node, Rectangle bounds, Shape shape, TreeMapModel<N, Row, Column> model);

    void paintParentHighlight(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, Rectangle bounds, Shape shape);
}
