package com.daltevex.treemap;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Hands out the component that stamps the header of a parent.
 */
public interface TreeMapHeaderRenderer<N, Row, Column> {
    /**
     * The component only stamps, so one instance may be handed out for every parent.
     */
    JComponent getTreeMapHeaderRendererComponent(TreeMapModel<N, Row, Column> model, N node, Dimension preferredSize);
}
