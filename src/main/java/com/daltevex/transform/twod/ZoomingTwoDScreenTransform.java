/*
 * Builds a two-dimensional screen transform from two zooming one-dimensional transforms, one for
 * each axis, which map its world interval onto the screen width or height. Each point and
 * rectangle conversion is split into independent x and y calls on those transforms. A change to
 * either world interval, to the screen size or to the aspect-ratio setting reaches listeners as a
 * new ScreenTransformEvent. While the aspect ratio is kept, updateScreenMargins gives one axis a
 * screen margin sized from the screen and the configured ratio. Zoom strategies can be handed to
 * both axes together.
 */
package com.daltevex.transform.twod;

import com.daltevex.annotations.GwtIncompatible;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.interval.BoundedInterval;
import com.daltevex.interval.Interval;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.transform.MutableOneDScreenTransform;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.zoom.ZoomStrategy;
import com.daltevex.transform.zoom.ZoomingOneDScreenTransform;

import java.awt.Dimension;

public class ZoomingTwoDScreenTransform extends AbstractMutableTwoDScreenTransform {

  private Dimension screenSize;
  private Interval xWorldInterval;
  private Interval yWorldInterval;

  private final ZoomingOneDScreenTransform xTransform;
  private final ZoomingOneDScreenTransform yTransform;
  private boolean maintainAspectRatio = false;
  /**
   * Set only at construction; updateScreenMargins sizes the margin so that width minus the x
   * margin equals height times this value, or height minus the y margin equals width divided by
   * it.
   */
  private final double aspectRatio;
  /**
   * One instance is shared by both intervals, so it can be detached from the old ones when
   * setIntervals replaces them.
   */
  private final IntervalListener intervalListener = new IntervalListener() {
    public void intervalChanged(IntervalEvent event) {
      notifyTransformChanged(new ScreenTransformEvent());
    }
  };

  public ZoomingTwoDScreenTransform(BoundedInterval xInterval, BoundedInterval yInterval, Dimension screenSize) {
    // Ratio 1 and no zoom strategies, so both axes keep whatever strategy they start with.
    this(xInterval, yInterval, screenSize, 1., null, null);
  }

  public ZoomingTwoDScreenTransform(BoundedInterval xInterval, BoundedInterval yInterval, Dimension screenSize, double aspectRatio, ZoomStrategy xZoomStrategy, ZoomStrategy yZoomStrategy) {
    this.xWorldInterval = xInterval;
    this.yWorldInterval = yInterval;
    this.xTransform = new ZoomingOneDScreenTransform(xInterval, screenSize.width);
    this.yTransform = new ZoomingOneDScreenTransform(yInterval, screenSize.height, true, false);
    this.screenSize = screenSize;
    this.aspectRatio = aspectRatio;
    this.xWorldInterval.addIntervalListener(intervalListener);
    this.yWorldInterval.addIntervalListener(intervalListener);

    // Strategies are applied only as a pair; if either is null, neither axis gets one.
    if(xZoomStrategy != null && yZoomStrategy != null) {
      setZoomStrategies(xZoomStrategy, yZoomStrategy);
    }
  }

  public void setZoomStrategies(ZoomStrategy xZoomStrategy, ZoomStrategy yZoomStrategy) {
    xTransform.setZoomStrategy(xZoomStrategy);
    yTransform.setZoomStrategy(yZoomStrategy);
  }

  /**
   * The shared listener is detached from the old intervals before it is attached to the new ones,
   * so an old interval stops raising events. A null argument leaves that axis without the listener
   * and its one-dimensional transform unchanged, and no event is sent from here.
   */
  public void setIntervals(BoundedInterval xInterval, BoundedInterval yInterval) {
    if(this.xWorldInterval != null) {
      this.xWorldInterval.removeIntervalListener(intervalListener);
    }
    if(this.yWorldInterval != null) {
      this.yWorldInterval.removeIntervalListener(intervalListener);
    }
    this.xWorldInterval = xInterval;
    this.yWorldInterval = yInterval;
    if(xInterval != null) {
      this.xWorldInterval.addIntervalListener(intervalListener);
      xTransform.setWorldInterval(xInterval);
    }
    if(yInterval != null) {
      this.yWorldInterval.addIntervalListener(intervalListener);
      yTransform.setWorldInterval(yInterval);
    }
  }

  public Point screenToWorld(Point.Integer point) {
    return new Point.Double(
        xTransform.screenToWorld(point.x),
        yTransform.screenToWorld(point.y));
  }

  public Rectangle2D screenToWorld(Rectangle rectangle) {
    final double left = xTransform.screenToWorld(rectangle.x);
    final double top = yTransform.screenToWorld(rectangle.y);

    // Far edges come from converting x plus width and y plus height, so the result's size is the
    // difference of two converted edges.
    final double right = xTransform.screenToWorld(rectangle.x + rectangle.width);
    final double bottom = yTransform.screenToWorld(rectangle.y + rectangle.height);

    return new Rectangle2D.Double(left, top, right - left, bottom - top);
  }

  public Point.Integer worldToScreen(Point point) {
    return new Point.Integer(
        xTransform.worldToScreen(point.getX()),
        yTransform.worldToScreen(point.getY()));
  }

  public Rectangle worldToScreen(Rectangle2D rectangle2D) {
    final int left = xTransform.worldToScreen(rectangle2D.getX());
    final int top = yTransform.worldToScreen(rectangle2D.getY());

    final int right = xTransform.worldToScreen(rectangle2D.getX() + rectangle2D.getWidth());
    final int bottom = yTransform.worldToScreen(rectangle2D.getY() + rectangle2D.getHeight());

    // The result's y comes from the world rectangle's far edge and its height is top minus bottom,
    // which is positive when the y transform maps larger world values to smaller screen values.
    return new Rectangle(left, bottom, right - left, top - bottom);
  }

  public Interval getXWorldInterval() {
    return xWorldInterval;
  }

  public Interval getYWorldInterval() {
    return yWorldInterval;
  }

  public boolean isAffine() {
    return true;
  }

  @GwtIncompatible
  public void setScreenSize(Dimension screenSize) {
    setScreenSize(screenSize.width, screenSize.height);
  }

  @Override
  public void setScreenSize(int screenWidth, int screenHeight) {
    // An equal size returns early with no event. Margins are recomputed before the axes get their
    // new sizes, and listeners are told once after both axes are updated.
    if(screenSize.width != screenWidth || screenSize.height != screenHeight) {
      this.screenSize = new Dimension(screenWidth, screenHeight);
      updateScreenMargins();

      xTransform.setScreenSize(screenSize.width);
      yTransform.setScreenSize(screenSize.height);

      notifyTransformChanged(new ScreenTransformEvent());
    }
  }

  public MutableOneDScreenTransform getX() {
    return xTransform;
  }

  public MutableOneDScreenTransform getY() {
    return yTransform;
  }

  public void setMaintainAspectRatio(boolean maintainAspectRatio) {
    // Only a real change recomputes margins and notifies, so setting the same value twice sends
    // one event.
    if(this.maintainAspectRatio != maintainAspectRatio) {
      this.maintainAspectRatio = maintainAspectRatio;
      updateScreenMargins();

      notifyTransformChanged(new ScreenTransformEvent());
    }
  }

  /**
   * With ratio 1, an 800 by 600 screen gives sw 800 above sh 600, so the x margin is 800 - 600 =
   * 200 and the y margin 0; a 400 by 600 screen gives sw 400 below sh 600, so the y margin is 600
   * - 400 = 200. The int cast truncates fractional margins.
   */
  private void updateScreenMargins() {
    final double sw = screenSize.width;
    final double sh = screenSize.height * aspectRatio;

    // When the ratio is off or already matches, both margins are reset to zero.
    if(maintainAspectRatio && sw != sh) {
      if(sw < sh) {
        xTransform.setScreenMargins(0);
        yTransform.setScreenMargins((int) (screenSize.height - screenSize.width / aspectRatio));
      } else {
        xTransform.setScreenMargins((int) (screenSize.width - screenSize.height * aspectRatio));
        yTransform.setScreenMargins(0);
      }
    } else {
      xTransform.setScreenMargins(0);
      yTransform.setScreenMargins(0);
    }
  }

  @Override
  public String toString() {
    return "ZoomingTwoDScreenTransform{" +
              "screenSize=" + screenSize +
              ", xInterval=" + xWorldInterval +
              ", yInterval=" + yWorldInterval +
              '}';
  }

}
