/*
 * Callback a palette calls with an event after it changes.
 */
package com.daltevex.palette;

public interface PaletteListener {
    void paletteChanged(PaletteEvent e);
}
