package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Point;

/**
 * The popup of a {@link ToolTipType#Painted} tool tip. It holds no component: it keeps where and
 * whether the tool tip is shown, and has the owner, the view, paint the tool tip.
 */
public class DefaultTreeMapPopup implements TreeMapPopup {

    private Point location;

    private boolean visible;

    private Component owner;

    public DefaultTreeMapPopup() {
    }

    /**
     * The screen location last shown at, or null before the first showing.
     */
    @Override
    public Point getLocation() {
        // Hands out a copy, so a caller that moves the returned point leaves the stored location
        // unchanged.
        return location == null ? null : new Point(location);
    }

    @Override
    public void showPopup(int x, int y, Component owner) {
        location = new Point(x, y);
        visible = true;
        this.owner = owner;
        repaint();
    }

    @Override
    public void hidePopup() {
        // Only a change from shown to hidden repaints; hiding again, or before any showing, does
        // nothing.
        if (visible) {
            visible = false;
            repaint();
        }
    }

    @Override
    public void repaint() {
        // No owner exists until the first showPopup.
        if (owner != null) {
            owner.repaint();
        }
    }
}
