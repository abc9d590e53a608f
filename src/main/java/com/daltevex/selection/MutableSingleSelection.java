package com.daltevex.selection;

public interface MutableSingleSelection<E> extends SingleSelection<E> {
    /**
     * Selects the element, or nothing for null. The parameter is Object because callers pass the
     * items of untyped Swing models.
     */
    void setSelected(Object element);

    /**
     * Same as selecting null; isActive is false afterwards.
     */
    void clearSelection();
}
