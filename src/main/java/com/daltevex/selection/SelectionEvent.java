package com.daltevex.selection;

import java.util.Set;

/**
 * Carries the selection as it is after the change.
 */
public class SelectionEvent<E> {
    /**
     * Held as given. SimpleSelection passes a fresh copy, so later changes do not show in it.
     */
    private final Set<E> currentSelection;

    public SelectionEvent(Set<E> currentSelection) {
        this.currentSelection = currentSelection;
    }

    public Set<E> getCurrentSelection() {
        return currentSelection;
    }
}
