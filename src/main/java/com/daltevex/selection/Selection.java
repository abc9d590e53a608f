package com.daltevex.selection;

import java.util.Set;

/**
 * A set of selected elements that tells its listeners when it changes.
 */
public interface Selection<E> {
    /**
     * True while at least one element is selected.
     */
    boolean isActive();

    /**
     * Takes E, unlike the setters, which take Object.
     */
    boolean isSelected(E element);

    /**
     * A copy: later changes of the selection do not show in it.
     */
    Set<E> getSelectedSet();

    /**
     * Listeners hear every change of the selected set.
     */
    void addSelectionListener(SelectionListener<E> listener);
}
