package com.daltevex.treemap;

import java.awt.Point;

import javax.swing.JToolTip;

/**
 * The tooltip of a treemap view, showing one node.
 */
public abstract class TreeMapToolTip<N, Row, Column> extends JToolTip {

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

    public abstract ToolTipType getType();

    public abstract void setType(ToolTipType type);
}
