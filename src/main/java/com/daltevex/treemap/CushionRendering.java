/*
 * Paints treemap nodes with a shaded cushion image in two passes chosen by the pass argument. Pass
 * 0 fills filtered or searched-out nodes with the view background and paints the others with the
 * model's cushion image, or with its cushion colour when no image is used. Pass 1 acts only on
 * rectangular, unfiltered nodes: it paints the cushion into an inner rectangle and darkens a
 * bottom strip and a right strip around it to give a raised look. Non-rectangular shapes are drawn
 * by masking the image through an offscreen buffer.
 */
package com.daltevex.treemap;

import com.daltevex.helper.OSHelper;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Cushion, i.e. paint a 3D illusion.
 *
 */
public class CushionRendering<C, N, Row, Column> extends AbstractTreeMapRendering<C, N, Row, Column> {

    private final boolean enabled = false;

    /**
     * Worked out once per class load from the OS and JDK checks; when true, the masked image is
     * also clipped to the shape.
     */
    private static final boolean macOsClipWorkaround = OSHelper.isMacOSX() && OSHelper.isJdk6Above() && !OSHelper.isJdk7Above();

    @Override
    public void paintNode(Graphics2D graphics, TreeMapView<C, N, Row, Column> view, N node, int pass, Rectangle r, Shape shape) {
        final TreeMapModel model = view.getModel();
        final Color color = model.getColor(node);

        switch (pass) {
            case 0 : {
                if (model.getFilter().isFiltered(node) || model.getSearch().isFiltered(node)) {
                    graphics.setPaint(view.getBackground());
                    graphics.fill(shape);
                } else {
                    BufferedImage image;
                    // Nodes 3 pixels or less wide or high skip the image and get a flat fill.
                    if (r.width > 3 && r.height > 3) {
                        image = view.getModel().getCushionImage(node);
                    } else {
                        image = null;
                    }

                    if (image != null) {
                        drawCushionImage(graphics, view, image, r, shape);
                    } else {
                        graphics.setPaint(model.getCushionColor(node));
                        graphics.fill(shape);
                    }
                }
                break;
            }
            case 1 : {
                if (!(shape instanceof Rectangle2D)) {
                    break;
                }

                if (!model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)) {
                    final Rectangle2D rect = (Rectangle2D) shape;
                    // Inner rectangle of the node as given by getRenderedShape; the gap between it
                    // and the full rectangle forms the bevel.
                    final Rectangle2D innerShape = (Rectangle2D) getRenderedShape(view, model, node, shape);

                    // Creating darker border
                    Polygon polygon1 = new Polygon();
                    // Bottom strip: a quadrilateral from the inner rectangle's bottom edge down to
                    // the outer rectangle's bottom edge.
                    polygon1.addPoint((int) innerShape.getMinX(), (int) innerShape.getMaxY());
                    polygon1.addPoint((int) rect.getX(), (int) rect.getMaxY());
                    polygon1.addPoint((int) rect.getMaxX(), (int) rect.getMaxY());
                    polygon1.addPoint((int) innerShape.getMaxX(), (int) innerShape.getMaxY());

                    // Right strip: from the inner rectangle's right edge out to the outer
                    // rectangle's right edge, sharing the bottom-right corner with the bottom
                    // strip.
                    Polygon polygon2 = new Polygon();
                    polygon2.addPoint((int) innerShape.getMaxX(), (int) innerShape.getMaxY());
                    polygon2.addPoint((int) rect.getMaxX(), (int) rect.getMaxY());
                    polygon2.addPoint((int) rect.getMaxX(), (int) rect.getMinY());
                    polygon2.addPoint((int) innerShape.getMaxX(), (int) innerShape.getMinY());

                    BufferedImage img = null;
                    if (r.width > 3 && r.height > 3) {
                        img = view.getModel().getCushionImage(node);
                    }

                    // The image is drawn only into the inner rectangle, while the flat fallback
                    // covers the whole shape; the bevel strips are then painted over it.
                    if (img != null) {
                        drawCushionImage(graphics, view, img, innerShape.getBounds(), innerShape);
                    } else {
                        graphics.setPaint(model.getCushionColor(node));
                        graphics.fill(shape);
                    }

                    // Creating darker border
                    graphics.setColor(color.darker());
                    graphics.fill(polygon1);
                    graphics.setColor(color.darker().darker());
                    graphics.fill(polygon2);
                }

                break;
            }
        }
    }

    /**
     * Draws the cushion image stretched to the rectangle r; for rectangles that is enough, while
     * other shapes need the image masked so only pixels inside the shape are painted.
     */
    private void drawCushionImage(Graphics2D graphics, TreeMapView<C, N, Row, Column> view, BufferedImage cushionImage, Rectangle r, Shape shape) {
        if (shape instanceof Rectangle2D) {
            // Use bilinear interpolation when upscaling
            if (r.width > cushionImage.getWidth() || r.height > cushionImage.getHeight()) {
                Object interpolation = graphics.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
                graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                graphics.drawImage(cushionImage, r.x, r.y, r.width, r.height, null);
                // The previous hint is put back only if one had been set; otherwise bilinear stays
                // on for later drawing.
                if (interpolation != null) {
                    graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
                }
            } else {
                graphics.drawImage(cushionImage, r.x, r.y, r.width, r.height, null);
            }
        } else {
            // The buffer is capped at the view size. Example: r of 400x300 in a 200x200 view gives
            // a 200x200 buffer, which drawImage later stretches back to 400x300.
            int width = Math.min(r.width, view.getSize().width);
            int height = Math.min(r.height, view.getSize().height);
            GraphicsConfiguration deviceGraphicsConfig = graphics.getDeviceConfiguration();
            BufferedImage buffer;
            if (deviceGraphicsConfig != null) {
                buffer = deviceGraphicsConfig.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
            } else {
                buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            }

            // Create frame buffer to mask alpha
            Graphics2D frameBufferGraphics = buffer.createGraphics();
            frameBufferGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            // Clear
            frameBufferGraphics.setComposite(AlphaComposite.Clear);
            frameBufferGraphics.fillRect(0, 0, width, height);

            // Render shape
            frameBufferGraphics.setComposite(AlphaComposite.Src);
            frameBufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            frameBufferGraphics.setColor(Color.WHITE);
            // The shape is moved to the buffer origin and scaled by buffer size over r's size, so
            // it lines up with the image drawn over the whole buffer.
            final AffineTransform translation = AffineTransform.getTranslateInstance(-shape.getBounds2D().getX(), -shape.getBounds2D().getY());
            Shape translatedShape = translation.createTransformedShape(shape);
            frameBufferGraphics.fill(AffineTransform.getScaleInstance(width / r.getWidth(), height / r.getHeight()).createTransformedShape(translatedShape));

            // Render image masked to shape
            frameBufferGraphics.setComposite(AlphaComposite.SrcAtop);
            frameBufferGraphics.drawImage(cushionImage, 0, 0, width, height, null);

            frameBufferGraphics.dispose();

            if (macOsClipWorkaround) {
                Shape clip = graphics.getClip();
                graphics.clip(shape);
                graphics.drawImage(buffer, r.x, r.y, r.width, r.height, null);
                graphics.setClip(clip);
            } else {
                graphics.drawImage(buffer, r.x, r.y, r.width, r.height, null);
            }
        }
    }

    @Override
    public void paintBorder(Graphics2D graphics, TreeMapView<C, N, Row, Column> view, N node, int pass, Rectangle r, Shape shape) {
    }

    public String toString() {
        return "Cushion";
    }
}
