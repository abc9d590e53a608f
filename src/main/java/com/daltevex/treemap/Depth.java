package com.daltevex.treemap;

/**
 * {@link Depth} defines how many levels will be shown. The depth depends on the relative depth.
 *
 */
public interface Depth {
    /**
     * Depth is relative to the painting root, so its direct children have depth 1.
     */
    boolean display(int depth);
}
