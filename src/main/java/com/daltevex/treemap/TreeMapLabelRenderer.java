package com.daltevex.treemap;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Hands out the component that stamps a leaf label of a field.
 */
public interface TreeMapLabelRenderer<C, N, Row, Column> {
    /**
     * The component only stamps, so one instance may be handed out for every leaf.
     */
    JLabel getTreeMapLabelRendererComponent(TreeMapView<C, N, Row, Column> view, TreeMapField field, N node, Dimension size);
}
