/*
 * Bundles the models that shape a view: probing, selection, filter, coloring, color mapping, and
 * annotation probing and selection. It builds every visual layer over them once, in the full
 * constructor. The shorter constructors fill in the missing models with fresh simple
 * implementations, or take them from another Visual, and always pass null for the annotation
 * objects. Getters return the same model and layer instances on every call, so listeners attached
 * to a layer stay attached for the life of this object.
 */
package com.daltevex.visual;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.coloring.implementation.SimpleColoring;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.filter.MutableFilter;
import com.daltevex.filter.SimpleFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;

/**
 * A simple implementation of <code>Visual</code>.
 *
 *
 */
public class SimpleVisual<Color, O, C> extends AbstractVisual<Color, O, C> {
    private final VisualObjects<O> objects;

    private final MutableSingleSelection<O> probing;

    private final MutableSelection<O> selection;

    // Filter
    private final MutableFilter<O> filter;

    // Colormapping
    private final MutableColorMapping<Color, O, C> colorMapping;

    // Coloring
    private final MutableColoring<Color, O> coloring;

    // Annotations
    private final MutableSingleSelection<Object> annotationProbing;
    private final MutableSelection<Object> annotationSelection;

    // Layers
    // Filtered
    private final VisualLayer<O> filtered;

    // Active
    private final VisualLayer<O> active;

    // Visible
    private final VisualLayer<O> visible;

    // ColorMapping
    private final VisualLayer<O> colorMapped;

    // Colored
    private final VisualLayer<O> colored;

    // Selected
    private final VisualLayer<O> selected;
    /**
     * Built like selected, but active only when exactly one object is selected.
     */
    private final VisualLayer<O> singleSelected;
    /**
     * Built like selected, but active only when two or more objects are selected.
     */
    private final VisualLayer<O> multipleSelected;

    // Probed
    private final VisualLayer<O> probed;

    // Annotations
    private final VisualLayer<Object> probedAnnotation;
    /**
     * Built over the annotation objects with the annotation probing and selection and no filter.
     */
    private final VisualLayer<Object> selectedAnnotation;

    /**
     * Creates new probing, selection, filter and coloring models, so this visual shares no state
     * with any other.
     */
    public SimpleVisual(VisualObjects<O> objects, MutableColorMapping<Color, O, C> colorMapping) {
        this(objects, null, new SimpleSingleSelection<O>(), new SimpleSelection<O>(), new SimpleFilter<O>(), new SimpleColoring(), colorMapping, new SimpleSingleSelection<Object>(), new SimpleSelection<Object>());
    }

    /**
     * The caller supplies probing and selection, which lets several visuals share them while each
     * keeps its own filter and coloring.
     */
    public SimpleVisual(VisualObjects<O> objects, MutableSingleSelection<O> probing, MutableSelection<O> selection, MutableColorMapping<Color, O, C> colorMapping) {
        this(objects, null, probing, selection, new SimpleFilter<O>(), new SimpleColoring(), colorMapping, new SimpleSingleSelection<Object>(), new SimpleSelection<Object>());
    }

    /**
     * Reuses every model of the given visual except the color mapping. Selection, probing, filter
     * and coloring changes therefore reach both visuals' layers.
     */
    public SimpleVisual(Visual<Color, O, ?> visual, VisualObjects<O> objects, MutableColorMapping<Color, O, C> colorMapping) {
        this(objects, null, visual.getProbing(), visual.getSelection(), visual.getFilter(), visual.getColoring(), colorMapping, visual.getAnnotationProbing(), visual.getAnnotationSelection());
    }

    /**
     * Layers are created after all fields are assigned, and each layer registers with the models
     * it reads as it is constructed.
     */
    public SimpleVisual(VisualObjects<O> objects, VisualObjects<Object> annotationObjects, MutableSingleSelection<O> probing, MutableSelection<O> selection, MutableFilter<O> filter, MutableColoring<Color, O> coloring, MutableColorMapping<Color, O, C> colorMapping, MutableSingleSelection<Object> annotationProbing, MutableSelection<Object> annotationSelection) {
        this.objects = objects;
        this.probing = probing;
        this.selection = selection;
        this.filter = filter;
        this.coloring = coloring;
        this.colorMapping = colorMapping;
        this.annotationProbing = annotationProbing;
        this.annotationSelection = annotationSelection;

        // filtered and active read the same filter with opposite conditions, so together they
        // split the unfiltered and filtered objects.
        this.filtered = new FilteredVisualLayer<O>(objects, filter);
        this.active = new ActiveVisualLayer<O>(objects, filter);
        this.visible = new VisibleVisualLayer<>(objects, filter, colorMapping);
        this.colored = new ColoredVisualLayer<O>(objects, filter, coloring);
        this.colorMapped = new ColorMappedVisualLayer<Color, O>(objects, filter, colorMapping);
        this.selected = new SelectedVisualLayer<O>(objects, selection, probing, filter);
        // Only isActive is overridden. getObjectCount and iterator() still follow
        // selection.isActive(), so this layer iterates exactly the same objects as selected.
        this.singleSelected = new SelectedVisualLayer<O>(objects, selection, probing, filter) {
            @Override
            public boolean isActive() {
                // For example, a selection of 1 object makes this layer active and
                // multipleSelected inactive. A selection of 2 objects reverses that.
                return selection.getSelectedCount() == 1;
            }
        };
        this.multipleSelected = new SelectedVisualLayer<O>(objects, selection, probing, filter) {
            @Override
            public boolean isActive() {
                return selection.getSelectedCount() > 1;
            }
        };
        this.probed = new ProbedVisualLayer<O>(objects, probing);
        // When annotationObjects is null, as in every shorter constructor, this layer's
        // getObjectCount is zero, but its iterator() still reads from annotationProbing.
        this.probedAnnotation = new ProbedVisualLayer<Object>(annotationObjects, annotationProbing);
        // The null filter switches off filtering in the layer. With annotationObjects null, the
        // count is zero and iterator() returns the empty iterator.
        this.selectedAnnotation = new SelectedVisualLayer<Object>(annotationObjects, annotationSelection, annotationProbing, null);
    }

    public VisualObjects<O> getVisualObjects() {
        return objects;
    }

    public MutableSingleSelection<O> getProbing() {
        return probing;
    }

    public MutableSelection<O> getSelection() {
        return selection;
    }

    public MutableFilter<O> getFilter() {
        return filter;
    }

    public MutableColorMapping<Color, O, C> getColorMapping() {
        return colorMapping;
    }

    public MutableColoring<Color, O> getColoring() {
        return coloring;
    }

    public MutableSingleSelection<Object> getAnnotationProbing() {
        return annotationProbing;
    }

    public MutableSelection<Object> getAnnotationSelection() {
        return annotationSelection;
    }

    /**
     * Each layer getter returns the instance built in the constructor, never a new one.
     */
    @Override
    public VisualLayer<O> getFiltered() {
        return filtered;
    }

    @Override
    public VisualLayer<O> getActive() {
        return active;
    }

    @Override
    public VisualLayer<O> getVisible() {
        return visible;
    }

    @Override
    public VisualLayer<O> getColorMapped() {
        return colorMapped;
    }

    @Override
    public VisualLayer<O> getColored() {
        return colored;
    }

    @Override
    public VisualLayer<O> getSelected() {
        return selected;
    }

    @Override
    public VisualLayer<O> getSingleSelected() {
        return singleSelected;
    }

    @Override
    public VisualLayer<O> getMultipleSelected() {
        return multipleSelected;
    }

    @Override
    public VisualLayer<O> getProbed() {
        return probed;
    }

    @Override
    public VisualLayer<Object> getProbedAnnotation() {
        return probedAnnotation;
    }

    @Override
    public VisualLayer<Object> getSelectedAnnotation() {
        return selectedAnnotation;
    }
}
