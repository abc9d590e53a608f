package com.daltevex.filter;

import java.util.EventObject;

/**
 * Tells that a filter changed; the source is the filter.
 */
public class FilterEvent<E> extends EventObject {
    /**
     * Carries only the filter; listeners ask it for the new state.
     */
    public FilterEvent(Filter<E> source) {
        super(source);
    }
}
