/*
 * Gives palette implementations shared listener handling: a copy-on-write list that
 * notifyPaletteChanged walks, passing the subclass's event to each listener in the order they were
 * added.
 */
package com.daltevex.palette;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for palettes that keeps listeners; subclasses call notifyPaletteChanged after each change.
 */
public abstract class AbstractPalette<Color> implements Palette<Color> {
    private final List<PaletteListener> listeners = new CopyOnWriteArrayList<PaletteListener>();

    @Override
    public void addPaletteListener(PaletteListener l) {
        listeners.add(l);
    }

    @Override
    public void removePaletteListener(PaletteListener l) {
        listeners.remove(l);
    }

    /**
     * The event is passed on unchanged. The loop walks a snapshot, so listeners may unregister
     * themselves during the call.
     */
    protected void notifyPaletteChanged(PaletteEvent e) {
        for (PaletteListener l : listeners) {
            l.paletteChanged(e);
        }
    }
}
