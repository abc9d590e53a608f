/*
 * Wraps a TreeMapModel and answers most tree, value, selection and filter queries by delegating to
 * it. On top of that it keeps independent X and Y variable selections, each with a combo box model
 * that offers only numeric or temporal fields. It also holds a settings object built on the same
 * tree map model. The constructor pre-selects the first two Number-typed columns as X and Y. The
 * field-level numeric range either comes from the wrapped model or, when filtered results are
 * hidden and the view is narrowed, from a scan of the visible leaves. getPaint turns a node's
 * colour into a radial gradient for cushion rendering.
 */
package com.daltevex.treeplot;

import com.daltevex.filter.MutableFilter;
import com.daltevex.helper.ColorHelper;
import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.treemap.CushionRendering;
import com.daltevex.treemap.NoTreeMapField;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapModel;
import com.daltevex.treemap.VariablesComboBoxModel;
import com.daltevex.utils.TypeUtils;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.ComboBoxModel;

/**
 * Default TreePlotModel implementation adding settings and some forwarding
 * methods to a TreeMapModel implementation
 */
public class DefaultTreePlotModel<N, Row, Column> implements TreePlotModel<N, Row, Column> {

    /**
     * Every forwarding method delegates here; the same instance is also handed to the settings
     * object and to both combo box models.
     */
    private final TreeMapModel<N, Row, Column> treeMapModel;

    private final ComboBoxModel xComboBoxModel;
    private final ComboBoxModel yComboBoxModel;

    /**
     * Both selections start out holding a NoTreeMapField; the constructor then overwrites them and
     * passes null when no suitable column exists.
     */
    private final MutableSingleSelection<TreeMapField> xVariableSelection = new SimpleSingleSelection<TreeMapField>(new NoTreeMapField());
    private final MutableSingleSelection<TreeMapField> yVariableSelection = new SimpleSingleSelection<TreeMapField>(new NoTreeMapField());

    /**
     * Built from the same tree map model, so its delegating getters and setters act on that
     * model's settings.
     */
    private final TreePlotSettings settings;

    public DefaultTreePlotModel(final TreeMapModel<N, Row, Column> treeMapModel) {
        this.treeMapModel = treeMapModel;
        this.settings = new DefaultTreePlotSettings(treeMapModel);

        // The condition's cast in accept assumes every candidate is a TreeMapField; any other
        // object would raise ClassCastException. Acceptance is decided by TypeUtils on the field's
        // type, so both numeric and temporal fields are listed.
        xComboBoxModel = new VariablesComboBoxModel(treeMapModel, xVariableSelection, false, new Condition<TreeMapField>() {
            public boolean isNumericOrTemporal(TreeMapField treeMapField) {
                return TypeUtils.isNumericType(treeMapField.getType()) || TypeUtils.isTemporalType(treeMapField.getType());
            }

            @Override
            public boolean accept(Object object) {
                return isNumericOrTemporal((TreeMapField) object);
            }
        });

        // Same filter as for X, but bound to its own selection, so X and Y are chosen
        // independently.
        yComboBoxModel = new VariablesComboBoxModel(treeMapModel, yVariableSelection, false, new Condition<TreeMapField>() {
            public boolean isNumericOrTemporal(TreeMapField treeMapField) {
                return TypeUtils.isNumericType(treeMapField.getType()) || TypeUtils.isTemporalType(treeMapField.getType());
            }

            @Override
            public boolean accept(Object object) {
                return isNumericOrTemporal((TreeMapField) object);
            }
        });

        // Pre-set the X and Y variables
        TreeMapField xTreeMapField = null;
        // Columns are scanned in index order: the first Number column becomes X, the second
        // becomes Y, and the loop stops. For columns String, Integer, Double, Long, X is the
        // Integer column, Y is the Double column and Long is never looked at. With one numeric
        // column Y stays null; with none, both stay null.
        TreeMapField yTreeMapField = null;
        for (int column = 0; column < getColumnCount(); column++) {
            TreeMapField treeMapField = getTreeMapField(column);
            // The check uses the column class rather than the field type the combo filter tests,
            // so a temporal column is never pre-selected even though the combo offers it.
            if (Number.class.isAssignableFrom(getColumnClass(treeMapField.getIndex()))) {
                if (xTreeMapField == null) {
                    // Reads the field from the wrapped model by column, which is the same lookup
                    // getTreeMapField(column) forwards to.
                    xTreeMapField = treeMapModel.getTreeMapField(column);
                } else {
                    yTreeMapField = treeMapModel.getTreeMapField(column);
                    break;
                }
            }
        }
        // Null is passed straight to the selection when no Number column was found.
        xVariableSelection.setSelected(xTreeMapField);
        yVariableSelection.setSelected(yTreeMapField);
    }

    // Forwarding methods

    /** {@inheritDoc} */
    @Override
    public double getSize(N node) {
        return treeMapModel.getSize(node);
    }

    /** {@inheritDoc} */
    @Override
    public double getMaximumSize() {
        return treeMapModel.getMaximumSize();
    }

    /** {@inheritDoc} */
    @Override
    public double getMaximumSize(N treeNode) {
        // Only direct children are compared, and max starts at 0, so a leaf or childless node
        // yields 0 and negative sizes never win. For children of size 3, 7 and 5 the result is 7;
        // grandchildren are ignored.
        double max = 0;
        Iterable<N> children = getChildren(treeNode);
        for (Object child : children) {
            max = Math.max(getSize((N) child), max);
        }
        return max;
    }

    /**
     * Returns the TreeMapModel underneath
     *
     * @return TreeMapModel implementation
     */
    @Override
    public TreeMapModel<N, Row, Column> getTreeMapModel() {
        return treeMapModel;
    }

    // TreePlotModel implementation

    /** {@inheritDoc} */
    @Override
    public MutableSingleSelection<TreeMapField> getXVariable() {
        return xVariableSelection;
    }

    /** {@inheritDoc} */
    @Override
    public MutableSingleSelection<TreeMapField> getYVariable() {
        return yVariableSelection;
    }

    /** {@inheritDoc} */
    @Override
    public ComboBoxModel getXComboBoxModel() {
        return xComboBoxModel;
    }

    /** {@inheritDoc} */
    @Override
    public ComboBoxModel getYComboBoxModel() {
        return yComboBoxModel;
    }

    // Forwarding methods

    /** {@inheritDoc} */
    @Override
    public N getRoot() {
        return treeMapModel.getRoot();
    }

    /** {@inheritDoc} */
    @Override
    public N getCurrentRoot() {
        return treeMapModel.getCurrentRoot();
    }

    /** {@inheritDoc} */
    @Override
    public void setCurrentRoot(N currentRoot) {
        treeMapModel.setCurrentRoot(currentRoot);
    }

    /** {@inheritDoc} */
    @Override
    public MutableSingleSelection<N> getProbing() {
        return treeMapModel.getProbing();
    }

    /** {@inheritDoc} */
    @Override
    public Selection<N> getHighlighting() {
        return treeMapModel.getHighlighting();
    }

    /** {@inheritDoc} */
    @Override
    public MutableSelection<N> getSelection() {
        return treeMapModel.getSelection();
    }

    /** {@inheritDoc} */
    @Override
    public MutableFilter<N> getFilter() {
        return treeMapModel.getFilter();
    }

    /** {@inheritDoc} */
    @Override
    public MutableFilter<N> getSearch() {
        return treeMapModel.getSearch();
    }

    @Override
    public TreePlotSettings getSettings() {
        return settings;
    }

    /** {@inheritDoc} */
    @Override
    public Double getNumericMax(TreeMapField<N, Column> treeMapField) {
        // isHideFilterResults returns a Boolean that is unboxed here, so the setting must be
        // non-null. The root test compares references, so zooming into any subtree counts as
        // narrowed even with no active filter.
        final boolean respectFilter = getSettings().isHideFilterResults() && (getFilter().isActive() || getCurrentRoot() != getRoot());
        if (respectFilter) {
            Double max = null;
            // Walks every node under the current root depth first; only leaves the filter does not
            // mark as filtered contribute, and inner nodes are skipped. Non-Number values,
            // including null, are ignored. For leaf values 4, null and 9 the result is 9; with no
            // numeric leaf it is null.
            for (Object o : depthFirstIterator(getCurrentRoot())) {
                // The filter is cast to the raw MutableFilter type so that isFiltered can take the
                // untyped node.
                if (isLeaf((N) o) && ((MutableFilter) getFilter()).isFiltered(o) == false) {
                    Object value = getValueAt((N) o, treeMapField.getIndex());
                    if (value instanceof Number && value != null) {
                        final Number number = (Number) value;
                        if (max == null) {
                            max = number.doubleValue();
                        } else {
                            max = Math.max(max, number.doubleValue());
                        }
                    }
                }
            }
            return max;
        } else {
            // With no filter to respect, the wrapped model's own range for the field is used.
            return treeMapModel.getNumericMax(treeMapField);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Double getNumericMin(TreeMapField<N, Column> treeMapField) {
        // Mirrors getNumericMax: same narrowing test and same leaf scan, but keeping the smallest
        // value. For leaf values 4, null and 9 the result is 4.
        final boolean respectFilter = getSettings().isHideFilterResults() && (getFilter().isActive() || getCurrentRoot() != getRoot());
        if (respectFilter) {
            Double min = null;
            for (Object o : depthFirstIterator(getCurrentRoot())) {
                if (isLeaf((N) o) && ((MutableFilter) getFilter()).isFiltered(o) == false) {
                    Object value = getValueAt((N) o, treeMapField.getIndex());
                    if (value instanceof Number && value != null) {
                        final Number number = (Number) value;
                        if (min == null) {
                            min = number.doubleValue();
                        } else {
                            min = Math.min(min, number.doubleValue());
                        }
                    }
                }
            }
            return min;
        } else {
            return treeMapModel.getNumericMin(treeMapField);
        }
    }

    /**
     * Unlike the field-level version, this looks only at the direct children of treeNode and uses
     * their aggregate values, so an inner child contributes its aggregate. Filtered children are
     * skipped whenever hiding is on, whether or not the filter is active. A null node or a node
     * without numeric children gives null.
     */
    @Override
    public Double getNumericMax(TreeMapField treeMapField, N treeNode) {
        Double max = null;
        if (treeNode != null) {
            final Iterable<N> children = getChildren(treeNode);
            for (Object child : children) {
                if (getSettings().isHideFilterResults() && ((MutableFilter) getFilter()).isFiltered(child)) {
                    continue;
                }
                Object value = getAggregateValue((N) child, treeMapField);
                if (value instanceof Number && value != null) {
                    final Number number = (Number) value;
                    if (max == null) {
                        max = number.doubleValue();
                    } else {
                        max = Math.max(max, number.doubleValue());
                    }
                }
            }
        }
        return max;
    }


    /**
     * Mirror of the per-node maximum; the early return gives null for a null node, and so does a
     * node with no numeric child.
     */
    @Override
    public Double getNumericMin(TreeMapField treeMapField, N treeNode) {
        Double min = null;
        if (treeNode == null) {
            return min;
        }

        final Iterable<N> children = getChildren(treeNode);
        for (Object child : children) {
            if (getSettings().isHideFilterResults() && ((MutableFilter) getFilter()).isFiltered(child)) {
                continue;
            }
            final Object value = getAggregateValue((N) child, treeMapField);
            if (value instanceof Number && value != null) {
                final Number number = (Number) value;
                if (min == null) {
                    min = number.doubleValue();
                } else {
                    min = Math.min(min, number.doubleValue());
                }
            }
        }
        return min;
    }


    /** {@inheritDoc} */
    @Override
    public Iterable<N> depthFirstIterator(N root) {
        return treeMapModel.depthFirstIterator(root);
    }

    /** {@inheritDoc} */
    @Override
    public TreeMapField getTreeMapField(int column) {
        return treeMapModel.getTreeMapField(column);
    }

    /**
     * Name lookup forwards to getTreeMapFieldByName on the wrapped model.
     */
    @Override
    public TreeMapField getTreeMapField(String name) {
        return treeMapModel.getTreeMapFieldByName(name);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isLeaf(N treeNode) {
        return treeMapModel.isLeaf(treeNode);
    }

    /** {@inheritDoc} */
    @Override
    public N getParent(N child) {
        return treeMapModel.getParent(child);
    }

    /** {@inheritDoc} */
    @Override
    public String getColumnName(Column col) {
        return treeMapModel.getColumnName(col);
    }

    /** {@inheritDoc} */
    @Override
    public Object getValueAt(N node, Column col) {
        return treeMapModel.getValueAt(node, col);
    }

    /** {@inheritDoc} */
    @Override
    public Object getAggregateValue(N node, TreeMapField treeMapField) {
        return treeMapModel.getAggregateValue(node, treeMapField);
    }

    /** {@inheritDoc} */
    @Override
    public Iterable<N> getChildren(N node) {
        return treeMapModel.getChildren(node);
    }

    /** {@inheritDoc} */
    @Override
    public Color getColor(N node) {
        return treeMapModel.getColor(node);
    }

    /** {@inheritDoc} */
    @Override
    public Paint getPaint(N treeNode, Shape shape, Rectangle itemBounds, boolean isLeaf) {
        // A node without a colour gets a null paint and no gradient is attempted.
        final Color color = getColor(treeNode);
        if (color == null) {
            return null;
        }

        // The gradient applies only to leaves wider than 6 pixels under cushion rendering. A width
        // of 6 gets the flat colour and a width of 7 gets the gradient; inner nodes and other
        // renderings always get the flat colour.
        if (itemBounds.width > 6 && isLeaf
                && getSettings().getRendering() instanceof CushionRendering) {
            // If the gradient classes cannot be loaded (NoClassDefFoundError) or a
            // SecurityException is raised, the error is swallowed and the flat colour below is
            // returned.
            try {
                // The centre stop is the colour brightened by 0.8 and desaturated, and the edge
                // stop is the original colour. The gradient is centred on the shape, its radius is
                // half the item width (a 40-pixel item gives 20), and NO_CYCLE keeps the edge
                // colour beyond the radius.
                final Color lighterColor = ColorHelper.desaturateColor(ColorHelper.brighter(color, 0.8));
                final Color darkerColor = color;
                final Rectangle2D bounds2D = shape.getBounds2D();
                return new RadialGradientPaint(
                        new Point2D.Double(bounds2D.getCenterX(), bounds2D.getCenterY()),
                        itemBounds.width / 2f, new float[]{0, 1},
                        new Color[]{lighterColor, darkerColor},
                        MultipleGradientPaint.CycleMethod.NO_CYCLE);
            } catch (NoClassDefFoundError ignored) {

            } catch (SecurityException ignored) {

            }
        }
        // Flat-colour result for every case the gradient branch did not return from.
        return color;
    }

    /** {@inheritDoc} */
    @Override
    public String getStringValue(N node, TreeMapField treeMapField) {
        return treeMapModel.getStringValue(node, treeMapField);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isRoot(N treeNode) {
        return treeMapModel.isRoot(treeNode);
    }

    /** {@inheritDoc} */
    @Override
    public int getColumnCount() {
        return treeMapModel.getColumnCount();
    }

    /** {@inheritDoc} */
    @Override
    public Class<?> getColumnClass(Column col) {
        return treeMapModel.getColumnClass(col);
    }

    /**
     * The group-by, size, height and colour combo models come directly from the wrapped model
     * rather than being built here like the X and Y models.
     */
    @Override
    public ComboBoxModel getGroupByModel() {
        return treeMapModel.getGroupByModel();
    }

    @Override
    public ComboBoxModel getSizeModel() {
        return treeMapModel.getSizeModel();
    }

    @Override
    public ComboBoxModel getHeightModel() {
        return treeMapModel.getHeightModel();
    }

    @Override
    public ComboBoxModel getColorModel() {
        return treeMapModel.getColorModel();
    }
}
