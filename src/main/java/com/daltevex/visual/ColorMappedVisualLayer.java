/*
 * Presents the unfiltered objects, but only while the color mapping is active. Changes to either
 * the color mapping or the filter are forwarded as visual changes.
 */
package com.daltevex.visual;

import com.daltevex.colormapping.ColorMapping;
import com.daltevex.colormapping.ColorMappingListener;
import com.daltevex.filter.Filter;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;

/**
 * Visual objects in this visual layer.
 *
 *
 */
public class ColorMappedVisualLayer<Color, O> extends AbstractVisualLayer<O> {
    private final VisualObjects<O> objects;

    final Filter<O> filter;

    private final ColorMapping<Color, O, ?> colorMapping;

    /**
     * Either listener triggers the same notification, so listeners of this layer cannot tell which
     * model changed.
     */
    private final ColorMappingListener colorMappingListener = new ColorMappingListener() {
        @Override
        public void colorMappingChanged() {
            notifyVisualChanged();
        }
    };

    private final FilterListener<O> filterListener = new FilterListener<O>() {
        @Override
        public void filterChanged(FilterEvent<O> e) {
            notifyVisualChanged();
        }
    };

    public ColorMappedVisualLayer(VisualObjects<O> objects, Filter<O> filter, ColorMapping<Color, O, ?> colorMapping) {
        this.objects = objects;
        this.filter = filter;
        this.colorMapping = colorMapping;
        colorMapping.addWeakColormappingListener(colorMappingListener);
        filter.addWeakFilterListener(filterListener);
    }

    public boolean isActive() {
        // Both parts must hold. An active mapping with every object filtered out still gives
        // false.
        return colorMapping.isActive() && objects.getObjectCount() > filter.getFilteredCount();
    }

    public O getObject(int index) {
        return objects.getObject(index);
    }

    public int getObjectCount() {
        // Reporting zero while the mapping is inactive makes the inherited iterator() span 0..-1
        // and yield nothing. This gate applies only through getObjectCount.
        return colorMapping.isActive() ? objects.getObjectCount() : 0;
    }

    @Override
    public Iterable<O> iterable(int start, int end) {
        return new ObjectsIterable<O>(this, start, end) {
            @Override
            public boolean condition(O o) {
                // The mapping state is not checked here. A caller that passes an explicit range to
                // iterable gets the unfiltered objects even while the mapping is inactive.
                return !filter.isFiltered(o);
            }
        };
    }
}
