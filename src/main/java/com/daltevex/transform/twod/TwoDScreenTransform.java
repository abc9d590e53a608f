/*
 * Converts points and rectangles between integer screen coordinates and double world coordinates,
 * and exposes each axis's world interval and one-dimensional transform. Listeners can be
 * registered to hear of changes, and aspect-ratio keeping can be switched on or off.
 */
package com.daltevex.transform.twod;

import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.interval.Interval;
import com.daltevex.transform.OneDScreenTransform;
import com.daltevex.transform.ScreenTransformListener;

public interface TwoDScreenTransform {

  Point screenToWorld(Point.Integer point);

  Rectangle2D screenToWorld(Rectangle rectangle);

  Point.Integer worldToScreen(Point point);

  Rectangle worldToScreen(Rectangle2D rectangle2D);

  Interval getXWorldInterval();

  Interval getYWorldInterval();

  boolean isAffine();

  void addScreenTransformListener(ScreenTransformListener listener);

  void addWeakScreenTransformListener(ScreenTransformListener listener);

  void removeScreenTransformListener(ScreenTransformListener listener);

  void removeScreenTransformListeners();

  OneDScreenTransform getX();

  OneDScreenTransform getY();

  void setMaintainAspectRatio(boolean maintainAspectRatio);
}
