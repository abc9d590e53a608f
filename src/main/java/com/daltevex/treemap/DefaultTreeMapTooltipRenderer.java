package com.daltevex.treemap;

import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.utils.TypeUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The default tooltip renderer component used by tree maps.
 *
 */
@SuppressWarnings("serial")
public class DefaultTreeMapTooltipRenderer<C, N, Row, Column> extends EnhancedJLabel implements TreeMapTooltipRenderer<C, N, Row, Column> {
    /**
     * One shared instance: 2 pixels left, 1 pixel right, none vertically.
     */
    public static final Border DEFAULT_BORDER = new EmptyBorder(0, 2, 0, 1);

    private Font font;

    /**
     * Creates a new label.
     */
    public DefaultTreeMapTooltipRenderer() {
        setOpaque(false);
        setName("TreeMap.tooltipRenderer");
        setBorder(DEFAULT_BORDER);
        setEffect(Effect.Glow);
        setHorizontalAlignment(LEFT);
        setRendering(Rendering.WordWrap);
        // Captures the font at construction. Afterwards only setFont changes what getFont returns.
        font = getFont();
    }

    /**
     * Returns the component used to render the tooltip.
     *
     * @param view  the tree map view
     * @param field the field
     * @param node  the node
     * @param size  the desired size
     * @return this component
     */
    public Component getTooltipRendererComponent(TreeMapView<C, N, Row, Column> view, TreeMapField<N, Column> field, N node, Dimension size) {
        setValue(view.getModel().getStringValue(node, field));
        final Rendering tooltipRendering = view.getModel().getSettings().getFieldSettings(field).getTooltipRendering();
        // A null setting keeps whatever rendering an earlier call set, because this one component
        // is reused across fields.
        if (tooltipRendering != null) {
            setRendering(tooltipRendering);
        }
        // Numbers are right-aligned and everything else left-aligned, reset on every call.
        if (TypeUtils.isNumericType(field.getType())) {
            setHorizontalAlignment(RIGHT);
        }
        else {
            setHorizontalAlignment(LEFT);
        }
        setDesiredSize(size);
        return this;
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public void setFont(Font font) {
        Font oldFont = this.font;
        this.font = font;
        firePropertyChange("font", oldFont, font);
    }

    /**
     * Validation and repaint requests are ignored. The component is configured and painted on
     * demand each time it is used.
     */
    @Override
    public void invalidate() {
    }

    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    @Override
    public void repaint() {
    }

    /**
     * Overridden for performance reasons.
     *
     * @param propertyName the string constant representing the name of the property
     * @param oldValue     the old object value of the property
     * @param newValue     the new object value of the property
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Strings get interned...
        if (propertyName == "text"
                || ((propertyName == "font" || propertyName == "foreground")
                && oldValue != newValue
                && getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey) != null)) {

            // Only "text" always passes. "font" and "foreground" pass only when they change and
            // HTML rendering is active. The == tests rely on the property names being interned
            // literals.
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Overridden for performance reasons.
     *
     * @param propertyName the string constant representing the name of the property
     * @param oldValue     the old object value of the property
     * @param newValue     the new object value of the property
     */
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    protected void setValue(Object value) {
        // Null values show as empty text.
        setText(value == null ? "" : value.toString());
    }

    /**
     * A subclass of <code>DefaultTreeMapTooltipRenderer</code> that
     * implements <code>UIResource</code>.
     */
    public static class UIResource extends DefaultTreeMapTooltipRenderer implements javax.swing.plaf.UIResource {
    }
}
