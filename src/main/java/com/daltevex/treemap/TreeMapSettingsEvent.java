package com.daltevex.treemap;

/**
 * Tells what a settings change affects. Each flag implies the ones after it: a full refresh
 * rebuilds the tree, a layout change computes the sizes and shapes again, a colour change the
 * colours. With all three false only a repaint is needed.
 */
public class TreeMapSettingsEvent {
    private final boolean fullRefresh;
    private final boolean layoutChanged;
    private final boolean colorsChanged;

    /**
     * Callers set the later flags whenever an earlier one is true, e.g. (true, true, true) for a
     * regrouping.
     */
    public TreeMapSettingsEvent(boolean fullRefresh, boolean layoutChanged, boolean colorsChanged) {
        this.fullRefresh = fullRefresh;
        this.layoutChanged = layoutChanged;
        this.colorsChanged = colorsChanged;
    }

    /**
     * Check the flags in order; the first true one decides the work, since it covers the rest.
     */
    public boolean isFullRefresh() {
        return fullRefresh;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    public boolean isColorsChanged() {
        return colorsChanged;
    }
}
