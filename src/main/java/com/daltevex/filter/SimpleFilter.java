package com.daltevex.filter;

import java.util.HashSet;
import java.util.Set;

/**
 * Filters the elements of a set.
 */
public class SimpleFilter<E> implements MutableFilter<E> {
    private final Set<E> filtered = new HashSet<E>();

    public boolean isFiltered(E element) {
        return filtered.contains(element);
    }

    public void clearFilter() {
        filtered.clear();
    }
}
