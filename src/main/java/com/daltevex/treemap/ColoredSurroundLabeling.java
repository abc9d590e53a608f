/*
 * Surround labeling that fills the label background with the node's own model colour. The text
 * colour starts as the header foreground of the node's group-by field settings and is adjusted for
 * contrast against that background when the model gives one.
 */
package com.daltevex.treemap;

import java.awt.Color;

/**
 * Surround labeling whose background color is obtained from {@link TreeMapModel#getColor(java.lang.Object)}.
 *
 */
public class ColoredSurroundLabeling<N, Row, Column> extends SurroundLabeling<N, Row, Column> {

    @Override
    protected Color getForegroundColor(final N node, final TreeMapModel model) {
        Color foregroundColor = model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderForeground();
        Color backgroundColor = getBackgroundColor(node, model);
        if (backgroundColor != null) {
            // Only with a background is there something to contrast with; otherwise the configured
            // header foreground is used unchanged.
            foregroundColor = model.getSettings().getFieldSettings(model.getGroupByField(node)).getLabelingContrastEnhancement().adjustLabelColor(foregroundColor, backgroundColor);
        }
        return foregroundColor;
    }

    @Override
    protected Color getEffectColor(final N node, final TreeMapModel model) {
        return model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderEffectColor();
    }

    @Override
    protected Color getBackgroundColor(final N node, final TreeMapModel model) {
        return model.getColor(node);
    }

    @Override
    public String toString() {
        return "Surround (Colored)";
    }

}
