package com.daltevex.treemap;

import java.awt.Component;
import java.awt.Point;

/**
 * The popup a {@link TreeMapToolTip} is shown in.
 */
public interface TreeMapPopup {
    /**
     * The point the popup was last shown at.
     */
    Point getLocation();

    /**
     * Shows the popup at a point in screen coordinates, over the owner.
     */
    void showPopup(int x, int y, Component owner);

    void hidePopup();

    void repaint();
}
