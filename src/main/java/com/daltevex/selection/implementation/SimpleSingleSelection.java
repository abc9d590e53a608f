/*
 * Keeps one element field that setSelected changes only when the new value differs by equals. It
 * then hands each listener an event built from the new value. clearSelection goes through
 * setSelected with null, so both paths share the same change check and notification.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one element or none. Listeners hear only real changes (by equals), so a listener that
 * writes the same element back does not loop.
 */
public class SimpleSingleSelection<E> implements MutableSingleSelection<E> {
    private final List<SingleSelectionListener<E>> listeners = new CopyOnWriteArrayList<SingleSelectionListener<E>>();
    private E selected;

    public SimpleSingleSelection() {
    }

    /**
     * Setting the initial element sends no event, since no listener can be registered yet.
     */
    public SimpleSingleSelection(E initial) {
        this.selected = initial;
    }

    public boolean isActive() {
        return selected != null;
    }

    public E getSelected() {
        return selected;
    }

    @SuppressWarnings("unchecked")
    public void setSelected(Object element) {
        // Null counts as a change only while something is selected; otherwise equals decides, so
        // setting "a" while "a" is held does nothing.
        if (element == null ? selected != null : !element.equals(selected)) {
            // Because of the unchecked cast, an element of another type is stored and fails only
            // when a caller reads it as E.
            selected = (E) element;
            notifySelectionChanged();
        }
    }

    public void clearSelection() {
        setSelected(null);
    }

    public void addSingleSelectionListener(SingleSelectionListener<E> listener) {
        listeners.add(listener);
    }

    protected void notifySelectionChanged() {
        final SingleSelectionEvent<E> event = new SingleSelectionEvent<E>(selected);
        for (SingleSelectionListener<E> listener : listeners) {
            listener.selectionChanged(event);
        }
    }
}
