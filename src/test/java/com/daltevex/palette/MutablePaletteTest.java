/*
 * Checks the listener events of AbstractMutablePalette through a minimal subclass: changing the
 * colour count or the cycle is expected to notify, repeating a value is expected not to, and a
 * removed listener hears nothing more.
 */
package com.daltevex.palette;

import static org.junit.Assert.assertEquals;

import com.daltevex.igraphics.CPColor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MutablePaletteTest {
    /** Stands for a concrete palette of the library's caller. */
    private static class CountPalette extends AbstractMutablePalette<String> {
        @Override
        public CPColor<String> getColor(double position) {
            return null;
        }

        @Override
        public CPColor<String> getColor(int index) {
            return null;
        }

        @Override
        public int getColorCount() {
            return colorCount;
        }
    }

    @Test
    public void changesReachTheListeners() {
        MutablePalette<String> palette = new CountPalette();
        final List<PaletteEvent> events = new ArrayList<PaletteEvent>();
        PaletteListener listener = new PaletteListener() {
            @Override
            public void paletteChanged(PaletteEvent e) {
                events.add(e);
            }
        };
        palette.addPaletteListener(listener);
        palette.setColorCount(8);
        // Repeating the same count is expected to be silent, so the two events are the first count
        // and the change of cycle to REPEAT.
        palette.setColorCount(8);
        palette.setCycle(Palette.Cycle.REPEAT);
        assertEquals(2, events.size());
        assertEquals(8, palette.getColorCount());

        palette.removePaletteListener(listener);
        // After removal, a change of cycle must not add to the list.
        palette.setCycle(Palette.Cycle.REFLECT);
        assertEquals(2, events.size());
    }
}
