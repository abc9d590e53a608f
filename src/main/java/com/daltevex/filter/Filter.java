package com.daltevex.filter;

/**
 * Tells which elements are filtered out, and tells its listeners when that changes.
 */
public interface Filter<E> {
    /**
     * True for an element that is filtered out.
     */
    boolean isFiltered(E element);

    /**
     * True while at least one element is filtered.
     */
    boolean isActive();

    /**
     * Listeners hear each change of which elements are filtered.
     */
    void addFilterListener(FilterListener<E> listener);
}
