package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

/**
 * Labeling that keeps a header band at the top of each parent, so the children surround the
 * header instead of lying under it. The band is one line of the header font high plus the header
 * insets, both read from the settings of the parent's group-by field.
 */
public class SurroundLabeling<N, Row, Column> extends AbstractLabeling<N, Row, Column> {
    /**
     * The renderer pane for painting headers.
     */
    private final CellRendererPane rendererPane = new CellRendererPane();

    /**
     * Takes the header band off the top of a rectangular parent. The root, other shapes and
     * rectangles not taller than two bands are returned unchanged.
     */
    @Override
    public Shape subtract(TreeMapModel<N, Row, Column> model, Shape bounds, N node) {
        // Read from the node's own group-by field, so parents at different levels can have bands
        // of different heights.
        final int headerHeight = getHeaderHeight(getFieldSettings(node, model));
        if (model.isRoot(node) || !hasHeader(bounds, headerHeight)) {
            return bounds;
        }
        // hasHeader has already checked that bounds is a Rectangle2D.
        final Rectangle2D r = (Rectangle2D) bounds;
        // For example, a 200 high parent with a 20 high band leaves 180 for its children, starting
        // 20 lower.
        return new Rectangle2D.Double(r.getX(), r.getY() + headerHeight, r.getWidth(), r.getHeight() - headerHeight);
    }

    @Override
    public int getTopSpace(TreeMapModel<N, Row, Column> model) {
        // Uses the default field settings, not those of any one node, so it can differ from the
        // band that subtract takes off.
        return getHeaderHeight(model.getSettings().getDefaultFieldSettings());
    }

    /**
     * Fills the header band of the parent with the background color and stamps the header renderer
     * into it, on the last pass. The band follows the zoom, and the header font with it.
     */
    @Override
    public void paintParent(Graphics2D g, Rectangle bounds, N node, TreeMapView view, int pass, int maxPass) {
        // pass counts from 0, so maxPass - 1 is the last pass.
        if (pass != maxPass - 1) {
            return;
        }
        final TreeMapModel model = view.getModel();
        final TreeMapFieldSettings fieldSettings = getFieldSettings(node, model);
        final int headerHeight = getHeaderHeight(fieldSettings);
        final Shape shape = model.getShape(node);
        // The same test as in subtract, so only parents that gave up a band get one painted.
        if (!hasHeader(shape, headerHeight)) {
            return;
        }
        final Rectangle2D world = (Rectangle2D) shape;
        // The band in world coordinates, mapped to the screen, so it grows and shrinks with the
        // zoom.
        final Rectangle band = view.worldToScreen(new Rectangle2D.Double(world.getX(), world.getY(), world.getWidth(), headerHeight));
        // Taken before the clip below, which would shrink it. A 20 high band shown 40 pixels high
        // gives zoom 2, and the header font doubles.
        final float zoom = (float) band.height / headerHeight;
        // Only the part inside bounds is filled and stamped.
        band.setBounds(band.intersection(bounds));
        if (band.isEmpty()) {
            return;
        }

        // A null background leaves the band unfilled, but the header text can still be stamped.
        final Color background = getBackgroundColor(node, model);
        if (background != null) {
            g.setColor(background);
            g.fill(band);
        }
        // Like leaf labels, headers without a foreground color are not painted.
        final Color foreground = getForegroundColor(node, model);
        if (foreground != null) {
            // The renderer gets the clipped band's size, not the full band's.
            final JComponent header = view.getHeaderRenderer().getTreeMapHeaderRendererComponent(model, node, band.getSize());
            final Font font = fieldSettings.getHeaderFont();
            header.setFont(font.deriveFont(font.getSize2D() * zoom));
            header.setForeground(foreground);
            header.setBackground(getEffectColor(node, model));
            rendererPane.paintComponent(g, header, null, band);
        }
    }

    protected Color getForegroundColor(N node, TreeMapModel model) {
        return getFieldSettings(node, model).getHeaderForeground();
    }

    protected Color getEffectColor(N node, TreeMapModel model) {
        return getFieldSettings(node, model).getHeaderEffectColor();
    }

    protected Color getBackgroundColor(N node, TreeMapModel model) {
        return getFieldSettings(node, model).getHeaderBackground();
    }

    private static TreeMapFieldSettings getFieldSettings(Object node, TreeMapModel model) {
        return model.getSettings().getFieldSettings(model.getGroupByField(node));
    }

    /**
     * A parent gets a header only when it is a rectangle taller than two header bands, so its
     * children keep at least as much height as the header takes.
     */
    private static boolean hasHeader(Shape shape, int headerHeight) {
        // For example, a 20 high band needs a parent more than 40 high.
        return shape instanceof Rectangle2D && ((Rectangle2D) shape).getHeight() > 2 * headerHeight;
    }

    private int getHeaderHeight(TreeMapFieldSettings fieldSettings) {
        final Insets insets = fieldSettings.getHeaderInsets();
        final int height = rendererPane.getFontMetrics(fieldSettings.getHeaderFont()).getHeight();
        // Null insets add nothing. A font line of 15 with insets of 2 and 3 gives a band of 20.
        return insets == null ? height : height + insets.top + insets.bottom;
    }

    @Override
    public String toString() {
        return "Surround";
    }
}
