package com.daltevex.hierarchy;

/**
 * Accepts or rejects an object. The parameter is Object, not T, so raw and anonymous callers can
 * override it.
 */
public interface Condition<T> {
    /**
     * o may be of any type, not only T.
     */
    boolean accept(Object o);
}
