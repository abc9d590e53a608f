/*
 * Combo box model listing the tree map model's fields that pass a filter, optionally headed by a
 * no-field entry, and keeping a selection in step with the combo box. The private constructor
 * fills the list and refreshes it whenever the table model changes. The public constructors then
 * link either a multi-element or a single-element selection in both directions: selection events
 * set the combo box's selected item, and content changes write the selected item back to the
 * selection.
 */
package com.daltevex.treemap;

import com.daltevex.hierarchy.Condition;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;

public class VariablesComboBoxModel<E> extends DefaultComboBoxModel {

    private final TreeMapModel model;

    private final Condition<TreeMapField> filter;

    /**
     * When true, index 0 holds the no-field entry, which refreshItems skips when collecting,
     * removing and placing fields.
     */
    private final boolean includeNoField;

    public VariablesComboBoxModel(final TreeMapModel model, final MutableSelection<E> selection, boolean includeNoField, Condition<TreeMapField> filter) {
        this(model, includeNoField, filter);

        selection.addSelectionListener(new SelectionListener<E>() {
            public void selectionChanged(SelectionEvent<E> e) {
                // The whole selected set becomes the selected item as one array.
                setSelectedItem(selection.getSelectedSet().toArray());
            }
        });
        setSelectedItem(selection.getSelectedSet().toArray());
        // Added after the first setSelectedItem, so that initial call does not write back into the
        // selection.
        addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                Object selectedItem = getSelectedItem();
                // A single item is wrapped in a one-element array because the selection is set
                // from an array.
                if (selectedItem instanceof Object[]) {
                    Object[] selections = (Object[]) selectedItem;
                    selection.setSelectedElements(selections);
                } else {
                    selection.setSelectedElements(new Object[] {selectedItem});
                }
            }
        });
    }

    public VariablesComboBoxModel(final TreeMapModel model, final MutableSingleSelection<E> selection, boolean includeNoField, Condition<TreeMapField> filter) {
        this(model, includeNoField, filter);

        selection.addSingleSelectionListener(new SingleSelectionListener<E>() {
            public void selectionChanged(SingleSelectionEvent<E> e) {
                setSelectedItem(e.getCurrentSelection());
            }
        });
        setSelectedItem(selection.getSelected());
        addListDataListener(new ListDataListener() {
            @Override
            public void intervalAdded(ListDataEvent e) {
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                Object selectedItem = getSelectedItem();
                Object selectedObject;
                // The selected item may be a tree path, an array or a plain object; a path gives
                // its last component, and an array gives its first element or null when it is
                // empty.
                if (selectedItem instanceof TreePath) {
                    selectedObject = ((TreePath) selectedItem).getLastPathComponent();
                } else if (selectedItem instanceof Object[]) {
                    Object[] selections = (Object[]) selectedItem;
                    if (selections.length > 0) {
                        selectedObject = selections[0];
                    } else {
                        selectedObject = null;
                    }
                } else {
                    selectedObject = selectedItem;
                }
                selection.setSelected(selectedObject);
            }
        });
    }

    /**
     * Each public constructor runs this first, so the list is filled before the selected item is
     * set.
     */
    private VariablesComboBoxModel(final TreeMapModel model, boolean includeNoField, Condition<TreeMapField> filter) {
        this.model = model;
        this.filter = filter;
        this.includeNoField = includeNoField;

        if (includeNoField) {
            addElement(new NoTreeMapField());
        }

        // Only table model changes trigger a refresh; other tree map changes are ignored.
        model.addListener(new TreeMapListener() {
            @Override
            public void treeMapChanged(TreeMapEvent evt) {
            }

            @Override
            public void tableModelChanged() {
                refreshItems();
            }
        });

        refreshItems();
    }

    /**
     * Brings the list in line with the current filtered fields without rebuilding it: fields no
     * longer present are removed, then the wanted fields are walked in model order and any field
     * not already at its position is inserted there.
     */
    private void refreshItems() {
        Set<TreeMapField> currentColumns = new LinkedHashSet<TreeMapField>();

        Set<TreeMapField> columns = new LinkedHashSet<TreeMapField>();

        // Starts past the no-field entry so only field items are collected.
        for (int i = (includeNoField ? 1 : 0); i < getSize(); i++) {
            TreeMapField column = (TreeMapField) getElementAt(i);
            currentColumns.add(column);
        }

        for (int i = 0; i < model.getColumnCount(); i++) {
            TreeMapField field = model.getTreeMapField(i);
            if (filter.accept(field)) {
                columns.add(field);
            }
        }

        Set<TreeMapField> removedColumns = new LinkedHashSet<TreeMapField>();
        removedColumns.addAll(currentColumns);
        removedColumns.removeAll(columns);
        for (TreeMapField removedColumn : removedColumns) {
            removeElement(removedColumn);
        }

        // For list A, C and fields A, B, C, A matches, B is inserted before C, and C then matches
        // at the next index.
        int i = (includeNoField ? 1 : 0);
        for (TreeMapField column : columns) {
            if (i >= getSize()) {
                addElement(column);
            } else if (!getElementAt(i).equals(column)) {
                insertElementAt(column, i);
            }
            i++;
        }

        // The range -1 to -1 signals a general contents change; it also reaches the listeners
        // added by the public constructors, which write the selected item back to the selection.
        fireContentsChanged(VariablesComboBoxModel.this, -1, -1);
    }
}
