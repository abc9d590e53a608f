/*
 * Callback a filter calls with an event whose source is the filter that changed.
 */
package com.daltevex.filter;

public interface FilterListener<E> {
    void filterChanged(FilterEvent<E> event);
}
