/*
 * Presents the single object currently chosen by a single selection (the probing). Selection
 * changes are forwarded as visual changes. Both getObject and iterator() read straight from the
 * probing rather than from the visual objects.
 */
package com.daltevex.visual;

import com.daltevex.selection.SingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.Iterator;

/**
 * Real visual object probed by the user.
 *
 * An empty visual layer is returned if no object is probed.
 *
 *
 */
public class ProbedVisualLayer<O> extends AbstractVisualLayer<O> {
    private final VisualObjects<O> objects;

    final SingleSelection<O> probing;

    private final SingleSelectionListener<O> probingListener = new SingleSelectionListener<O>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<O> e) {
            notifyVisualChanged();
        }
    };

    public ProbedVisualLayer(VisualObjects<O> objects, SingleSelection<O> probing) {
        this.objects = objects;
        this.probing = probing;
        probing.addWeakSingleSelectionListener(probingListener);
    }

    public boolean isActive() {
        return probing.isActive();
    }

    public O getObject(int index) {
        // The index is ignored, so every position answers with the current probed object.
        return probing.getSelected();
    }

    public int getObjectCount() {
        // Zero when objects is null or probing is inactive. SimpleVisual's convenience
        // constructors pass null annotation objects, so the annotation probed layer they build
        // always reports zero.
        return objects != null && probing.isActive() ? probing.getSelectedCount() : 0;
    }

    @Override
    public Iterator<O> iterator() {
        // Not gated by getObjectCount, so this iterator yields the probed object even when objects
        // is null.
        return probing.iterator();
    }

    @Override
    public Iterable<O> iterable(int start, int end) {
        return new ObjectsIterable<O>(this, start, end) {
            @Override
            public boolean condition(O o) {
                return probing.isSelected(o);
            }
        };
    }
}
