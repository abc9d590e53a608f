package com.daltevex.visual;

/**
 * Iterates over the objects of a layer that are not filtered out.
 */
class VisibleObjectsIterable extends AbstractVisualLayer.ObjectsIterable {
  final VisibleVisualLayer visibleLayer;

  VisibleObjectsIterable(VisibleVisualLayer visibleLayer, VisualLayer layer, int from, int to) {
    // Qualified super call: ObjectsIterable is an inner class of AbstractVisualLayer and needs the
    // layer as its enclosing instance.
    visibleLayer.super(layer, from, to);
    this.visibleLayer = visibleLayer;
  }

  @Override
  public boolean condition(Object object) {
    // Keeps only objects the filter does not hide.
    return !visibleLayer.filter.isFiltered(object);
  }
}
