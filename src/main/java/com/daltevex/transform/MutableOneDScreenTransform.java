package com.daltevex.transform;

import com.daltevex.interval.BoundedInterval;

/**
 * One-dimensional transform whose screen size and world interval can be changed.
 */
public interface MutableOneDScreenTransform extends OneDScreenTransform {

  /**
   * The whole size, margins included; the transform takes the margins off itself.
   */
  void setScreenSize(int screenSize);

  void setWorldInterval(BoundedInterval worldInterval);
}
