/*
 * Paints labels for inner nodes, meaning those that are neither root nor leaf, clipped to each
 * node's rectangle. It draws only when the layout algorithm of the parent's group-by field
 * supports parent labels, and it hands the drawing to the labeling of the node's own group-by
 * field.
 */
package com.daltevex.treemap;

import com.daltevex.utils.TypeUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Renders the labels of parent nodes.
 */
class ParentLabelRenderer<C, N, Row, Column> extends TreeMapRenderingBase<C, N, Row, Column>  {

    @Override
    public int getLevelCount(TreeMapModel<N, Row, Column> model) {
        TreeMapField field = model.getSettings().getHeightTreeMapField();
        // Two levels when the height field is valid and numeric or temporal, otherwise one;
        // paintNode passes the level and this count on to the labeling.
        return field.isValid() && (TypeUtils.isNumericType(field.getType()) || TypeUtils.isTemporalType(field.getType())) ? 2 : 1;
    }

    @Override
    public boolean isPaintable(TreeMapView<C, N, Row, Column> view, N node) {
        TreeMapModel model = view.getModel();
        return !model.isRoot(node) && !model.isLeaf(node);
    }

    @Override
    public void paintNode(Graphics2D g2D, TreeMapView<C, N, Row, Column> view, N node, int level, int levelCount, Rectangle rect, Shape bounds) {
        if (rect.width > 0 && rect.height > 0) {
            // The previous clip is saved and restored afterwards so later painting is not confined
            // to this node's rectangle.
            Shape oldClip = g2D.getClip();
            g2D.clip(rect);
            TreeMapModel model = view.getModel();
            if (model.getSettings().getFieldSettings(model.getGroupByField(model.getParent(node))).getAlgorithm().isRenderingParentLabelSupported()) {
                view.getModel().getSettings().getFieldSettings(view.getModel().getGroupByField(node)).getLabeling().paintParent(g2D, rect, node, view, level, levelCount);
            }
            g2D.setClip(oldClip);
        }
    }
}
