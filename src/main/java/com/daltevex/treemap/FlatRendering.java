/*
 * Paints tree-map nodes as flat colored blocks in two phases, with optional dark outlines. Phase 0
 * fills the node's clip with the model color, or with the view background when the model's filter
 * or search excludes the node. Phase 1 fills the rendered shape inside the clip and shades the
 * strips below and to its right with darker tones, giving a raised, offset look. paintBorder
 * strokes unfiltered leaves in phase 0 with per-field thickness and color. The package-visible
 * bordered flag switches off both the phase-1 outlines and paintBorder.
 */
package com.daltevex.treemap;

import com.daltevex.treemap.tagcloud.TextShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

class FlatRendering<C, N, Row, Column> extends AbstractTreeMapRendering<C, N, Row, Column> {
    /**
     * Read on every paint call, so a change affects later paints.
     */
    boolean bordered = true;

    public void paintNode(Graphics2D graphics, TreeMapView<C, N, Row, Column> view, N node, int phase, Rectangle bounds, final Shape clip) {
        final TreeMapModel treeMapModel = view.getModel();
        final Color color = treeMapModel.getColor(node);

        switch (phase) {
            case 0:
                if (treeMapModel.getFilter().isFiltered(node) || treeMapModel.getSearch().isFiltered(node)) {
                    graphics.setPaint(view.getBackground());
                    // Excluded nodes are painted over with the background, so they vanish but
                    // still cover whatever was under their clip.
                    graphics.fill(clip);
                } else {
                    graphics.setPaint(color);
                    graphics.fill(clip);
                }
                break;
            case 1:
                if (!(treeMapModel.getFilter().isFiltered(node) || treeMapModel.getSearch().isFiltered(node))) {
                    // Phase 1 paints only rectangular clips; the rendered shape is cast to
                    // Rectangle2D as well, so it must be one.
                    if (clip instanceof Rectangle2D) {
                        Rectangle2D clipRect2D = (Rectangle2D) clip;
                        Rectangle2D renderedShapeRect2D = (Rectangle2D) getRenderedShape(view, treeMapModel, node, clip);
                        graphics.setPaint(color);
                        graphics.fill(renderedShapeRect2D);
                        // Bounds of 1 pixel or less in either direction skip the side strips and
                        // the outline.
                        if (bounds.width > 1 && bounds.height > 1) {
                            // Strip from the rendered shape's bottom edge to the clip's bottom
                            // edge; with rendered (0,0)-(8,8) inside clip (0,0)-(10,10) its
                            // corners are (0,8), (0,10), (10,10), (8,8).
                            Polygon bottom = new Polygon();
                            bottom.addPoint((int) renderedShapeRect2D.getMinX(), (int) renderedShapeRect2D.getMaxY());
                            bottom.addPoint((int) clipRect2D.getX(), (int) clipRect2D.getMaxY());
                            bottom.addPoint((int) clipRect2D.getMaxX(), (int) clipRect2D.getMaxY());
                            bottom.addPoint((int) renderedShapeRect2D.getMaxX(), (int) renderedShapeRect2D.getMaxY());

                            // Matching right-side strip, (8,8), (10,10), (10,0), (8,0) in the same
                            // example, filled one shade darker than the bottom strip.
                            Polygon right = new Polygon();
                            right.addPoint((int) renderedShapeRect2D.getMaxX(), (int) renderedShapeRect2D.getMaxY());
                            right.addPoint((int) clipRect2D.getMaxX(), (int) clipRect2D.getMaxY());
                            right.addPoint((int) clipRect2D.getMaxX(), (int) clipRect2D.getMinY());
                            right.addPoint((int) renderedShapeRect2D.getMaxX(), (int) renderedShapeRect2D.getMinY());
                            graphics.setColor(color.darker());
                            graphics.fill(bottom);
                            graphics.setColor(color.darker().darker());
                            graphics.fill(right);
                            if (bordered) {
                                graphics.setPaint(Color.darkGray);
                                graphics.draw(renderedShapeRect2D);
                                // Three lines join the rendered shape's corners to the clip's
                                // bottom-left, bottom-right and top-right corners, outlining the
                                // bevel.
                                graphics.drawLine((int) renderedShapeRect2D.getMinX(), (int) renderedShapeRect2D.getMaxY(), (int) clipRect2D.getX(), (int) clipRect2D.getMaxY());
                                graphics.drawLine((int) renderedShapeRect2D.getMaxX(), (int) renderedShapeRect2D.getMaxY(), (int) clipRect2D.getMaxX(), (int) clipRect2D.getMaxY());
                                graphics.drawLine((int) renderedShapeRect2D.getMaxX(), (int) renderedShapeRect2D.getMinY(), (int) clipRect2D.getMaxX(), (int) clipRect2D.getMinY());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only unfiltered leaves, in phase 0, with bounds above 1 pixel each way, get a border.
     */
    public void paintBorder(Graphics2D graphics, TreeMapView<C, N, Row, Column> view, N node, int phase, Rectangle bounds, Shape shape) {
        if (bordered) {
            if (phase == 0) {
                if (bounds.width > 1 && bounds.height > 1) {
                    TreeMapModel treeMapModel = view.getModel();
                    // draw the border
                    if (treeMapModel.isLeaf(node)) {
                        if (!(treeMapModel.getFilter().isFiltered(node) || treeMapModel.getSearch().isFiltered(node))) {
                            float borderThickness = (float) treeMapModel.getSettings().getFieldSettings(treeMapModel.getGroupByField(node)).getBorderThickness();
                            // Text shapes and non-positive thicknesses are skipped; the previous
                            // stroke is restored afterwards so later painting keeps its own
                            // stroke.
                            if (borderThickness > 0 && !(shape instanceof TextShape)) {
                                Stroke previousStroke = graphics.getStroke();
                                graphics.setStroke(new BasicStroke(borderThickness));
                                graphics.setPaint(treeMapModel.getSettings().getFieldSettings(treeMapModel.getGroupByField(node)).getBorderColor());
                                graphics.draw(shape);
                                graphics.setStroke(previousStroke);
                            }
                        }
                    }
                }
            }
        }
    }

    public String toString() {
        return "Flat";
    }
}
