/*
 * Flat rendering with the bordered flag cleared, so no outlines are drawn.
 */
package com.daltevex.treemap;

class FlatNoBorderRendering<C, N, Row, Column> extends FlatRendering<C, N, Row, Column> {
    FlatNoBorderRendering() {
        super();
        bordered = false;
    }

    public String toString() {
        return "Flat (No Border)";
    }
}
