package com.daltevex.transform.zoom;

import com.daltevex.interval.BoundedInterval;

/**
 * Chooses the scale of a zooming transform, in pixels per world unit, in place of fitting the
 * world interval's range to the screen.
 */
public interface ZoomStrategy {

  /**
   * @param screenLength the pixels available to the world, margins taken off
   */
  double getScale(BoundedInterval worldInterval, int screenLength);
}
