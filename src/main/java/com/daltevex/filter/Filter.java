package com.daltevex.filter;

/**
 * Tells which elements are filtered out.
 */
public interface Filter<E> {
    boolean isFiltered(E element);
}
