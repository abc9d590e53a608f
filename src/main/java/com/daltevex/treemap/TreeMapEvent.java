package com.daltevex.treemap;

import java.util.EventObject;

/**
 * Tells that the tree of a model changed. When the layout changed, the shapes are to be computed
 * again through {@link TreeMapModel#layout(TreeMapWorker)}.
 */
public class TreeMapEvent extends EventObject {
    private final boolean layoutChanged;

    /**
     * With layoutChanged false, the shapes from the last layout can be kept.
     */
    public TreeMapEvent(TreeMapModel source, boolean layoutChanged) {
        super(source);
        this.layoutChanged = layoutChanged;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }
}
