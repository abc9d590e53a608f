package com.daltevex.selection;

public interface MutableSelection<E> extends Selection<E> {
    /**
     * Replaces the selection with the given elements. The parameter is Object because callers pass
     * the items of untyped Swing models.
     */
    void setSelectedElements(Object... elements);

    /**
     * Leaves nothing selected, so isActive is false afterwards.
     */
    void clearSelection();
}
