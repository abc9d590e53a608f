/*
 * Defines what a tree plot reads from its data: the tree shape (root, current root, parent,
 * children, leaf tests), column and aggregate values per node, numeric ranges of fields, and
 * interaction state as separate probing, highlighting, selection, filter and search objects. Field
 * choices for the axes and for grouping, size, height and color are exposed as Swing combo box
 * models, and display options come from a TreePlotSettings object.
 */
package com.daltevex.treeplot;

import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapModel;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ComboBoxModel;

/**
 * Data model for (Tree Plots)
 *
 */
public interface TreePlotModel<N, Row, Column> {

    TreeMapModel<N, Row, Column> getTreeMapModel();

    MutableSingleSelection<TreeMapField> getXVariable();

    MutableSingleSelection<TreeMapField> getYVariable();

    ComboBoxModel getXComboBoxModel();

    ComboBoxModel getYComboBoxModel();

    double getSize(N node);

    double getMaximumSize();

    double getMaximumSize(N node);

    N getRoot();

    N getCurrentRoot();

    /**
     * Paired with getCurrentRoot; getRoot has no setter here, so the two roots are separate parts
     * of the contract.
     */
    void setCurrentRoot(N root);

    MutableSingleSelection<N> getProbing();

    /**
     * Only highlighting is returned as a read-only Selection; probing, selection, filter and
     * search come back as mutable types that callers may change.
     */
    Selection<N> getHighlighting();

    MutableSelection<N> getSelection();

    MutableFilter<N> getFilter();

    MutableFilter<N> getSearch();

    TreePlotSettings getSettings();

    Double getNumericMax(TreeMapField<N, Column> treeMapField);

    Double getNumericMin(TreeMapField<N, Column> treeMapField);

    Double getNumericMax(TreeMapField field, N node);

    Double getNumericMin(TreeMapField field, N node);

    Iterable<N> depthFirstIterator(N node);

    TreeMapField getTreeMapField(int column);

    TreeMapField getTreeMapField(String name);

    boolean isLeaf(N node);

    N getParent(N node);

    String getColumnName(Column column);

    Object getValueAt(N node, Column column);

    Object getAggregateValue(N node, TreeMapField treeMapField);

    Iterable<N> getChildren(N node);

    Color getColor(N node);

    Paint getPaint(N node, Shape shape, Rectangle bounds, boolean smallRendering);

    String getStringValue(N node, TreeMapField treeMapField);

    boolean isRoot(N node);

    int getColumnCount();

    Class<?> getColumnClass(Column column);

    ComboBoxModel getGroupByModel();

    ComboBoxModel getSizeModel();

    ComboBoxModel getHeightModel();

    ComboBoxModel getColorModel();

}
