package com.daltevex.transform;

/**
 * Maps one axis between integer screen pixels and double world coordinates.
 */
public interface OneDScreenTransform {

  /**
   * Takes whole pixels, but the world value it gives keeps its fraction.
   */
  double screenToWorld(int screen);

  /**
   * Rounded to the nearest pixel.
   */
  int worldToScreen(double world);

  /**
   * The pixel position with its fraction, not rounded.
   */
  double worldToScreenPrecise(double world);
}
