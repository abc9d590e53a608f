/*
 * Presents the objects that are both unfiltered and colored. Coloring and filter changes are
 * forwarded as visual changes, and the layer reports no objects while nothing is colored.
 */
package com.daltevex.visual;

import com.daltevex.coloring.Coloring;
import com.daltevex.coloring.ColoringListener;
import com.daltevex.coloring.implementation.ColoringEvent;
import com.daltevex.filter.Filter;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;

/**
 * Visual objects in this visual layer.
 *
 *
 */
public class ColoredVisualLayer<O> extends AbstractVisualLayer<O> {
    private final VisualObjects<O> objects;

    final Filter<O> filter;

    final Coloring<?, O> coloring;

    private final ColoringListener<O> coloringListener = new ColoringListener<O>() {
        @Override
        public void coloringChanged(ColoringEvent<O> e) {
            notifyVisualChanged();
        }
    };

    private final FilterListener<O> filterListener = new FilterListener<O>() {
        @Override
        public void filterChanged(FilterEvent<O> e) {
            notifyVisualChanged();
        }
    };

    public ColoredVisualLayer(VisualObjects<O> objects, Filter<O> filter, Coloring<?, O> coloring) {
        this.objects = objects;
        this.filter = filter;
        this.coloring = coloring;
        coloring.addWeakColoringListener(coloringListener);
        filter.addWeakFilterListener(filterListener);
    }

    public boolean isActive() {
        // Active as soon as at least one object is colored, whether or not that object is filtered
        // out.
        return coloring.getColoredCount() > 0;
    }

    public O getObject(int index) {
        return objects.getObject(index);
    }

    public int getObjectCount() {
        // A count of zero empties the inherited iterator() when nothing is colored. Otherwise the
        // scan covers every index and condition does the narrowing.
        return coloring.getColoredCount() > 0 ? objects.getObjectCount() : 0;
    }

    @Override
    public Iterable<O> iterable(int start, int end) {
        return new ObjectsIterable<O>(this, start, end) {
            @Override
            public boolean condition(O o) {
                // An object that is colored but filtered out is skipped, and so is an object that
                // is unfiltered but has no color.
                return (!filter.isFiltered(o) && coloring.isColored(o));
            }
        };
    }
}
