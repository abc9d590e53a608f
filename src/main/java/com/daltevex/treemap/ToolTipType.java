package com.daltevex.treemap;

/**
 * How a treemap tooltip is shown: painted by the view, or in a lightweight or heavyweight popup.
 */
public enum ToolTipType {
    /**
     * Painted tooltips are drawn by the view; the other two go in a TreeMapPopup.
     */
    Painted, Lightweight, Heavyweight
}
