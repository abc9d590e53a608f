package com.daltevex.palette;

/**
 * Tells that a palette changed.
 */
public class PaletteEvent {
}
