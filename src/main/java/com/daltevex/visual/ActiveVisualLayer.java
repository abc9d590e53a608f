/*
 * Presents the objects that the filter lets through, out of all visual objects. Each filter change
 * is forwarded to this layer's own listeners as a visual change.
 */
package com.daltevex.visual;

import com.daltevex.filter.Filter;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;

/**
 * Visual objects in this visual layer.
 *
 *
 */
public class ActiveVisualLayer<O> extends AbstractVisualLayer<O> {
    private final VisualObjects<O> objects;

    final Filter<O> filter;

    /**
     * Kept in a field so the listener object stays reachable as long as this layer does, since it
     * is registered through a weak listener method.
     */
    private final FilterListener<O> filterListener = new FilterListener<O>() {
        @Override
        public void filterChanged(FilterEvent<O> e) {
            notifyVisualChanged();
        }
    };

    public ActiveVisualLayer(VisualObjects<O> objects, Filter<O> filter) {
        this.objects = objects;
        this.filter = filter;
        filter.addWeakFilterListener(filterListener);
    }

    public boolean isActive() {
        // True while at least one object survives the filter. For example, 10 objects with 10
        // filtered gives false, and with 3 filtered gives true.
        return objects.getObjectCount() > filter.getFilteredCount();
    }

    public O getObject(int index) {
        return objects.getObject(index);
    }

    public int getObjectCount() {
        return objects.getObjectCount();
    }

    @Override
    public Iterable<O> iterable(int start, int end) {
        return new ObjectsIterable<O>(this, start, end) {
            @Override
            public boolean condition(O o) {
                // This is the complement of FilteredVisualLayer's condition on the same filter.
                return !filter.isFiltered(o);
            }
        };
    }
}
