package com.daltevex.treemap;

import com.daltevex.labeling.EnhancedJLabel;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * The default label renderer component used by tree maps: one label, reused for every leaf label.
 * Its callers set the font, the foreground and, as background, the labeling effect color.
 */
@SuppressWarnings("serial")
public class DefaultTreeMapLabelRenderer<C, N, Row, Column> extends EnhancedJLabel implements TreeMapLabelRenderer<C, N, Row, Column> {

    public DefaultTreeMapLabelRenderer() {
        // Not opaque, so the label paints no background of its own behind the text.
        setOpaque(false);
        setName("TreeMap.labelRenderer");
        setEffect(Effect.Glow);
        setHorizontalAlignment(CENTER);
    }

    /**
     * Shows the field's value of the node in the field's labeling rendering, fitted to the size.
     * A null rendering keeps the one an earlier call set.
     */
    public JLabel getTreeMapLabelRendererComponent(TreeMapView<C, N, Row, Column> view, TreeMapField field, N node, Dimension size) {
        final String value = view.getModel().getStringValue(node, field);
        // A null value shows as empty text.
        setText(value == null ? "" : value);
        final Rendering labelingRendering = view.getModel().getSettings().getFieldSettings(field).getLabelingRendering();
        if (labelingRendering != null) {
            setRendering(labelingRendering);
        }
        setDesiredSize(size);
        // The same instance is returned on every call, so use it before asking for the next label.
        return this;
    }
}
