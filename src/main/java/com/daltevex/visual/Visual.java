package com.daltevex.visual;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;

/**
 *
 *
 * Basic layers assumed to be immutable:
 * - Filtered
 * - Selected
 *
 * Stacked layers:
 * - Visible: Filtered - Invisible
 *   - AlwaysOnTop: Filtered - AlwaysOnTop
 * - Debug
 *
 * Most likely (changeable):
 * - Highlighted
 * - Dimmed
 * - ColorMapped
 * - Custom
 *
 *
 */
public interface Visual<Color, O, C> {

  /**
   * The full set of objects that every layer below indexes into.
   */
  VisualObjects<O> getVisualObjects();

  /**
   * Returns the mutable probing
   */
  MutableSingleSelection<O> getProbing();

  /**
   * The selection.
   *
   * @return the selection.
   */
  MutableSelection<O> getSelection();

  /**
   * The filter.
   */
  MutableFilter<O> getFilter();

  /**
   * The mutable color mapping.
   */
  MutableColorMapping<Color, O, C> getColorMapping();

  /**
   * Returns the annotation(s) for probing.
   */
  MutableSingleSelection<Object> getAnnotationProbing();

  /**
   * Returns the annotation(s) for selection.
   */
  MutableSelection<Object> getAnnotationSelection();

  /**
   * Per-object coloring, separate from the color mapping.
   */
  MutableColoring<Color, O> getColoring();

  /**
   * Returns the layer of visual objects that are not filtered out.
   */
  VisualLayer<O> getFiltered();

  /**
   * Returns the layer of visual objects that are visible on the screen.
   * Typically, the same a the filtered. However, there may be some filtered objected that are always on top,
   * but are normally not visible.
   */
  VisualLayer<O> getVisible();

  /**
   * Returns a visual layer with a common, single color. May return an empty layer, if there are multiple colors.
   */
  VisualLayer<O> getActive();

  /**
   * Get a layer with that objects in the latest color mapping. The color mapping may not be stable.
   */
  VisualLayer<O> getColorMapped();

  /**
   * Layer of objects given an explicit color through the coloring.
   */
  VisualLayer<O> getColored();

  VisualLayer<O> getSelected();

  /**
   * Layer of the selected objects when exactly one is selected.
   */
  VisualLayer<O> getSingleSelected();

  /**
   * Layer of the selected objects when more than one is selected.
   */
  VisualLayer<O> getMultipleSelected();

  /**
   * Layer of the object currently under the probe.
   */
  VisualLayer<O> getProbed();

  /**
   * Annotation layers hold plain objects, not the visual object type.
   */
  VisualLayer<Object> getProbedAnnotation();

  VisualLayer<Object> getSelectedAnnotation();

}
