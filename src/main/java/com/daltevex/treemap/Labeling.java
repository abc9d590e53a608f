package com.daltevex.treemap;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * How leaves and parents are labeled, and how much room a parent's header takes from its
 * children.
 */
public interface Labeling<N, Row, Column> {
    /**
     * The part of a parent's shape left for its children.
     */
    Shape subtract(TreeMapModel<N, Row, Column> model, Shape bounds, N node);

    /**
     * Room a parent's header keeps at its top. SurroundLabeling returns one header band, measured
     * with the default field settings.
     */
    int getTopSpace(TreeMapModel<N, Row, Column> model);

    int getLeftSpace(TreeMapModel<N, Row, Column> model);

    void paintLeaf(Graphics2D g, Shape shape, Rectangle bounds, N node, TreeMapView view);

    /**
     * pass counts from 0, so maxPass - 1 is the last pass; SurroundLabeling paints only then.
     */
    void paintParent(Graphics2D g, Rectangle bounds, N node, TreeMapView view, int pass, int maxPass);

    /**
     * How far below the top of its parent a child's labels start.
     */
    float getTopHeaderSpacing(N parent, N child, TreeMapView view, TreeMapModel model);
}
