/*
 * Adds squared distance and value equality, with a matching hash, to a two-coordinate tuple.
 */
package com.daltevex.treemap.voronoi;

/**
 * A point in double coordinates. Two points are equal when their coordinates are equal.
 */
public class Point2d extends Tuple2d {

  public Point2d() {
    super();
  }

  public Point2d(double x, double y) {
    super(x, y);
  }

  public Point2d(Tuple2d t1) {
    super(t1);
  }

  /**
   * Example: (0,0) and (3,4) give 25.
   */
  public double distanceSquared(Point2d p) {
    return getDistanceSquared(p.x, p.y);
  }

  /**
   * Skips the square root; squared distances order points just as distances do.
   */
  public double getDistanceSquared(double x, double y) {
    final double dx = this.x - x;
    final double dy = this.y - y;
    return dx * dx + dy * dy;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Point2d)) {
      return false;
    }
    Point2d p = (Point2d) obj;
    // Double.compare counts NaN equal to NaN and 0.0 unequal to -0.0, unlike ==.
    return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0;
  }

  @Override
  public int hashCode() {
    // Agrees with equals, since Double.hashCode also tells 0.0 from -0.0.
    return 31 * Double.hashCode(x) + Double.hashCode(y);
  }
}
