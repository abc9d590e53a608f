package com.daltevex.treemap;

/**
 * Orders the children of a parent before they are laid out.
 */
public interface Ordering {
    /**
     * Returns a sorted copy; the given array keeps its order.
     */
    MutableTreeMapNode[] sort(TreeMapModel model, MutableTreeMapNode[] nodes, SortOrder sortOrder);
}
