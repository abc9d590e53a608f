package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.voronoi.smoothing.Direction;

import java.util.List;

/**
 * A closed outline on the pixel grid: unit steps from an origin that end back at the origin.
 */
public class Path {

  private final int originX;
  private final int originY;
  private final List<Direction> directions;

  public Path(int originX, int originY, List<Direction> directions) {
    this.originX = originX;
    this.originY = originY;
    // The list is kept as given, so later changes by the caller show through getDirections.
    this.directions = directions;
  }

  public int getOriginX() {
    return originX;
  }

  public int getOriginY() {
    return originY;
  }

  public List<Direction> getDirections() {
    return directions;
  }
}
