package com.daltevex.treemap;

import com.daltevex.labeling.EnhancedJLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * An abstract class that implements the <code>Labeling</code> interface.
 *
 * @see Labeling
 */
public abstract class AbstractLabeling<N, Row, Column> implements Labeling<N, Row, Column> {

    /**
     * Only part of the zoom reaches the label font: size * (1 + (sqrt(zoom) - 1) * 0.15). At zoom
     * 4 this is 1.15, so 12pt becomes 13.8pt.
     */
    protected final static float SHARE_OF_ZOOM_FACTOR = 0.15f;
    protected static final float COLOR_SIMILARITY_THRESHOLD = 0.5f;

    /**
     * One pane is shared by all painting calls. Passing null instead of it makes paintFieldLabels
     * measure without painting.
     */
    private final CellRendererPane rendererPane = new CellRendererPane();

    @Override
    public Shape subtract(TreeMapModel<N, Row, Column> model, Shape bounds, N node) {
        return bounds;
    }

    @Override
    public int getTopSpace(TreeMapModel<N, Row, Column> model) {
        return 0;
    }

    @Override
    public int getLeftSpace(TreeMapModel<N, Row, Column> model) {
        return 0;
    }

    /**
     * Paints the <i>leaf</i> node areas of the visualization.
     *
     * @param g         the graphics context for painting the leaf areas.
     * @param shape     the leaf shape.
     * @param bounds    the surrounding rectangle of the leaf shape.
     * @param view      the entire <code>TreeMapView</code>.
     */
    @Override
    public void paintLeaf(Graphics2D g, Shape shape, Rectangle bounds, N node, TreeMapView view) {
        TreeMapModel model = view.getModel();

        // check whether we have to support leaf node labeling
        Algorithm algorithm = model.getSettings().getFieldSettings(model.getGroupByField(model.getParent(node))).getAlgorithm();
        // A null algorithm does not suppress labels; only an algorithm that declares no leaf-label
        // support does.
        if (algorithm != null && !algorithm.isRenderingLeafLabelsSupported()) {
            return;
        }

        // is this node filtered?
        if (model.getFilter().isFiltered(node) || model.getSearch().isFiltered(node)) {
            return;
        }

        TreeMapField[] labelFields = model.getSettings().getLabelTreeMapFields();

        // If no label fields are set return immediately.
        if (labelFields == null || labelFields.length <= 0) {
            return;
        }

        Object parent = model.getParent(node);
        int startY;
        // Leaf labels start below the parent's header spacing. The root draws no header, so its
        // children start at the cell top.
        if (!model.isRoot(parent)) {
            TreeMapFieldSettings parentFieldSettings = model.getSettings().getFieldSettings(model.getGroupByField(parent));
            startY = bounds.y + Math.round(parentFieldSettings.getLabeling().getTopHeaderSpacing(parent, node, view, model));
        } else {
            startY = bounds.y;
        }

        // paint labels that should be floating TOP
        int topHeight = startY;
        int labelFieldsCount = labelFields.length;
        List<TreeMapField> topFields = getFieldsByAlignment(model, labelFields, JLabel.TOP);
        if (topFields != null) {
            topHeight += paintFieldLabels(g, shape, bounds, node, view, model, topFields, rendererPane, topHeight);
            // Counts label fields not yet handled, so the center and bottom passes are skipped
            // once every field was top-aligned.
            labelFieldsCount -= topFields.size();
        }

        // paint labels that should be floating CENTER
        if (labelFieldsCount > 0) {
            List<TreeMapField> centerFields = getFieldsByAlignment(model, labelFields, JLabel.CENTER);
            if (centerFields != null) {
                // detect required label height
                int requiredHeight = paintFieldLabels(g, shape, bounds, node, view, model, centerFields, null, startY);

                // detect the best top location for floating CENTER labels
                int centerTopHeight = bounds.y + (bounds.height - requiredHeight) / 2;
                // Centred labels never move above labels already painted at the top; they are
                // pushed down instead.
                if (centerTopHeight > topHeight) {
                    topHeight = centerTopHeight;
                }

                paintFieldLabels(g, shape, bounds, node, view, model, centerFields, rendererPane, topHeight);

                topHeight += requiredHeight;

                labelFieldsCount -= centerFields.size();
            }
        }

        // paint labels that should be floating BOTTOM
        if (labelFieldsCount > 0) {
            final List<TreeMapField> bottomFields = getFieldsByAlignment(model, labelFields, JLabel.BOTTOM);
            if (bottomFields != null) {
                // detect required label height - a null renderer pane measures the labels without painting them
                int requiredHeight = paintFieldLabels(g, shape, bounds, node, view, model, bottomFields, null, startY);

                // detect the best top location for floating Bottom labels
                int bottomHeight = bounds.y + (bounds.height - requiredHeight);
                if (bottomHeight > topHeight) {
                    topHeight = bottomHeight;
                }

                paintFieldLabels(g, shape, bounds, node, view, model, bottomFields, rendererPane, topHeight);
            }
        }
    }

    /**
     * Returns null, not an empty list, when no field has this alignment; callers test for null.
     * Matching fields keep their order from labelFields.
     */
    private List<TreeMapField> getFieldsByAlignment(TreeMapModel model, TreeMapField[] labelFields, int alignment) {
        List<TreeMapField> fields = null;
        for (TreeMapField field : labelFields) {
            if (model.getSettings().getFieldSettings(field).getLabelingVerticalAlignment() == alignment) {
                if (fields == null) {
                    fields = new ArrayList<TreeMapField>();
                }
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Paints, or only measures when rendererPane is null. Returns the summed height of
     * non-floating labels. topHeight is a local copy, so the caller's position is not advanced.
     */
    private int paintFieldLabels(Graphics2D g, Shape shape, Rectangle bounds, N node, TreeMapView view, TreeMapModel model, List<TreeMapField> fields, CellRendererPane rendererPane, int topHeight) {
        int requiredHeight = 0;
        for (TreeMapField field : fields) {
            if (!field.isValid()) continue;

            // check whether all required properties for painting the label are set
            TreeMapFieldSettings fieldSettings = model.getSettings().getFieldSettings(field);
            Color effectColor = fieldSettings.getLabelingEffectColor();
            Color labelColor = fieldSettings.getLabelingForeground();
            // A foreground color is required; the effect color may be null and is then used as a
            // null background.
            if (labelColor == null) {
                continue;
            }
            Font font = fieldSettings.getLabelingFont();

            // Both flags are unboxed in the test below, so neither setting may be null.
            Boolean isShrinkText = fieldSettings.getLabelingShrinkTextToFitShape();
            Boolean isResizeText = fieldSettings.getLabelingResizeTextToFitShape();

            if (isShrinkText || isResizeText) {
                // In fit mode, cells 5 pixels wide or narrower get no label at all.
                if (bounds.width > 5) {
                    // paint with automatic resizing / shrinking
                    if ((isResizeText && bounds.height >= font.getSize2D()) || isShrinkText) {
                        // Init label renderer component and get its preferred size:
                        JLabel renderer = view.getLabelRenderer().getTreeMapLabelRendererComponent(view, field,
                                node, new Dimension(bounds.width, bounds.height));
                        if (renderer == null) {
                            continue;
                        }
                        renderer.setFont(font);

                        Color nodeColor = model.getColor(node);
                        // Contrast is adjusted only when no effect color is set and the node has a
                        // color to contrast with.
                        if (effectColor == null && nodeColor != null) {
                            //check color contrast:
                            labelColor = adjustLabelColor(fieldSettings, labelColor, nodeColor);
                        }

                        renderer.setForeground(labelColor);
                        renderer.setBackground(effectColor);
                        Dimension size = renderer.getPreferredSize();

                        // Check: do we need to resize the text to fit the bounds?
                        float newFontSize;
                        if (fieldSettings.getLabelingRendering() != EnhancedJLabel.Rendering.WordWrap) {
                            // Calculate new font size
                            final float scale = Math.min(
                                    (float) bounds.getWidth() / (float) size.getWidth(),
                                    (float) bounds.getHeight() / (float) size.getHeight()
                            );
                            // The 0.9 factor leaves a margin because the preferred size does not
                            // scale exactly with font size.
                            newFontSize = font.getSize2D() * scale * 0.9f;
                        } else {
                            // fit label to given shape w/ word wrapping
                            newFontSize = AbstractTreeMapRendering.fitTextInsideRectangle(renderer, font, bounds);
                        }

                        // u.i. sanity checks for upper and lower limits of font size:
                        // Without shrinking, the font never gets smaller than its initial size:
                        if (!isShrinkText) {
                            newFontSize = Math.max(font.getSize2D(), newFontSize);
                        }
                        // Without resizing, the font never gets larger than its initial size:
                        if (!isResizeText) {
                            newFontSize = Math.min(font.getSize2D(), newFontSize);
                        }

                        // avoid really tiny fonts altogether
                        if (newFontSize >= 4.0f) {
                            // Set new font size and estimate size constraints all over again:
                            renderer.setFont(font.deriveFont(newFontSize));

                            if (fieldSettings.getLabelingRendering() != EnhancedJLabel.Rendering.WordWrap) {
                                // Grow/Shrink the new font size until it "absolutely" fits
                                renderer.setFont(AbstractTreeMapRendering.scaleFontToFit(
                                        bounds, font, renderer, newFontSize, isShrinkText, isResizeText)
                                );
                            }

                            // Calculate size of label at new size:
                            size = renderer.getPreferredSize();

                            // paint label
                            if (rendererPane != null) {
                                // The label's x and width are narrowed to where the shape spans
                                // this horizontal band.
                                java.awt.Rectangle r = findEnclosedRectangle(shape, topHeight, size.height);
                                rendererPane.paintComponent(g, renderer, null, r.x, r.y, r.width, r.height);
                            }

                            // Floating labels take no vertical space, so the next label is drawn
                            // at the same y.
                            if (!fieldSettings.getLabelingFloat()) {
                                requiredHeight += size.height;
                                topHeight += size.height;
                            }
                        }
                    }
                }
            } else if (font.getSize() <= bounds.height && bounds.width > 4) {
                // paint with simple font height calculation, no automatic resize or shrink
                float newFontSize = font.getSize2D() * (1f + (((float) Math.sqrt(view.getZoomFactor())
                        - 1f) * SHARE_OF_ZOOM_FACTOR));
                final Font currentFont;
                // At zoom 1 the size is unchanged, so the existing font is reused.
                if (newFontSize != font.getSize2D()) {
                    currentFont = font.deriveFont(newFontSize);
                } else {
                    currentFont = font;
                }
                // The zoomed font may no longer fit, so the height check is repeated on its
                // integer size.
                if (currentFont.getSize() <= bounds.height) {
                    // Init label renderer component and get its preferred size:
                    Component renderer = view.getLabelRenderer().getTreeMapLabelRendererComponent(view, field, node, new Dimension(bounds.width, bounds.height));
                    if (renderer == null) {
                        continue;
                    }

                    Color nodeColor = model.getColor(node);
                    if (effectColor == null && nodeColor != null) {
                        //check color contrast:
                        labelColor = adjustLabelColor(fieldSettings, labelColor, nodeColor);
                    }
                    renderer.setFont(currentFont);
                    renderer.setForeground(labelColor);
                    renderer.setBackground(effectColor);

                    // draw label
                    if (topHeight + renderer.getMinimumSize().height > bounds.y + bounds.height)
                        break;

                    // Reached only when the label's minimum height ends above the cell bottom.
                    // Otherwise the loop stops for all remaining fields, not just this one.
                    Dimension size = renderer.getPreferredSize();
                    if (rendererPane != null) {
                        rendererPane.paintComponent(g, renderer, null, findEnclosedRectangle(shape, topHeight, size.height));
                    }

                    if (!fieldSettings.getLabelingFloat()) {
                        requiredHeight += size.height;
                        topHeight += size.height;
                    }
                }
            }
        }

        return requiredHeight;
    }

    /**
     * Adjusts the label color, e.g. to check if it contrasts sufficiently with it's background color.
     *
     * @param fieldSettings the field settings from which the label is taken.
     * @param labelColor the label's color so far.
     * @param bgColor    the background color from which to deduct a label color.
     * @return labelColor adjusted to background color.
     */
    protected Color adjustLabelColor(TreeMapFieldSettings fieldSettings, Color labelColor, Color bgColor) {
        // Subclasses can override this hook to replace the field's contrast enhancement.
        return fieldSettings.getLabelingContrastEnhancement().adjustLabelColor(labelColor, bgColor);
    }

    /**
     * Returns a band from y to y + height inside the shape. Rectangles give their full width.
     * Other shapes are sampled only at the band's top and bottom edges, so any narrowing between
     * those edges is not detected.
     */
    protected static Rectangle findEnclosedRectangle(Shape shape, int y, int height) {
        if (shape instanceof Rectangle) {
            Rectangle bounds = (Rectangle) shape;
            return new Rectangle(bounds.x, y, bounds.width, height);
        } else if (shape instanceof Rectangle2D) {
            Rectangle2D bounds = (Rectangle2D) shape;
            return new Rectangle((int) Math.ceil(bounds.getX()), y, (int) Math.floor(bounds.getWidth()), height);
        }

        Rectangle2D bounds2d = shape.getBounds2D();
        // A strip this thin samples the shape's horizontal extent at a single y.
        final double h = 0.001;
        Rectangle2D.Double top = new Rectangle2D.Double(bounds2d.getX(), y, bounds2d.getWidth(), h);
        Rectangle2D.Double bottom = new Rectangle2D.Double(bounds2d.getX(), y + height - h, bounds2d.getWidth(), h);

        Area shapeArea = new Area(shape);

        Area topArea = new Area(top);
        topArea.intersect(shapeArea);

        Area bottomArea = new Area(bottom);
        bottomArea.intersect(shapeArea);

        Rectangle2D topBounds = topArea.getBounds2D();
        Rectangle2D bottomBounds = bottomArea.getBounds2D();

        int x = (int) Math.ceil(Math.max(topBounds.getMinX(), bottomBounds.getMinX()));
        // Uses the overlap of both edges. Example: top spans 10..50 and bottom spans 20..45,
        // giving x=20 and width 25.
        int width = (int) Math.floor(Math.min(topBounds.getMaxX(), bottomBounds.getMaxX())) - x;

        return new Rectangle(x, y, width, height);
    }

    @Override
    public float getTopHeaderSpacing(N parent, N child, TreeMapView view, TreeMapModel model){
        return 0f;
    }

    public static double getArea(Shape shape) {
        // A null shape has area 0. The sign follows vertex order, so use Math.abs for the
        // magnitude. Curve control points count as polygon vertices. Example: the unit square in
        // order (0,0), (1,0), (1,1), (0,1) gives 1.
        return shape != null ? signedArea(getPoints(shape)) : 0.0d;
    }

    /**
     * Calculates the signed area of the polygon using the so called Shoelace formula.
     *
     * @param points the polygon's points. The polygon is closed implicitly, meaning the last point is connected with the
     *               first one.
     * @return the polygon's signed area.
     */
    private static double signedArea(Point2D[] points) {
        // An empty array gives 0.
        int n = points.length;
        double sum = 0;
        for (int i = 0; i < n; ++i) {
            // Wrapping j to 0 closes the polygon. A repeated closing point adds a zero term, so
            // closed and open point lists give the same area.
            int j = (i + 1) % n;
            sum += points[i].getX() * points[j].getY() - points[i].getY() * points[j].getX();
        }
        return sum / 2.0;
    }

    /**
     * Calculates the center of mass of a polygon given by its points.
     *
     * @param points the polygon's points. The polygon is closed implicitly, meaning the last point is connected with the
     *               first one.
     * @return a 2D point which is the polygon's center of mass.
     */
    public static Point2D calcCenterOfMass(Point2D[] points) {
        // Divides by 6 * signed area, so orientation cancels out. Collinear or fewer than three
        // points give zero area and an infinite or NaN result. Example: square (0,0), (2,0),
        // (2,2), (0,2) has A=4, cx=cy=24, and centroid (1,1).
        final int n = points.length;

        double cx = 0;
        double cy = 0;
        double A = signedArea(points);

        Point2D com = new Point2D.Double();
        double cross = 0;

        for (int i = 0; i < n; ++i) {
            int j = (i + 1) % n;
            cross = (points[i].getX() * points[j].getY()) - (points[j].getX() * points[i].getY());
            cx += (points[i].getX() + points[j].getX()) * cross;
            cy += (points[i].getY() + points[j].getY()) * cross;
        }

        double factor = 1.0 / (6.0 * A);
        com.setLocation(factor * cx, factor * cy);

        return com;
    }

    /**
     * Determines the center of mass of the given shape. The shape must describe a polygon with at least three points,
     * otherwise its center of mass is calculated incorrectly.
     *
     * @param shape the polygon's shape.
     * @return a 2D point that is the polygon's center of mass.
     */
    public static Point2D getCentroid(final Shape shape) {
        // calculate center of mass of polygon
        return calcCenterOfMass(getPoints(shape));
    }

    /**
     * Flattens the path into one point array: quad and cubic control points are taken as vertices,
     * and every subpath is appended to the same array.
     */
    public static Point2D[] getPoints(final Shape shape) {

        final List<Point2D> list = new ArrayList<Point2D>(32);
        final PathIterator iter = shape.getPathIterator(null);

        int lastStart = -1;
        while (!iter.isDone()) {
            final double[] coords = new double[6];
            final int type = iter.currentSegment(coords);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                    lastStart = list.size();
                    list.add(new Point2D.Double(coords[0], coords[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    list.add(new Point2D.Double(coords[0], coords[1]));
                    break;

                case PathIterator.SEG_QUADTO:
                    list.add(new Point2D.Double(coords[0], coords[1]));
                    list.add(new Point2D.Double(coords[2], coords[3]));
                    break;

                case PathIterator.SEG_CUBICTO:
                    list.add(new Point2D.Double(coords[0], coords[1]));
                    list.add(new Point2D.Double(coords[2], coords[3]));
                    list.add(new Point2D.Double(coords[4], coords[5]));
                    break;
                case PathIterator.SEG_CLOSE:
                    // A close before any move-to adds nothing.
                    if (lastStart >= 0) {
                        //add first point (again) to close polygon:
                        list.add(list.get(lastStart));
                    }
                    break;
            }

            iter.next();
        }

        final Point2D[] ret = new Point2D[list.size()];
        list.toArray(ret);

        return ret;
    }
}
