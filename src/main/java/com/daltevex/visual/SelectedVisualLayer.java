/*
 * Presents the selected objects, excluding the one currently probed and any that the filter
 * removes; the filter may be null, in which case nothing is filtered. Whole-layer iteration runs
 * over the selection itself, and iterable(start, end) scans indexes. The layer listens only to the
 * selection, so a change in probing or in the filter alone does not trigger a notification from
 * this layer.
 */
package com.daltevex.visual;

import com.daltevex.filter.Filter;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelection;

import java.util.Collections;
import java.util.Iterator;

/**
 * Real visual objects that are selected by the user.
 *
 * An empty visual layer is returned if no object is selected.
 *
 *
 */
public class SelectedVisualLayer<O> extends AbstractVisualLayer<O> {
    private final VisualObjects<O> objects;

    private final Selection<O> selection;

    private final SingleSelection<O> probing;

    /**
     * May be null, as for SimpleVisual's annotation layer. Every use checks for null first.
     */
    private final Filter<O> filter;

    private final SelectionListener<O> selectionListener = new SelectionListener<O>() {
        @Override
        public void selectionChanged(SelectionEvent<O> e) {
            notifyVisualChanged();
        }
    };

    public SelectedVisualLayer(VisualObjects<O> objects, Selection<O> selection, SingleSelection<O> probing, Filter<O> filter) {
        this.objects = objects;
        this.selection = selection;
        this.probing = probing;
        this.filter = filter;
        selection.addWeakSelectionListener(selectionListener);
    }

    @Override
    public boolean isActive() {
        return selection.isActive();
    }

    @Override
    public O getObject(int index) {
        return objects.getObject(index);
    }

    @Override
    public int getObjectCount() {
        // With objects null, the count is zero, so iterator() returns the empty iterator whatever
        // the selection holds.
        return objects != null && selection.isActive() ? objects.getObjectCount() : 0;
    }

    @Override
    public Iterator<O> iterator() {
        if (getObjectCount() > 0) {
            // When neither probing nor the filter is active, the selection's iterator is returned
            // unwrapped and the per-object condition is skipped.
            if (!probing.isActive() && (filter == null || !filter.isActive())) {
                return selection.iterator();
            } else {
                return new FilteredIterable<O>(selection.iterator()) {
                    @Override
                    public boolean condition(O o) {
                        // Drops the probed object and, when a filter exists, the filtered objects
                        // from the selection's sequence.
                        return !probing.isSelected(o) && (filter == null || !filter.isFiltered(o));
                    }
                }.iterator();
            }
        } else {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    @Override
    public Iterable<O> iterable(int start, int end) {
        return new ObjectsIterable<O>(this, start, end) {
            @Override
            public boolean condition(O o) {
                // isSelected must be checked here because the index scan visits every object, not
                // just the selected ones.
                return selection.isSelected(o) && !probing.isSelected(o) && (filter == null || !filter.isFiltered(o));
            }
        };
    }

    /**
     * Wraps one existing iterator, so each Iterator created from this Iterable drains that same
     * source and a second traversal continues where the first stopped.
     */
    protected abstract class FilteredIterable<O> implements Iterable<O> {
        private final Iterator<O> iterator;

        public FilteredIterable(Iterator<O> iterator) {
            this.iterator = iterator;
        }

        @Override
        public Iterator<O> iterator() {
            return new Iterator<O>() {

                O nextObject = null;
                boolean pending = true;

                public boolean hasNext() {
                    if (pending) {
                        nextObject = advance();
                        pending = false;
                    }
                    return nextObject != null;
                }

                // As in ObjectsIterable, it fetches on its own when hasNext was not called and
                // returns null once the source is exhausted.
                public O next() {
                    if (pending) {
                        nextObject = advance();
                    }
                    pending = true;
                    return nextObject;
                }

                // Consumes the source iterator up to and including the first object that meets
                // condition. Objects it rejects are lost to any other reader of that iterator.
                private O advance() {
                    O o;
                    while (iterator.hasNext()) {
                        o = iterator.next();
                        if (condition(o)) {
                            return o;
                        }
                    }
                    return null;
                }

                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }

        public abstract boolean condition(O o);
    }
}
