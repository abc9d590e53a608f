/*
 * Presents the objects that the filter removes, which is the opposite set to ActiveVisualLayer.
 * The layer is empty while the filter is inactive, and filter changes are forwarded as visual
 * changes.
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
public class FilteredVisualLayer<O> extends AbstractVisualLayer<O> {
    private final VisualObjects<O> objects;

    final Filter<O> filter;

    private final FilterListener<O> filterListener = new FilterListener<O>() {
        @Override
        public void filterChanged(FilterEvent<O> e) {
            notifyVisualChanged();
        }
    };

    public FilteredVisualLayer(VisualObjects<O> objects, Filter<O> filter) {
        this.objects = objects;
        this.filter = filter;
        filter.addWeakFilterListener(filterListener);
    }

    public boolean isActive() {
        return filter.isActive();
    }

    public O getObject(int index) {
        return objects.getObject(index);
    }

    public int getObjectCount() {
        // Returning zero for an inactive filter makes the inherited iterator() yield nothing
        // without testing each object.
        return filter.isActive() ? objects.getObjectCount() : 0;
    }

    @Override
    public Iterable<O> iterable(int start, int end) {
        return new ObjectsIterable<O>(this, start, end) {
            @Override
            public boolean condition(O o) {
                // No negation here, unlike the active layer, so only filtered-out objects are
                // kept.
                return filter.isFiltered(o);
            }
        };
    }
}
