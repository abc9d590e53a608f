/*
 * Receives notice that a one-dimensional screen transform's mapping has changed.
 */
package com.daltevex.transform;

public interface ScreenTransformListener {

  void transformChanged(ScreenTransformEvent event);
}
