/*
 * Depth rule that shows levels up to and including a fixed maximum; with maxDepth 2, level 3 is
 * hidden.
 */
package com.daltevex.treemap;

class MaxDepth implements Depth {
    private final int maxDepth;

    public MaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    @Override
    public boolean display(int level) {
        return level <= maxDepth;
    }

    @Override
    public String toString() {
        return Integer.toString(maxDepth);
    }
}
