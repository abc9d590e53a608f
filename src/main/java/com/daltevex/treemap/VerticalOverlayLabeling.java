package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

/**
 * Overlaid labeling, vertically from bottom to top.
 */
class VerticalOverlayLabeling<N, Row, Column> extends AbstractLabeling<N, Row, Column> {
    @Override
    public void paintParent(Graphics2D g2D, Rectangle rect, N node, TreeMapView view, int level, int levelCount) {
        // Draws only on the last level pass.
        if (level == levelCount - 1) {
            Rectangle r = new Rectangle(rect.x + 2, rect.y, rect.width - 4, rect.height);
            // Insets 2 pixels twice: r trims rect, then the created graphics trims r again.
            Graphics2D g = (Graphics2D) g2D.create(r.x + 2, r.y, r.width - 4, r.height);

            FontRenderContext frc = g.getFontRenderContext();
            Font font = g.getFont();
            TextLayout tl = new TextLayout(view.getModel().getLabelName(node), font, frc);
            Rectangle2D rText = tl.getBounds();
            // Scales the turned text to fit with 4 pixels of margin on each axis.
            double scale = Math.min((r.getWidth() - 4) / rText.getHeight(),
                    (r.getHeight() - 4) / rText.getWidth());
            g.translate(-rText.getY() * scale, r.getHeight() - 2 + rText.getX() * scale);

            // After moving to the bottom-left of the scaled text, a quarter turn counter-clockwise
            // makes the text read bottom to top.
            g.rotate(-Math.PI / 2);
            g.scale(scale, scale);

            // Dark grey with alpha 191 of 255, about 75% opaque.
            g.setColor(new Color(80, 80, 80, 191));
            tl.draw(g, 0, 0);
            g.dispose();
        }
    }

    @Override
    public String toString() {
        return "Overlaid (Vertical)";
    }
}
