/*
 * Presents the objects of a selection as a layer. No listener is registered on the selection, so
 * this layer never calls notifyVisualChanged.
 */
package com.daltevex.visual;

import com.daltevex.selection.Selection;

import java.util.Iterator;

/**
 * Visual objects in this visual layer.
 *
 *
 */
public class AnnonatedVisualLayer<O> extends AbstractVisualLayer<O> {
    private final VisualObjects<O> objects;

    final Selection<O> selection;

    public AnnonatedVisualLayer(VisualObjects<O> objects, Selection<O> selection) {
        this.objects = objects;
        this.selection = selection;
    }

    public boolean isActive() {
        return selection.isActive();
    }

    public O getObject(int index) {
        System.err.println(index);
        return objects.getObject(index);
    }

    public int getObjectCount() {
        return objects.getObjectCount();
    }

    @Override
    public Iterator<O> iterator() {
        // Full iteration follows the selection's own order and ignores indexes. By contrast,
        // iterable(start, end) scans indexes and keeps only the selected objects.
        return selection.iterator();
    }

    @Override
    public Iterable<O> iterable(int start, int end) {
        return new ObjectsIterable<O>(this, start, end) {
            @Override
            public boolean condition(O o) {
                return selection.isSelected(o);
            }
        };
    }
}
