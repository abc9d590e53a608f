package com.daltevex.treemap.voronoi;

/**
 * This class encapsulates a vector holding 2 coordinates.
 */
public class Vector2d extends Tuple2d {

  public Vector2d() {
    super();
  }

  public Vector2d(double x, double y) {
    super(x, y);
  }

  /**
   * Calculates the inner product of two vectors (given as this instance and the
   * parameter {@code v2d}).
   *
   * @param v2d A Vector2d object being another vector.
   * @return The inner product of {@code this} and {@code v2d}.
   */
  public double dot(Vector2d v2d) {
    // Zero when the vectors are perpendicular; equals the squared length when v2d is this vector.
    return (x * v2d.x) + (y * v2d.y);
  }
}
