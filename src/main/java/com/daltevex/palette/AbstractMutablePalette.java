/*
 * Holds the color count and cycle mode for palettes that can change, calling notifyPaletteChanged
 * with a new PaletteEvent only when a setter actually changes the stored value.
 */
package com.daltevex.palette;

public abstract class AbstractMutablePalette<Color> extends AbstractPalette<Color> implements MutablePalette<Color> {
    protected int colorCount;
    private Cycle cycle = Cycle.NONE;

    public void setColorCount(int colorCount) {
        if (this.colorCount != colorCount) {
            this.colorCount = colorCount;
            notifyPaletteChanged(new PaletteEvent());
        }
    }

    public Cycle getCycle() {
        return cycle;
    }

    public void setCycle(Cycle cycle) {
        if (this.cycle != cycle) {
            this.cycle = cycle;
            notifyPaletteChanged(new PaletteEvent());
        }
    }
}
