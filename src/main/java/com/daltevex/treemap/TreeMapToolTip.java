package com.daltevex.treemap;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * The tooltip of a treemap view, showing one node. A plain component with no UI delegate, so that
 * nothing fills over the background an implementation paints itself.
 */
public abstract class TreeMapToolTip<N, Row, Column> extends JComponent {

    public abstract N getNode();

    public abstract void setNode(N node);

    /**
     * Shows the tooltip for the node; null hides it.
     */
    public abstract void showNode(N node);

    /**
     * Where the tooltip wants to be, in the view component's coordinates.
     */
    public abstract Point getPreferredLocation();

    /**
     * Painted tooltips are drawn by the view itself; the other types are shown in a TreeMapPopup.
     */
    public abstract ToolTipType getType();
}
