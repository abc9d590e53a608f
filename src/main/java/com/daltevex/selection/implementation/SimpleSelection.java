/*
 * Holds the selection in a LinkedHashSet that the setters replace whole, never edit, after
 * comparing it with the new set. Readers and events get copies, so no caller can change the set
 * held here. Listeners sit in a copy-on-write list, so notification walks a snapshot.
 */
package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Selection kept in insertion order. Listeners hear only real changes, so a listener that writes
 * the same selection back does not loop.
 */
public class SimpleSelection<E> implements MutableSelection<E> {
    private final List<SelectionListener<E>> listeners = new CopyOnWriteArrayList<SelectionListener<E>>();
    private Set<E> selected = new LinkedHashSet<E>();

    public boolean isActive() {
        return !selected.isEmpty();
    }

    public boolean isSelected(E element) {
        return selected.contains(element);
    }

    public Set<E> getSelectedSet() {
        return new LinkedHashSet<E>(selected);
    }

    @SuppressWarnings("unchecked")
    public void setSelectedElements(Object... elements) {
        // The unchecked cast trusts callers to pass elements of type E; a wrong type surfaces only
        // when an element is later used as E. Duplicates collapse and keep their first place: a,
        // b, a gives [a, b].
        final Set<E> newSelection = new LinkedHashSet<E>((List<E>) Arrays.asList(elements));
        // Set equality ignores order, so selecting b, a after a, b sends no event and keeps the
        // old order.
        if (!newSelection.equals(selected)) {
            selected = newSelection;
            notifySelectionChanged();
        }
    }

    public void clearSelection() {
        if (!selected.isEmpty()) {
            selected = new LinkedHashSet<E>();
            notifySelectionChanged();
        }
    }

    public void addSelectionListener(SelectionListener<E> listener) {
        listeners.add(listener);
    }

    protected void notifySelectionChanged() {
        // The event holds a copy made before the loop, so a listener that changes the selection
        // does not alter what later listeners receive.
        final SelectionEvent<E> event = new SelectionEvent<E>(getSelectedSet());
        for (SelectionListener<E> listener : listeners) {
            listener.selectionChanged(event);
        }
    }
}
