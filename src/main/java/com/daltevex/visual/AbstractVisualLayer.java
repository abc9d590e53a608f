/*
 * Exposes an indexed range of objects as a filtered sequence and tells registered listeners when
 * what should be drawn has changed. Subclasses supply getObject, getObjectCount and
 * iterable(start, end), usually as an ObjectsIterable whose condition picks which objects belong
 * to the layer. The default iterator() spans every index, so a subclass that reports a count of
 * zero yields nothing. Subclasses call notifyVisualChanged from their model listeners, which fans
 * the event out to the listeners held here.
 */
package com.daltevex.visual;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract superclass of a visual layer.
 *
 *
 */
public abstract class AbstractVisualLayer<O> implements VisualLayer<O> {
    /**
     * Held by strong reference in an ArrayList, so one listener added twice is notified twice, and
     * each remove drops one occurrence.
     */
    private List<VisualListener> listeners = new ArrayList<VisualListener>();

    public Iterator<O> iterator() {
        // The range is inclusive. With a count of zero, end is -1, the scan loop never runs and
        // the iterator is empty.
        return iterable(0, getObjectCount() - 1).iterator();
    }

    /**
     * Walks the inclusive index range start..end of the given layer and yields only the objects
     * for which condition returns true.
     */
    protected abstract class ObjectsIterable<O> implements Iterable<O> {
        private final VisualLayer<O> layer;
        private final int start;
        private final int end;

        public ObjectsIterable(VisualLayer<O> layer, int start, int end) {
            this.layer = layer;
            this.start = start;
            this.end = end;
        }

        public Iterator<O> iterator() {
            return new Iterator<O>() {
                int index = start;
                O nextObject = null;
                // While pending is true, no look-ahead has been fetched. hasNext fetches once and
                // caches the result, so calling hasNext several times in a row skips no object.
                boolean pending = true;

                public boolean hasNext() {
                    if (pending) {
                        nextObject = advance();
                        pending = false;
                    }
                    return nextObject != null;
                }

                // Works without a preceding hasNext by fetching on its own. Past the end it
                // returns null instead of throwing NoSuchElementException.
                public O next() {
                    if (pending) {
                        nextObject = advance();
                    }
                    pending = true;
                    return nextObject;
                }

                // A null return marks the end of the range, so hasNext treats a null object as
                // exhausted.
                private O advance() {
                    O object;
                    while (index <= end) {
                        object = layer.getObject(index);
                        if (condition(object)) {
                            // The index moves past the match before returning, so the next advance
                            // resumes after it.
                            index++;
                            return object;
                        }
                        index++;
                    }
                    return null;
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }

        public abstract boolean condition(O object);
    }

    @Override
    public void addVisualListener(VisualListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeVisualListener(VisualListener listener) {
        listeners.remove(listener);
    }

    protected void notifyVisualChanged() {
        for (VisualListener listener : listeners) {
            listener.visualChanged();
        }
    }
}
