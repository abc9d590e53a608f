/*
 * Depth policy that displays every level, whatever its number.
 */
package com.daltevex.treemap;

class InfiniteDepth implements Depth {
    public boolean display(int level) {
        return true;
    }

    public String toString() {
        return "Infinite";
    }
}
