/*
 * Adds mutators to the two-dimensional screen transform: changeable per-axis transforms, screen
 * size as a Dimension or as width and height, and both world intervals set together.
 */
package com.daltevex.transform.twod;

import com.daltevex.annotations.GwtIncompatible;
import com.daltevex.interval.BoundedInterval;
import com.daltevex.transform.MutableOneDScreenTransform;

import java.awt.Dimension;

public interface MutableTwoDScreenTransform extends TwoDScreenTransform {

  MutableOneDScreenTransform getX();

  MutableOneDScreenTransform getY();

  @GwtIncompatible
  void setScreenSize(Dimension screenSize);

  void setScreenSize(int screenWidth, int screenHeight);

  void setIntervals(BoundedInterval xInterval, BoundedInterval yInterval);

}
