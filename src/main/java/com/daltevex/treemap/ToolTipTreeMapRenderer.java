package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.Future;

import javax.swing.CellRendererPane;

/**
 * Lays out and paints the body of a tool tip: one row for each of the settings' tool tip fields,
 * the field's name in bold on the left and its value, stamped by the view's tooltip renderer, on
 * the right.
 */
public class ToolTipTreeMapRenderer<C, N, Row, Column> {

    private final CellRendererPane rendererPane = new CellRendererPane();

    public ToolTipTreeMapRenderer() {
    }

    /**
     * Paints the tool tip of a node, or only measures it when the graphics is null. The rows are
     * padded by vMargin on every side, and hMargin separates the names from the values; the tool
     * tip is the preferred width wide, or wider when the names leave no room for the values.
     *
     * @return the bounds of the tool tip, or null when there is nothing to show
     */
    public Rectangle drawToolTip(Graphics2D g, TreeMapView<C, N, Row, Column> view, TreeMapModel<N, Row, Column> model, N node,
                                 int preferredWidth, int hMargin, int vMargin) {
        final TreeMapTooltipRenderer<C, N, Row, Column> renderer = view.getTooltipRenderer();
        final TreeMapField[] fields = model.getSettings().getToolTipTreeMapFields();
        // With no node, no renderer or no fields there is nothing to measure, and null tells the
        // caller so.
        if (node == null || renderer == null || fields.length == 0) {
            return null;
        }
        // The names take the font of the first value component, in bold.
        Component component = renderer.getTooltipRendererComponent(view, fields[0], node, new Dimension(preferredWidth, 0));
        final Font nameFont = component.getFont().deriveFont(Font.BOLD);
        final FontMetrics metrics = component.getFontMetrics(nameFont);
        int nameWidth = 0;
        for (TreeMapField field : fields) {
            nameWidth = Math.max(nameWidth, metrics.stringWidth(field.getName()));
        }
        // vMargin also pads the left, so values start after it, the widest name and hMargin. For
        // example, margins of 4 and 8 with a 60 wide name give 72.
        final int valueX = vMargin + nameWidth + hMargin;
        // At least 1, so when the names take the whole preferred width the tool tip grows wider
        // rather than leaving the values no room.
        final int valueWidth = Math.max(1, preferredWidth - valueX - vMargin);

        int y = vMargin;
        for (TreeMapField field : fields) {
            component = renderer.getTooltipRendererComponent(view, field, node, new Dimension(valueWidth, 0));
            // A row is at least one line of the bold name font high, even when the value component
            // asks for less.
            final int height = Math.max(component.getPreferredSize().height, metrics.getHeight());
            // With no graphics only the heights are added up, so measuring and painting give the
            // same bounds.
            if (g != null) {
                g.setFont(nameFont);
                g.setColor(component.getForeground());
                g.drawString(field.getName(), vMargin, y + metrics.getAscent());
                rendererPane.paintComponent(g, component, null, valueX, y, valueWidth, height, true);
            }
            y += height;
        }
        // vMargin is added on the right and at the bottom, matching the padding at the left and
        // top.
        return new Rectangle(0, 0, valueX + valueWidth + vMargin, y + vMargin);
    }

    /**
     * Paints the node's tool tip with the view's model, unless the future is cancelled.
     */
    public void paint(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int preferredWidth, int hMargin, int vMargin, Future future) {
        final TreeMapModel<N, Row, Column> model = view.getModel();
        // A null future counts as not cancelled. A cancelled future, or a view with no model,
        // paints nothing.
        if (model != null && (future == null || !future.isCancelled())) {
            drawToolTip(g, view, model, node, preferredWidth, hMargin, vMargin);
        }
    }
}
