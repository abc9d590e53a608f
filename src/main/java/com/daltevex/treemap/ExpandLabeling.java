/*
 * Paints a parent node's header label enlarged to fill as much of the node's area as fits, at half
 * opacity, only on the last paint pass. The header renderer is measured at the field's header
 * font, scaled up by the fit ratio and measured again. For arc shapes the label is centred on the
 * centroid and narrowed to the arc's chord; any other shape uses the whole clip.
 */
package com.daltevex.treemap;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

import javax.swing.CellRendererPane;

/**
 * Labeling that scales the parent headers up to fill their area.
 *
 */
public class ExpandLabeling<N, Row, Column> extends AbstractLabeling<N, Row, Column> {
    /**
     * The renderer pane for painting labels.
     */
    private final CellRendererPane rendererPane = new CellRendererPane();

    public void paintParent(Graphics2D g,
                            Rectangle clip,
                            N node,
                            TreeMapView view,
                            int pass,
                            int maxPass) {
        // Only the final pass paints, and only when the area is wider than 20 and taller than 16
        // pixels.
        if (pass == maxPass - 1 && clip.width > 20 && clip.height > 16) {
            final TreeMapModel model = view.getModel();
            // The previous composite is saved so that it can be restored after the
            // half-transparent label is painted.
            final Composite composite = g.getComposite();
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            final Component rendererComponent = view.getHeaderRenderer().getTreeMapHeaderRendererComponent(model,
                    node,
                    new Dimension(clip.width, clip.height));
            final TreeMapField field = model.getGroupByField(node);
            final Font font = model.getSettings().getFieldSettings(field).getHeaderFont();
            rendererComponent.setFont(font);
            final Dimension size = rendererComponent.getPreferredSize();
            // The scale that makes the label just fit: a 200x100 clip and a 50x20 label give
            // min(4, 5) = 4.
            final float ratio = Math.min((float) clip.getWidth() / (float) size.getWidth(),
                    (float) clip.getHeight() / (float) size.getHeight());
            // The font is only ever enlarged: a 12-point font with ratio 4 becomes 48, while a
            // ratio of 0.5 keeps it at 12.
            final float newSize = Math.max(font.getSize2D(), font.getSize2D() * ratio);
            final Color foreground = model.getSettings().getFieldSettings(field).getHeaderForeground();
            final Color background = model.getSettings().getFieldSettings(field).getHeaderEffectColor();
            rendererComponent.setFont(font.deriveFont(newSize));
            rendererComponent.setForeground(foreground);
            rendererComponent.setBackground(background);

            // Measured again at the enlarged font, since the label's layout changes with its size.
            final Dimension enlargedSize = rendererComponent.getPreferredSize();

            final Shape shape = model.getShape(node);
            final Point2D centroid;
            if (shape instanceof Arc2D) {
                centroid = getCentroid(shape);
            }
            else {
                centroid = null;
            }

            final Rectangle labelBounds;
            if (centroid != null) {
                int labelFitWidth = enlargedSize.width;
                if (shape instanceof Arc2D) {
                    Arc2D arc = (Arc2D) shape;

                    Point2D front = arc.getStartPoint();
                    Point2D back = arc.getEndPoint();

                    // The arc's start and end points are mapped to the screen, and the distance
                    // between them caps the label width.
                    int availableWidth = (int) new Point2D.Double(view.worldToScreenX(front.getX()), view.worldToScreenY(front.getY())).distance(new Point2D.Double(view.worldToScreenX(back.getX()), view.worldToScreenY(back.getY())));

                    labelFitWidth = Math.min(availableWidth, labelFitWidth);
                }

                final int width = labelFitWidth;
                final int height = enlargedSize.height;
                // The label is centred on the centroid's screen position: centroid x 300 and width
                // 120 give x 240.
                final int x = view.worldToScreenX(centroid.getX()) - width / 2;
                final int y = view.worldToScreenY(centroid.getY()) - height / 2;

                // Intersecting with the clip keeps the label inside the node's area.
                labelBounds = new Rectangle(x, y, width, height).intersection(clip);
            }
            else {
                labelBounds = clip;
            }
            rendererPane.paintComponent(g, rendererComponent, null, labelBounds);
            // Restoring the saved composite keeps the 0.5 alpha from affecting later painting.
            g.setComposite(composite);
        }
    }

    public String toString() {
        return "Expand";
    }
}
