/*
 * Keeps the filtered elements in a hash set that setFilteredElements and clearFilter replace whole
 * rather than edit. Each compares the new contents with the old ones first, so listeners are
 * called only on a real change. Listeners sit in a copy-on-write list, so a listener may register
 * another while being notified without breaking the loop.
 */
package com.daltevex.filter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Filters the elements of a set. Listeners hear only real changes.
 */
public class SimpleFilter<E> implements MutableFilter<E> {
    private final List<FilterListener<E>> listeners = new CopyOnWriteArrayList<FilterListener<E>>();
    private Set<E> filtered = new HashSet<E>();

    public boolean isFiltered(E element) {
        return filtered.contains(element);
    }

    public boolean isActive() {
        return !filtered.isEmpty();
    }

    /**
     * Duplicates in the iterable collapse. An empty iterable sends no event when nothing is
     * filtered, but clears and notifies when something is.
     */
    public void setFilteredElements(Iterable<? extends E> elements) {
        final Set<E> newFiltered = new HashSet<E>();
        for (E element : elements) {
            newFiltered.add(element);
        }
        // Set equality ignores order, so passing the same elements in another order sends no
        // event.
        if (!newFiltered.equals(filtered)) {
            filtered = newFiltered;
            notifyFilterChanged();
        }
    }

    public void clearFilter() {
        if (!filtered.isEmpty()) {
            filtered = new HashSet<E>();
            notifyFilterChanged();
        }
    }

    public void addFilterListener(FilterListener<E> listener) {
        listeners.add(listener);
    }

    protected void notifyFilterChanged() {
        final FilterEvent<E> event = new FilterEvent<E>(this);
        // The loop walks a snapshot of the list, so a listener added during notification is first
        // called on the next change.
        for (FilterListener<E> listener : listeners) {
            listener.filterChanged(event);
        }
    }
}
