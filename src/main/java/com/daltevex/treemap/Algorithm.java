package com.daltevex.treemap;

import com.daltevex.properties.MutableProperties;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Treemap algorithm interface.
 *
 */
public interface Algorithm {

    /**
     * These settings belong to the instance. The factory hands out shared instances, so a change
     * here reaches every user of that instance.
     */
    MutableProperties getProperties();

    <N, Row, Column> Iterable iterator(TreeMapModel<N, Row, Column> model, N node);

    <N, Row, Column> void startLayout(Rectangle2D collectingArea, TreeMapModel<N, Row, Column> model,
                                      N node, TreeMapWorker worker);

    /**
     * Calculates a depth-first layout - i.e. hierarchically.
     *
     * This algorithm is responsible for both calculating the shape of the node and calculating the layout of its children.
     *
     * @param collectingArea   the area to make the layout in.
     * @param parentNode       the parent.
     * @param childNodes       the parent's child nodes.
     * @param proportionalArea the proportional area available to the parent's children.
     * @param depth            the depth in the hierarchy of the parent's children.
     * @param maximumDepth     the maximum tree depth.
     * @param worker           the TreeMapWorker - check for cancellation requests.
     * @return a flag to indicate if the parent should be proportionally sized or have a fixed size.
     */
    boolean depthFirstLayout(Shape collectingArea,
                             MutableTreeMapNode parentNode, MutableTreeMapNode[] childNodes,
                             double proportionalArea, int depth, int maximumDepth, TreeMapWorker worker);

    /**
     * Calculates a breadth-first layout, laying out all children of a parent together.
     *
     * @param collectingArea   the area to make the layout in.
     * @param parentNode       the parent.
     * @param childNodes       the parent's child nodes.
     * @param proportionalArea the proportional area available to the parent's children.
     * @param depth            the depth in the hierarchy of the parent's children.
     * @param maximumDepth     the maximum tree depth.
     * @param worker           the TreeMapWorker - check for cancellation requests.
     * @return a flag to indicate if the parent should be proportionally sized or have a fixed size.
     */
    boolean breadthFirstLayout(Shape collectingArea, MutableTreeMapNode parentNode,
                               MutableTreeMapNode[] childNodes, double proportionalArea, int depth,
                               int maximumDepth, TreeMapWorker worker);

    <N, Row, Column> void finishLayout(Rectangle2D collectingArea, TreeMapModel<N, Row, Column> model, N node);

    /**
     * Whether this layout can be computed inside the given area. The matrix and bar layouts accept
     * only a Rectangle2D, because they read the area's bounds as a rectangle.
     */
    boolean isCompatible(Shape area);

    boolean isRenderingLeafLabelsSupported();

    boolean isRenderingParentLabelSupported();

    boolean isColorParent();

    boolean isChildContained();

    /**
     * Does the laying out produce a space filling or overlapping layout?
     * Whereas a space filling layout can generate weights for children so that they sum up to 1,
     * an overlapping layout cannot.
     */
    boolean isSpaceFilling();

}
