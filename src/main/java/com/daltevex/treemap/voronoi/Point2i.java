package com.daltevex.treemap.voronoi;

/**
 * A point in int coordinates, such as a pixel of the raster.
 */
public class Point2i extends Tuple2i {

  public Point2i() {
    super();
  }

  public Point2i(int x, int y) {
    super(x, y);
  }
}
