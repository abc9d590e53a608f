package com.daltevex.filter;

public interface MutableFilter<E> extends Filter<E> {
    void clearFilter();
}
