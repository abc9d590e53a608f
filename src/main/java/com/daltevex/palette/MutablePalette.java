/*
 * Adds setters for color count and cycle to Palette.
 */
package com.daltevex.palette;

public interface MutablePalette<Color> extends Palette<Color> {
    void setColorCount(int colorCount);

    void setCycle(Cycle cycle);
}
