package com.daltevex.treemap;

import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Data model of a treemap: the rows of a table grouped into a tree by the settings' group-by
 * fields, with the sizes, colours and values of its nodes and the shapes of its layout.
 */
public interface TreeMapModel<N, Row, Column> {

    /**
     * Never null.
     */
    TreeMapSettings getSettings();

    void addListener(TreeMapListener listener);

    void removeListener(TreeMapListener listener);

    /**
     * The model root is at level 0; getCurrentRoot may lie below it.
     */
    N getRoot();

    /**
     * The node the view shows; the root unless drilled down.
     */
    N getCurrentRoot();

    /**
     * The current root is part of what treeMapChanged reports, so listeners hear of this change.
     */
    void setCurrentRoot(N node);

    N getParent(N node);

    boolean isRoot(N node);

    boolean isLeaf(N node);

    Iterable<N> getChildren(N node);

    /**
     * Depth below the model root, which is at level 0.
     */
    int getLevel(N node);

    /**
     * Node first, then each child's subtree in turn.
     */
    Iterable<N> preorderEnumeration(N node);

    /**
     * Starts with node, then gives each level below it in turn.
     */
    Iterable<N> breadthFirstIterator(N node);

    /**
     * Post-order: every node comes after its children, and node comes last.
     */
    Iterable<N> depthFirstIterator(N node);

    /**
     * Computes the shapes of all nodes within the settings' dimension. A cancelled worker stops
     * it; the worker may be null.
     */
    void layout(TreeMapWorker worker);

    /**
     * The shape the layout gave the node, in world coordinates; null when it got none.
     */
    Shape getShape(N node);

    Rectangle2D getBounds(N node);

    /**
     * getTreeMapField takes indices from 0 to getColumnCount() - 1.
     */
    int getColumnCount();

    /**
     * The same instance for a column on every call.
     */
    TreeMapField<N, Column> getTreeMapField(int column);

    String getColumnName(Column column);

    Class<?> getColumnClass(Column column);

    Object getValueAt(N node, Column column);

    /**
     * A leaf's value, or the field's aggregation of the children for a group.
     */
    Object getAggregateValue(N node, TreeMapField field);

    String getStringValue(N node, TreeMapField field);

    /**
     * The text of a node: a group's value, never null nor empty.
     */
    String getLabelName(N node);

    /**
     * The field whose value a group stands for; for the root and the leaves, a field that is not
     * valid.
     */
    TreeMapField getGroupByField(N node);

    /**
     * The field that groups the node's children.
     */
    TreeMapField getChildrenGroupByField(N node);

    boolean isEveryValueUnique(TreeMapField field);

    /**
     * Over all rows; dates count as their milliseconds. Null when the field has no such value.
     */
    Double getNumericMin(TreeMapField field);

    /**
     * The same rules as getNumericMin.
     */
    Double getNumericMax(TreeMapField field);

    /**
     * A leaf's scaled size, or the sum of a group's children.
     */
    double getSize(N node);

    /**
     * Null when there is no colour to map.
     */
    Color getColor(N node);

    /**
     * The shaded cushion of the node at its world size; null when it has none.
     */
    BufferedImage getCushionImage(N node);

    Color getCushionColor(N node);

    double getNormalizedLightSourceX();

    double getNormalizedLightSourceY();

    double getNormalizedLightSourceZ();

    /**
     * Filter and search are mutable, so their owners can change them after the model is built.
     */
    MutableFilter<N> getFilter();

    MutableFilter<N> getSearch();

    /**
     * The probed node's ancestors.
     */
    Selection<N> getHighlighting();

    /**
     * The node under the pointer.
     */
    MutableSingleSelection<N> getProbing();

    MutableSelection<N> getSelection();
}
