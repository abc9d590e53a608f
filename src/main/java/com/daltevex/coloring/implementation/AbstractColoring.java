/*
 * Keeps a registry of coloring listeners for subclasses and delivers change events to them through
 * notifyColoringChanged. Listeners are held either strongly or through a weak-reference wrapper
 * that forwards events while its target lives and unregisters itself once the target has been
 * collected. Add, remove and clear lock the list, while notification iterates without the lock.
 * The copy-on-write list's snapshot iteration keeps the loop intact when a wrapper removes itself
 * mid-delivery.
 */
package com.daltevex.coloring.implementation;

import com.daltevex.coloring.Coloring;
import com.daltevex.coloring.ColoringListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractColoring<Color, E> implements Coloring<Color, E> {
    /**
     * Copy-on-write so that notification iterates a stable snapshot while listeners are added or
     * removed, including by a wrapper during delivery.
     */
    private final List<ColoringListener<E>> listeners = new CopyOnWriteArrayList<ColoringListener<E>>();

    @Override
    public void addColoringListener(ColoringListener<E> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void addWeakColoringListener(ColoringListener<E> listener) {
        synchronized (listeners) {
            listeners.add(new WeakColoringListener<E>(listener));
        }
    }

    @Override
    public void removeColoringListener(ColoringListener<E> listener) {
        synchronized (listeners) {
            // A wrapper arrives here from its own self-removal and is matched by identity, since
            // it does not override equals.
            if (listener instanceof WeakColoringListener) {
                boolean removed = listeners.remove(listener);
                assert removed : listener;
            } else {
                // Find the entry registered for this listener, either directly or wrapped in a weak reference
                ColoringListener<E> toRemove = null;
                for (ColoringListener<E> l : listeners) {
                    ColoringListener<E> unwrapped;
                    if (l instanceof WeakColoringListener) {
                        unwrapped = ((WeakColoringListener<E>) l).getReference();
                    } else {
                        unwrapped = l;
                    }

                    // If the same listener was registered more than once, the last match wins, so
                    // each call removes only one entry.
                    if (listener.equals(unwrapped)) {
                        toRemove = l;
                    }
                }

                if (toRemove != null) {
                    boolean removed = listeners.remove(toRemove);
                    assert removed : listener;
                }
            }
        }
    }

    @Override
    public void removeColoringListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    protected void notifyColoringChanged(ColoringEvent<E> event) {
        // Iterates a snapshot without the lock, so a listener added during delivery misses this
        // event.
        for (ColoringListener listener : listeners) {
            listener.coloringChanged(event);
        }
    }

    /**
     * Holds its target only weakly, so registering through it does not keep the listener
     * reachable; cleared wrappers are dropped lazily on the next notification.
     */
    private class WeakColoringListener<E> implements ColoringListener<E> {
        private final WeakReference<ColoringListener<E>> listenerRef;

        public WeakColoringListener(ColoringListener<E> listener) {
            listenerRef = new WeakReference<ColoringListener<E>>(listener);
        }

        @Override
        public void coloringChanged(ColoringEvent<E> event) {
            ColoringListener<E> listener = getReference();
            if (listener != null) {
                listener.coloringChanged(event);
            } else {
                // The referenced listener has been garbage collected, so unregister this wrapper
                removeColoringListener((ColoringListener) this);
            }
        }

        public ColoringListener<E> getReference() {
            return listenerRef.get();
        }
    }
}
