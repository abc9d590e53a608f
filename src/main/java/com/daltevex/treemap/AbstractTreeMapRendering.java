/*
 * Renders tree-map nodes on a Swing component in one or two passes. When the height field is valid
 * and numeric or temporal, getPasses asks for a second pass: getOrder then yields only leaves,
 * sorted by screen position, and getRenderedShape shifts each leaf up and left in proportion to
 * its height value. paintParent fills parent areas in pass 0, while paintBackground and paintLabel
 * act only in the last pass, each clipping to the rendered shape and restoring the previous clip
 * afterwards. Background images, icons and labels are stamped through one CellRendererPane using
 * components shared by every instance.
 */
package com.daltevex.treemap;

import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.treemap.tagcloud.TextShape;
import com.daltevex.utils.TypeUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Helper class to render <code>TreeMapModel</code>s on JComponents.
 */
abstract class AbstractTreeMapRendering<C, N, Row, Column> implements Rendering<C, N, Row, Column> {

    protected static final float COLOR_SIMILARITY_THRESHOLD = 0.5f;

    /**
     * Stamps the image panel, icon label and label renderer onto the graphics at a given rectangle
     * without adding them to a visible component tree.
     */
    private final CellRendererPane rendererPane;

    /**
     * Shared by every instance; paintBackground sets its image right before stamping it.
     */
    private final static ScaledImagePanel imagePanel = new ScaledImagePanel();
    /**
     * Shared by every instance; paintBackground sets its icon and clears its text right before
     * stamping it.
     */
    private final static JLabel iconLabel = new JLabel();

    public AbstractTreeMapRendering() {
        rendererPane = new CellRendererPane();
    }

    static {
        // Background images are drawn at half opacity on a transparent panel, so the node colour
        // beneath stays visible.
        imagePanel.setAlpha(0.5f);
        imagePanel.setOpaque(false);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * The number of passes for this rendering.
     *
     * @param model the tree map model
     * @return the number of needed passes
     */
    @Override
    public int getPasses(TreeMapModel<N, Row, Column> model) {
        final TreeMapField heightTreeMapField = model.getSettings().getHeightTreeMapField();
        // A second pass is needed only for raised leaves, which exist under the same condition
        // that getRenderedShape tests.
        if (heightTreeMapField.isValid() && (TypeUtils.isNumericType(heightTreeMapField.getType()) || TypeUtils.isTemporalType(heightTreeMapField.getType()))) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The rendering order for the nodes under a particular <code>node</code>.
     *
     * @param node the <code>TreeMapNode</code> for which to return the order.
     * @param pass the pass
     * @return the rendering order
     */
    @Override
    public Iterable<N> getOrder(final TreeMapView<C, N, Row, Column> view, N node, int pass) {
        // Pass 0 yields every node under node in preorder, so parents come before their children.
        switch (pass) {
            case 0:
                return view.getModel().preorderEnumeration(node);
            default:
                // leaves only, sorted by the position of their screen shapes
                List<N> list = new ArrayList<N>();
                for (N nn : view.getModel().preorderEnumeration(node)) {
                    if (view.getModel().isLeaf(nn)) {
                        list.add(nn);
                    }
                }
                Collections.sort(list, new Comparator<N>() {
                    @Override
                    public int compare(N t1, N t2) {
                        final Shape s1 = view.getScreenShape(t1);
                        final Shape s2 = view.getScreenShape(t2);
                        if (s1 != null) {
                            if (s2 != null) {
                                final Dimension dimension = view.getModel().getSettings().getDimension();
                                if (dimension != null) {
                                    final double width = dimension.getWidth();
                                    final double height = dimension.getHeight();
                                    // Each centre is normalised by the view size so both axes
                                    // weigh equally: in an 800x400 view a centre at (400, 100)
                                    // scores 0.5 + 0.25 = 0.75. Lower scores come first, so leaves
                                    // nearer the bottom-right are painted later, over those nearer
                                    // the top-left.
                                    return Double.compare(s1.getBounds2D().getCenterX() / width + s1.getBounds2D().getCenterY() / height, s2.getBounds2D().getCenterX() / width + s2.getBounds2D().getCenterY() / height);
                                } else {
                                    // Without a dimension the raw pixel coordinates are summed
                                    // instead.
                                    return Double.compare(s1.getBounds2D().getCenterX() + s1.getBounds2D().getCenterY(), s2.getBounds2D().getCenterX() + s2.getBounds2D().getCenterY());
                                }
                            } else {
                                // Nodes without a screen shape sort before every node that has
                                // one.
                                return 1;
                            }
                        } else if (s2 != null) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                return list;
        }
    }

    /**
     * Paints a parent node in a tree map.
     *
     * @param g      The graphics context
     * @param pass   The pass
     * @param bounds The screen bounds of the node to paint
     * @param shape  The screen shape of the node to paint
     */
    @Override
    public void paintParent(final Graphics2D g, final TreeMapView<C, N, Row, Column> view, N node, int pass, final Rectangle bounds, Shape shape) {
        final TreeMapModel model = view.getModel();
        // Parents are painted only in pass 0; leaves are ignored here.
        if (pass == 0) {
            if (!model.isLeaf(node)) {
                // figure out the current depth
                int depth = model.getLevel(node) - model.getLevel(model.getCurrentRoot());

                // figure out to use the "color parent" topology option.
                Algorithm algorithm = model.getSettings().getFieldSettings(model.getGroupByField(node)).getAlgorithm();
                //noinspection SimplifiableIfStatement
                if (!model.getSettings().getDepth().display(depth + 1) || !algorithm.isCompatible(model.getShape(node)) || algorithm.isColorParent()) {
                    // Depth counts levels below the current root, so display(depth + 1) asks
                    // whether this node's children are shown. If they are hidden, the algorithm
                    // cannot handle this node's shape, or colour-parent is on, the node goes
                    // through paintNode, except for the current root; otherwise its shape is
                    // filled as a nesting frame.
                    if (model.getCurrentRoot() != node) {
                        paintNode(g, view, node, pass, bounds, shape);
                    }
                } else {
                    // The group-by field's nesting background wins; the view background is the
                    // fallback.
                    Color nestingBackground = getNestingBackground(node, model);
                    if (nestingBackground != null) {
                        g.setPaint(nestingBackground);
                    } else {
                        g.setPaint(view.getBackground());
                    }
                    g.fill(shape);
                }
            }
        }
    }

    @Override
    public Shape getRenderedShape(TreeMapView<C, N, Row, Column> view, TreeMapModel<N, Row, Column> model, N node, Shape shape) {
        // Only leaves can be raised; parents and null nodes keep their layout shape.
        if (node != null && model.isLeaf(node)) {
            final TreeMapField heightTreeMapField = model.getSettings().getHeightTreeMapField();
            if (heightTreeMapField.isValid() && (TypeUtils.isNumericType(heightTreeMapField.getType()) || TypeUtils.isTemporalType(heightTreeMapField.getType()))) {
                final Double min = model.getNumericMin(heightTreeMapField);
                final Double max = model.getNumericMax(heightTreeMapField);
                Object value = model.getValueAt(node, (Column) heightTreeMapField.getIndex());
                if (value != null && max != null && min != null) {
                    double v = 0;
                    if (value instanceof Number) {
                        v = ((Number) value).doubleValue();
                    } else {
                        if (value instanceof Date) {
                            // Dates count as epoch milliseconds, so temporal fields scale like
                            // numbers; any other value type counts as 0.
                            v = ((Date) value).getTime();
                        }
                    }
                    final double range = max - min;
                    // Fraction of the field's min-to-max range, e.g. min 0, max 200 and value 50
                    // give 0.25.
                    double heightFraction = Math.abs((v - min) / range);
                    if (shape instanceof Rectangle2D) {
                        Rectangle2D rect2D = (Rectangle2D) shape;
                        // The negative offset is applied to both x and y, moving the leaf up and
                        // left: zoom 1, maximum height 0.1, an 800x600 dimension and fraction 0.25
                        // give (int) -(1 x 0.1 x 600 x 0.25) = -15 pixels.
                        final int translation = (int) (view.getZoomFactor() * -view.getModel().getSettings().getMaximumHeight() * Math.min(model.getSettings().getDimension().getWidth(), model.getSettings().getDimension().getHeight()) * heightFraction);
                        RectangularTransform t = new RectangularTransform();
                        t.translate(translation, translation);
                        return t.transform(rect2D);
                    }
                }
            }
        }
        // Non-rectangular shapes, and leaves lacking a value, a min or a max, are returned
        // unchanged.
        return shape;
    }

    @Override
    public void paintBackground(Graphics2D g, TreeMapView<C, N, Row, Column> view, N node, int pass, int maxPass, Rectangle bounds, Shape shape) {
        // Runs only in the last pass and uses the raised shape when there is one.
        if (pass == maxPass - 1) {
            final TreeMapModel model = view.getModel();

            // create clipping shape
            final Shape clipShape = getRenderedShape(view, model, node, shape);
            // Content goes into the inscribed rectangle of the rendered shape rather than its
            // bounds, so it stays inside non-rectangular shapes.
            final Rectangle r = getInscribedRectangle(clipShape);

            // The previous clip is saved for restoring at the end; clip() only intersects, so
            // without the restore later nodes would stay clipped to this shape.
            final Shape clip = g.getClip();
            g.clip(clipShape);

            final TreeMapField backgroundTreeMapField = model.getSettings().getBackgroundTreeMapField();
            // Nothing is drawn unless the field is valid and the content area is larger than one
            // pixel each way.
            if (backgroundTreeMapField.isValid() && r.width > 1 && r.height > 1) {

                // Image fields are stamped through the scaled panel, icon fields through the icon
                // label, and everything else as a text label.
                if (BufferedImage.class.isAssignableFrom(backgroundTreeMapField.getType())) {
                    final BufferedImage bufferedImage = (BufferedImage) model.getValueAt(node, backgroundTreeMapField.getIndex());
                    imagePanel.setImage(bufferedImage);
                    rendererPane.paintComponent(g, imagePanel, null, r);
                } else if (Icon.class.isAssignableFrom(backgroundTreeMapField.getType())) {
                    iconLabel.setIcon((Icon) model.getValueAt(node, backgroundTreeMapField.getIndex()));
                    iconLabel.setText(null);
                    rendererPane.paintComponent(g, iconLabel, null, r);
                } else {

                    Font font = view.getModel().getSettings().getFieldSettings(backgroundTreeMapField).getLabelingFont();
                    // Text needs more than five pixels of width and at least one font size of
                    // height.
                    if (r.width > 5 && r.height >= font.getSize2D()) {


                        // create JLabel renderer
                        JLabel renderer = view.getLabelRenderer().getTreeMapLabelRendererComponent(view, backgroundTreeMapField, node, new Dimension(r.width, r.height));

                        Color labelingEffectColor = model.getSettings().getFieldSettings(backgroundTreeMapField).getLabelingEffectColor();
                        Color labelingForeground = model.getSettings().getFieldSettings(backgroundTreeMapField).getLabelingForeground();
                        final Color color = model.getColor(node);
                        // Contrast enhancement adjusts the foreground against the node colour only
                        // when no labeling effect colour is set and both colours exist.
                        if (labelingForeground != null && labelingEffectColor == null && color != null) {
                            labelingForeground = model.getSettings().getFieldSettings(backgroundTreeMapField).getLabelingContrastEnhancement().adjustLabelColor(labelingForeground, color);
                        }

                        renderer.setFont(font);
                        renderer.setForeground(labelingForeground);
                        renderer.setBackground(labelingEffectColor);

                        // compute font size
                        final Dimension preferredSize = renderer.getPreferredSize();

                        float size;
                        if (view.getModel().getSettings().getFieldSettings(backgroundTreeMapField).getLabelingRendering() != EnhancedJLabel.Rendering.WordWrap) {
                            // both can't be maximum
                            float ratio = Math.min((float) r.getWidth() / (float) preferredSize.getWidth(), (float) r.getHeight() / (float) preferredSize.getHeight());
                            size = Math.max(font.getSize2D(), font.getSize2D() * ratio * 0.9f);
                        } else {
                            view.getModel().getStringValue(node, backgroundTreeMapField);
                            // Word-wrapped text is sized by fitTextInsideRectangle, still never
                            // below the base font size.
                            size = Math.max(font.getSize2D(), fitTextInsideRectangle(renderer, font, r));
                        }

                        // do we justify and cut labels?
                        if (size >= (font.getSize2D() / 4)) {
                            renderer.setFont(font.deriveFont(size));
                            if (view.getModel().getSettings().getFieldSettings(backgroundTreeMapField).getLabelingRendering() != EnhancedJLabel.Rendering.WordWrap) {
                                // With shrinking disabled and growth allowed, the refined font is
                                // never smaller than size.
                                final Font usedFont = scaleFontToFit(r, font, renderer, size, false, true);
                                renderer.setFont(usedFont);
                            }

                            // draw string
                            final Dimension preferredSize2 = renderer.getPreferredSize();
                            int y = 0;
                            // Vertical placement in the content area; text taller than the area
                            // starts at its top, and any other alignment value leaves y at 0.
                            switch (model.getSettings().getFieldSettings(backgroundTreeMapField).getLabelingVerticalAlignment()) {
                                case SwingConstants.CENTER:
                                    if (r.height > preferredSize2.height) {
                                        y = r.y + (r.height - preferredSize2.height) / 2;
                                    } else {
                                        y = r.y;
                                    }
                                    break;
                                case SwingConstants.TOP:
                                    y = r.y;
                                    break;
                                case SwingConstants.BOTTOM:
                                    if (r.height > preferredSize2.height) {
                                        y = r.y + (r.height - preferredSize2.height);
                                    } else {
                                        y = r.y;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The final paint rectangle comes from
                            // AbstractLabeling.findEnclosedRectangle, given the clip shape, the
                            // chosen top and the label's preferred height.
                            final Rectangle adjustedRectangle = AbstractLabeling.findEnclosedRectangle(clipShape, y, preferredSize2.height);
                            rendererPane.paintComponent(g, renderer, null, adjustedRectangle.x, adjustedRectangle.y, adjustedRectangle.width, adjustedRectangle.height);
                        }
                    }
                }
            }

            // restore original clip
            g.setClip(clip);
        }
    }

    @Override
    public Color getNestingBackground(N node, TreeMapModel model) {
        // Nesting background is configured per group-by field of the node.
        return model.getSettings().getFieldSettings(model.getGroupByField(node)).getNestingBackground();
    }

    /**
     * Rectangles use their bounds directly. Other shapes get their bounds shrunk by the square
     * root of 2 each way and centred: 100x100 bounds at (0, 0) give a 70x70 rectangle at (15, 15),
     * the square inscribed in a circle of that diameter.
     */
    private Rectangle getInscribedRectangle(Shape clipShape) {
        if (clipShape instanceof Rectangle2D) {
            return clipShape.getBounds();
        } else {
            final Rectangle bounds = clipShape.getBounds();
            final int width = (int) (bounds.width / Math.sqrt(2));
            final int height = (int) (bounds.height / Math.sqrt(2));
            return new Rectangle(bounds.x + (bounds.width - width) / 2, bounds.y + (bounds.height - height) / 2, width, height);
        }
    }

    /**
     * Scales a font and updates the JLabel text such that it fits into a rectangle.
     * The letters might be very small but at least all text is visible.
     */
    public static float fitTextInsideRectangle(JLabel label, Font font, Rectangle rectangle) {
        // scale to fit the longest word
        String labelText = label.getText();
        // Measures each space-separated word alone to find the widest one; the label text is
        // changed here and restored further down.
        final String[] words = label.getText().split(" ");
        double maxWidth = 0;
        String longestWord = null;
        for (String word : words) {
            label.setText(word);
            Dimension preferredSize = label.getPreferredSize();
            if (preferredSize.getWidth() > maxWidth) {
                maxWidth = preferredSize.getWidth();
                longestWord = word;
            }
        }

        label.setText(longestWord);
        Dimension preferredSize = label.getPreferredSize();
        // Ratio by which the widest word could grow to fill the rectangle; the derived font never
        // goes below the base size, because scaleFontToFit is told not to shrink.
        float ratio = Math.min((float) rectangle.getWidth() / (float) preferredSize.getWidth(), (float) rectangle.getHeight() / (float) preferredSize.getHeight());
        final Font usedFont = scaleFontToFit(rectangle, font, label, Math.max(font.getSize2D(), font.getSize2D() * ratio * 0.9f), false, true);
        float size = usedFont.getSize2D();
        label.setText(labelText);
        preferredSize = label.getPreferredSize();


        float scaledSize;
        do {
            // The ratio reduces to sqrt(rectangle height / preferred height): a preferred height
            // of 400 in a 100-pixel rectangle gives 0.5, halving the font; this repeats until the
            // label's preferred height fits.
            ratio = (float) Math.sqrt(((float) (rectangle.getWidth() * rectangle.getHeight())) / (float) ((rectangle.getWidth() * preferredSize.getHeight())));
            scaledSize = label.getFont().getSize2D() * ratio;
            label.setFont(label.getFont().deriveFont(scaledSize));
            preferredSize = label.getPreferredSize();
        } while (preferredSize.height > rectangle.height);
        // The result is the smaller of the widest-word size and the height-fitting size, and the
        // label is left with that font.
        size = Math.min(usedFont.getSize2D(), scaledSize);
        label.setFont(label.getFont().deriveFont(size));
        return size;
    }

    /**
     * Assumes content size grows linearly with font size: at size 10, a preferred content of 50x12
     * in 200x40 bounds without insets gives min(200 x 10 / 50, 40 x 10 / 12) x 0.9 = 30. The
     * component is left at fontSize; callers set the returned font themselves.
     */
    public static Font scaleFontToFit(Rectangle bounds, Font initialFont, JComponent c, float fontSize, boolean shrinkIfNecessary, boolean allowGrowth) {
        //fit output area to component width
        c.setFont(initialFont.deriveFont(fontSize));
        final Insets insets = c.getInsets();
        final double width = c.getPreferredSize().getWidth() - insets.left - insets.right;
        final double height = c.getPreferredSize().getHeight() - insets.top - insets.bottom;
        float fontScale = Math.min(
                ((float) bounds.width - insets.left - insets.right) * fontSize / (float) width,
                ((float) bounds.height - insets.top - insets.bottom) * fontSize / (float) height) * 0.9f;

        // Without shrinking the result is at least fontSize, without growth at most fontSize, and
        // with both false exactly fontSize.
        if (!shrinkIfNecessary) {
            fontScale = Math.max(fontSize, fontScale);
        }
        if (!allowGrowth) {
            fontScale = Math.min(fontSize, fontScale);
        }
        return initialFont.deriveFont(fontScale);
    }

    @Override
    public void paintLabel(final Graphics2D g, final TreeMapView<C, N, Row, Column> view, N node, int pass, int maxPass, Rectangle bounds, Shape shape) {
        // Leaf labels are painted only in the last pass, and only when the parent's algorithm is
        // absent or supports leaf labels.
        if (pass == maxPass - 1) {
            final TreeMapModel model = view.getModel();

            final Algorithm algorithm = model.getSettings().getFieldSettings(model.getGroupByField(model.getParent(node))).getAlgorithm();

            if (algorithm == null || algorithm.isRenderingLeafLabelsSupported()) {
                // create clipping shape
                final Shape clipShape = getRenderedShape(view, model, node, shape);

                final Shape clip = g.getClip();
                g.clip(clipShape);

                final Rectangle r = getInscribedRectangle(clipShape);

                // Drawing is delegated to the labeling configured for the node's group-by field,
                // with the rendered shape as clip and its inscribed rectangle as content area.
                model.getSettings().getFieldSettings(model.getGroupByField(node)).getLabeling().paintLeaf(g, clipShape, r, node, view);

                g.setClip(clip);
            }
        }
    }

    @Override
    public void paintParentBorder(final Graphics2D g, N node, Rectangle bounds, Shape shape, final TreeMapModel<N, Row, Column> model) {
        // Borders are drawn only for non-root inner nodes at least two pixels each way that are
        // neither filtered out nor hidden by search.
        if (bounds.width > 1 && bounds.height > 1) {
            if (!model.isRoot(node) && !model.isLeaf(node) && !model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)) {
                float thickness = (float) model.getSettings().getFieldSettings(model.getGroupByField(node)).getBorderThickness();
                // Text shapes get no border; the caller's stroke is restored afterwards.
                if (thickness > 0 && !(shape instanceof TextShape)) {
                    Stroke initialStroke = g.getStroke();

                    g.setStroke(new BasicStroke(thickness));
                    g.setPaint(model.getSettings().getFieldSettings(model.getGroupByField(node)).getBorderColor());
                    g.draw(shape);

                    g.setStroke(initialStroke);
                }
            }
        }
    }

    @Override
    public void paintParentHighlight(final Graphics2D g, final TreeMapView<C, N, Row, Column> view, N node, int pass, final Rectangle bounds, final Shape shape) {
        final TreeMapModel model = view.getModel();

        // Selected visible non-root nodes get a two-pixel outline in the probing colour while
        // highlighting is active; the caller's stroke is restored.
        if (!model.isRoot(node) && !model.getFilter().isFiltered(node) && !model.getSearch().isFiltered(node)) {
            Stroke initialStroke = g.getStroke();
            if (model.getHighlighting().isActive()) {
                if (model.getHighlighting().isSelected(node)) {
                    g.setStroke(new BasicStroke(2));
                    g.setPaint(model.getSettings().getProbingColor());
                    g.draw(shape);
                    g.setStroke(initialStroke);
                }
            }
        }
    }

    /**
     * Transparent panel that draws its image scaled to fit, keeping the aspect ratio, centred,
     * with adjustable opacity.
     */
    private static class ScaledImagePanel extends JPanel {
        private BufferedImage image;

        /**
         * Fully opaque by default; the shared instance is set to 0.5 in the static block.
         */
        private float alpha = 1;

        public ScaledImagePanel() {
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            if (image != null) {
                Graphics2D g2 = (Graphics2D) g;

                Dimension size = getSize();
                // The scale fits both axes: a 200x100 panel and a 400x400 image give min(0.5,
                // 0.25) = 0.25, so the image is drawn 100x100 at (50, 0).
                final double scale = Math.min(size.getWidth()/image.getWidth(this), size.getHeight()/image.getHeight(this));

                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                final int w = (int) (image.getWidth(this) * scale);
                final int h = (int) (image.getHeight(this) * scale);
                g2.drawImage(image, (size.width - w) / 2, (size.height - h) / 2, w, h, this);
            }
        }

        public void setImage(BufferedImage image) {
            this.image = image;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }
    }
}
