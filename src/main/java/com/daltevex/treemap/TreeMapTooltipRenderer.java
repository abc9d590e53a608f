package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Hands out the component that stamps a field's value in a tooltip.
 */
public interface TreeMapTooltipRenderer<C, N, Row, Column> {
    /**
     * The component only stamps, so one instance may be handed out for every field.
     */
    Component getTooltipRendererComponent(TreeMapView<C, N, Row, Column> view, TreeMapField<N, Column> field, N node, Dimension size);
}
