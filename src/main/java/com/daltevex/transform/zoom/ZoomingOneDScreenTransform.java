package com.daltevex.transform.zoom;

import com.daltevex.interval.BoundedInterval;
import com.daltevex.transform.MutableOneDScreenTransform;

/**
 * Shows the world interval's range, start to end, on the screen size less the margins, which are
 * split evenly on both sides. The interval is read on every call, so a zoom or pan of it shows at
 * once. Inverted, the end is at screen 0, so larger world values get smaller pixels (a y axis
 * pointing up).
 */
public class ZoomingOneDScreenTransform implements MutableOneDScreenTransform {

  private BoundedInterval worldInterval;
  private int screenSize;
  /**
   * Zero until set, so by default the world range fills the whole screen size.
   */
  private int screenMargins;
  private ZoomStrategy zoomStrategy;
  private final boolean inverted;
  private final boolean clampToBounds;

  public ZoomingOneDScreenTransform(BoundedInterval worldInterval, int screenSize) {
    this(worldInterval, screenSize, false, false);
  }

  /**
   * @param clampToBounds screenToWorld keeps its results within the interval's minimum and
   *                      maximum
   */
  public ZoomingOneDScreenTransform(BoundedInterval worldInterval, int screenSize, boolean inverted, boolean clampToBounds) {
    this.worldInterval = worldInterval;
    this.screenSize = screenSize;
    this.inverted = inverted;
    this.clampToBounds = clampToBounds;
  }

  /**
   * Null fits the range to the screen.
   */
  public void setZoomStrategy(ZoomStrategy zoomStrategy) {
    this.zoomStrategy = zoomStrategy;
  }

  public void setWorldInterval(BoundedInterval worldInterval) {
    this.worldInterval = worldInterval;
  }

  public void setScreenSize(int screenSize) {
    this.screenSize = screenSize;
  }

  /**
   * Total pixels left empty, half before and half after the world range.
   */
  public void setScreenMargins(int screenMargins) {
    this.screenMargins = screenMargins;
  }

  public double screenToWorld(int screen) {
    // The margins are halved as a double, so 5 margin pixels put the start at 2.5, not 2. With
    // size 110, margins 10 and interval 0 to 50, the scale is 2 and screen 105 gives world 50.
    final double fromStart = (screen - screenMargins / 2.) / getScale();
    final double world = inverted ? worldInterval.getEnd() - fromStart : worldInterval.getStart() + fromStart;
    if (clampToBounds) {
      // Clamps to the minimum and maximum, which may lie beyond the start and end.
      return Math.max(worldInterval.getMinimum(), Math.min(worldInterval.getMaximum(), world));
    }
    return world;
  }

  public int worldToScreen(double world) {
    return (int) Math.round(worldToScreenPrecise(world));
  }

  public double worldToScreenPrecise(double world) {
    final double fromStart = inverted ? worldInterval.getEnd() - world : world - worldInterval.getStart();
    return screenMargins / 2. + fromStart * getScale();
  }

  private double getScale() {
    // The margins are taken off before any strategy sees the length.
    final int screenLength = screenSize - screenMargins;
    if (zoomStrategy != null) {
      return zoomStrategy.getScale(worldInterval, screenLength);
    }
    return screenLength / (worldInterval.getEnd() - worldInterval.getStart());
  }
}
