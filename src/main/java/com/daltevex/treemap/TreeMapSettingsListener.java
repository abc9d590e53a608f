/*
 * Receives settings changes, whose event tells whether to rebuild, lay out, recolour or only
 * repaint.
 */
package com.daltevex.treemap;

public interface TreeMapSettingsListener {
    void settingsChanged(TreeMapSettingsEvent event);
}
