/*
 * Swing label used as a stamp to draw treemap group headers: for each node it is reconfigured and
 * returned for painting. Text comes from the model's label name and look from the group-by field
 * settings of that node. Each setting is applied only when it is non-null, so a missing one keeps
 * whatever value the previous node set. Layout, repaint and most property-change calls are
 * suppressed, as is usual for Swing renderers that are painted rather than placed in a container.
 */
package com.daltevex.treemap;

import com.daltevex.labeling.EnhancedJLabel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Default header renderer.
 *
 */
public class DefaultTreeMapHeaderRenderer<N, Row, Column> extends EnhancedJLabel implements TreeMapHeaderRenderer<N, Row, Column> {

    /**
     * One shared empty border, used until a node's settings give insets.
     */
    private static final Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
    private Font currentFont;

    public DefaultTreeMapHeaderRenderer() {
        super();

        setOpaque(false);
        setName("TreeMap.headerRenderer");
        setBorder(emptyBorder);
        setEffect(Effect.Emphasize);
        setHorizontalAlignment(SwingConstants.CENTER);
        setVerticalAlignment(SwingConstants.TOP);
        setRendering(Rendering.Clip);
        currentFont = getFont();
    }

    /**
     * The same instance is returned every time, so a caller must paint it before requesting the
     * next node.
     */
    public JComponent getTreeMapHeaderRendererComponent(TreeMapModel<N, Row, Column> treeMapModel, N node, Dimension preferredSize) {
        // Set the label text
        setValue(treeMapModel.getLabelName(node));

        TreeMapFieldSettings fieldSettings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getGroupByField(node));

        // Other properties
        final Effect headerEffect = fieldSettings.getHeaderEffect();
        if (headerEffect != null) {
            setEffect(headerEffect);
        }

        final Integer headerHorizontalAlignment = fieldSettings.getHeaderHorizontalAlignment();
        if (headerHorizontalAlignment != null) {
            setHorizontalAlignment(headerHorizontalAlignment);
        }

        final Integer headerVerticalAlignment = fieldSettings.getHeaderVerticalAlignment();
        if (headerVerticalAlignment != null) {
            setVerticalAlignment(headerVerticalAlignment);
        }

        final Rendering headerRendering = fieldSettings.getHeaderRendering();
        if (headerRendering != null) {
            setRendering(headerRendering);
        }

        final Integer headerMinimumCharactersToDisplay = fieldSettings.getHeaderMinimumCharactersToDisplay();
        if (headerMinimumCharactersToDisplay != null) {
            setMinimumCharactersToDisplay(headerMinimumCharactersToDisplay);
        }

        final Float headerEffectOpacity = fieldSettings.getHeaderEffectOpacity();
        if (headerEffectOpacity != null) {
            setEffectOpacity(headerEffectOpacity);
        }

        final Insets headerInsets = fieldSettings.getHeaderInsets();
        if (headerInsets != null) {
            setBorder(new EmptyBorder(headerInsets));
        }

        // Set size
        setDesiredSize(preferredSize);

        return this;
    }

    @Override
    public Font getFont() {
        // The font is kept in a plain field and read from there, not from the component state.
        return currentFont;
    }

    @Override
    public void setFont(Font font) {
        Font oldFont = currentFont;
        this.currentFont = font;
        // Goes through the filtered firePropertyChange, so it is only forwarded for HTML text.
        firePropertyChange("font", oldFont, font);
    }

    /**
     * Empty so that reconfiguring the stamp for each node triggers no layout or repaint work.
     */
    @Override
    public void invalidate() {
    }

    @Override
    public void validate() {
    }

    @Override
    public void revalidate()        {}

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {}

    @Override
    public void repaint(Rectangle r) { }

    @Override
    public void repaint() {}

    /**
     * Only forwards text changes, and font or foreground changes of HTML text.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Strings get interned...
        if (propertyName == "text"
                || (propertyName == "font" || propertyName == "foreground")
                && oldValue != newValue
                && getClientProperty(javax.swing.plaf.basic.BasicHTML.propertyKey) != null) {

            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Boolean property changes are not fired.
     */
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}

    /**
     * A null value shows as an empty label rather than the text "null".
     */
    protected void setValue(Object value) {
        setText((value == null) ? "" : value.toString());
    }

    /**
     * Marker subclass so the renderer can be recognised as installed by the look and feel.
     */
    public static class UIResource extends DefaultTreeMapHeaderRenderer implements javax.swing.plaf.UIResource {
    }

}
