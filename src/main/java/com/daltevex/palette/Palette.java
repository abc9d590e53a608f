package com.daltevex.palette;

import com.daltevex.igraphics.CPColor;

public interface Palette<Color> {
    /**
     * How positions outside 0..1 are mapped back into the palette; NONE leaves them unmapped.
     */
    enum Cycle {
        NONE, REPEAT, REFLECT
    }

    /**
     * Returns the color at a certain position. The position value should be between (0..1), although values out of this
     * range might be accepted, if cycle is set to anything other than none.
     */
    CPColor<Color> getColor(double position);

    /**
     * Returns the color at a certain index. The index should be an integer value, between (0..colorCount).
     */
    CPColor<Color> getColor(int index);

    int getColorCount();

    Cycle getCycle();

    /**
     * Listeners are told when the palette changes, for example its count or cycle.
     */
    void addPaletteListener(PaletteListener l);

    void removePaletteListener(PaletteListener l);
}
