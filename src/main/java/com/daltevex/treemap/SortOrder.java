package com.daltevex.treemap;

/**
 * Direction in which an {@link Ordering} sorts the children of a parent.
 */
public enum SortOrder {
    Ascending, Descending
}
