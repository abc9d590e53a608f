/*
 * Presents the unfiltered visual objects as a layer that empties itself while a color mapping is
 * active. Objects are read straight from visualObjects, and iteration skips objects the filter
 * reports as filtered. Each filter change triggers notifyVisualChanged.
 */
package com.daltevex.visual;

import com.daltevex.colormapping.ColorMapping;
import com.daltevex.filter.Filter;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;

public class VisibleVisualLayer<Color, O> extends AbstractVisualLayer<O> {

  private final VisualObjects<O> visualObjects;

  /**
   * Package-private so VisibleObjectsIterable can test each object against it.
   */
  final Filter<O> filter;

  private final ColorMapping<Color, O, ?> colorMapping;

  public VisibleVisualLayer(VisualObjects<O> visualObjects, Filter<O> filter, ColorMapping<Color, O, ?> colorMapping) {
    this.visualObjects = visualObjects;
    this.filter = filter;
    this.colorMapping = colorMapping;

    // The field initializer for filterListener runs before this constructor body, so the listener
    // is already non-null here.
    filter.addWeakFilterListener(filterListener);
  }

  @Override
  public boolean isActive() {
    // Needs no active color mapping and at least one unfiltered object; for example, 10 objects
    // with 10 filtered gives false.
    return !colorMapping.isActive() && visualObjects.getObjectCount() > filter.getFilteredCount();
  }

  @Override
  public O getObject(int viewIndex) {
    return visualObjects.getObject(viewIndex);
  }

  @Override
  public int getObjectCount() {
    return colorMapping.isActive() ? 0 : visualObjects.getObjectCount();
  }

  private final FilterListener<O> filterListener = new FilterListener<O>() {
    public void filterChanged(FilterEvent<O> event) {
      notifyVisualChanged();
    }
  };

  @Override
  public Iterable<O> iterable(int from, int to) {
    return new VisibleObjectsIterable(this, this, from, to);
  }

}
