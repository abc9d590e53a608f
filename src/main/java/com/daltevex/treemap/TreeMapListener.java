package com.daltevex.treemap;

/**
 * Listens to a treemap model.
 */
public interface TreeMapListener {
    /**
     * The tree, its sizes, colours or current root changed.
     */
    void treeMapChanged(TreeMapEvent event);

    /**
     * The columns of the table under the model changed.
     */
    void tableModelChanged();
}
