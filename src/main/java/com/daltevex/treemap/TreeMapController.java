package com.daltevex.treemap;

/**
 * Answers the user's input on a view. A null view unbinds it.
 */
public interface TreeMapController<C, N, Row, Column> {
    void setView(TreeMapView<C, N, Row, Column> view);
}
