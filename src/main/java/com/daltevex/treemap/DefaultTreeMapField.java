/*
 * Treemap field backed by one model column: type, name and per-node value are each read from the
 * model for that column, and its settings come from the model's settings keyed by this field.
 */
package com.daltevex.treemap;

/**
 * Treemap field whose node values are taken from a column of the treemap model.
 */
public class DefaultTreeMapField<N,Column> extends AbstractTreeMapField<N,Column> {

    private final TreeMapModel treeMapModel;
    private final Column column;

    public DefaultTreeMapField(TreeMapModel treeMapModel, Column column) {
        // With assertions enabled, only String columns are accepted.
        assert column.getClass() == String.class;
        this.treeMapModel = treeMapModel;
        this.column = column;
    }

    public Class getType() {
        return treeMapModel.getColumnClass(column);
    }

    public String getName() {
        return treeMapModel.getColumnName(column);
    }

    public Object getValue(N node) {
        return treeMapModel.getValueAt(node, column);
    }

    /**
     * A field without a column is reported invalid.
     */
    public boolean isValid() {
        return column != null;
    }

    public String toString() {
        return getName();
    }

    public Column getIndex() {
        return column;
    }

    @Override
    protected TreeMapModel getTreeMapModel() {
        return treeMapModel;
    }

    public TreeMapFieldSettings getSettings() {
        return treeMapModel.getSettings().getFieldSettings(this);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final DefaultTreeMapField that = (DefaultTreeMapField) o;
        // Columns are compared by reference, not equals, so two fields are equal only when they
        // hold the same column object.
        return column == that.column;

    }

    @Override
    public int hashCode() {
        return column.hashCode();
    }
}
