package com.daltevex.filter;

public interface MutableFilter<E> extends Filter<E> {
    /**
     * Replaces the filtered elements with the given ones.
     */
    void setFilteredElements(Iterable<? extends E> elements);

    /**
     * Afterwards nothing is filtered, so the filter is inactive.
     */
    void clearFilter();
}
