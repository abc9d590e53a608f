package com.daltevex.selection.implementation;

/**
 * Carries the selected element as it is after the change, null when the selection was cleared.
 */
public class SingleSelectionEvent<E> {
    /**
     * Fixed at construction, so every listener of one change reads the same element.
     */
    private final E currentSelection;

    public SingleSelectionEvent(E currentSelection) {
        this.currentSelection = currentSelection;
    }

    public E getCurrentSelection() {
        return currentSelection;
    }
}
