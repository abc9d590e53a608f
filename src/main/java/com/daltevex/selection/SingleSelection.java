package com.daltevex.selection;

/**
 * At most one selected element, which tells its listeners when it changes.
 */
public interface SingleSelection<E> {
    /**
     * True while an element is selected.
     */
    boolean isActive();

    /**
     * Null when nothing is selected.
     */
    E getSelected();

    /**
     * Listeners hear changes of the selected element, including a change to none.
     */
    void addSingleSelectionListener(SingleSelectionListener<E> listener);
}
