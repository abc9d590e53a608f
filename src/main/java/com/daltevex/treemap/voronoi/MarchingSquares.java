package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.voronoi.smoothing.Direction;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Traces the perimeter of one cell of a raster with marching squares. The walk runs along pixel
 * edges: point (x, y) is the top-left corner of pixel (x, y), so the polygon through the points
 * covers exactly the pixels it encloses. The cell stays on the right of each step, which is
 * clockwise on screen, so two neighbouring cells run along their shared edges in opposite
 * directions.
 */
public class MarchingSquares {

  private final int width;
  private final int height;
  private final VoronoiCell cell;
  private final VoronoiOutputRaster raster;

  /**
   * @param width  the width of the raster's domain
   * @param height the height of the raster's domain
   * @param cell   the cell whose perimeter is traced
   * @param raster the raster, addressed by absolute pixel coordinates
   */
  public MarchingSquares(int width, int height, VoronoiCell cell, VoronoiOutputRaster raster) {
    this.width = width;
    this.height = height;
    this.cell = cell;
    this.raster = raster;
  }

  /**
   * Traces the perimeter around the cell's first pixel, scanning column by column, and the pixels
   * joined to it by an edge or a corner.
   *
   * @return the closed perimeter, or {@code null} when no pixel of the domain belongs to the cell
   */
  public Path identifyPerimeter() {
    final Rectangle domain = raster.getDomainBounds();
    // Columns outer and rows inner: the first hit is the top pixel of the leftmost column that
    // holds the cell, as trace requires.
    for (int x = domain.x; x < domain.x + width; x++) {
      for (int y = domain.y; y < domain.y + height; y++) {
        // Cells are compared by identity.
        if (raster.get(x, y) == cell) {
          return trace(x, y);
        }
      }
    }
    return null;
  }

  /**
   * Starts at the top-left corner of the first pixel. Nothing left of it or above it belongs to
   * the cell, so the first step goes east and the walk passes this corner only once.
   */
  private Path trace(int originX, int originY) {
    List<Direction> directions = new ArrayList<Direction>();
    int x = originX;
    int y = originY;
    Direction previous = null;
    // do-while because the start corner is also the end; a plain while loop would stop before the
    // first step.
    do {
      // previous is null only at the start, where the state is 8; only cases 9 and 6 read it.
      previous = nextDirection(x, y, previous);
      directions.add(previous);
      x += previous.screenX;
      y += previous.screenY;
    } while (x != originX || y != originY);
    return new Path(originX, originY, directions);
  }

  /**
   * Picks the step out of the corner (x, y) from the four pixels around it. Where the cell holds
   * only two diagonal pixels, the walk turns towards the other pixel, so pixels that touch at a
   * corner are traced as one piece.
   */
  private Direction nextDirection(int x, int y, Direction previous) {
    // Bits: 1 upper-left, 2 upper-right, 4 lower-left, 8 lower-right pixel of the corner.
    int state = 0;
    if (raster.get(x - 1, y - 1) == cell) {
      state |= 1;
    }
    if (raster.get(x, y - 1) == cell) {
      state |= 2;
    }
    if (raster.get(x - 1, y) == cell) {
      state |= 4;
    }
    if (raster.get(x, y) == cell) {
      state |= 8;
    }
    switch (state) {
      case 2:
      case 10:
      case 14:
        return Direction.North;
      case 1:
      case 3:
      case 11:
        return Direction.West;
      case 4:
      case 5:
      case 7:
        return Direction.South;
      case 8:
      case 12:
      case 13:
        return Direction.East;
      case 9:
        // upper left and lower right
        return previous == Direction.North ? Direction.West : Direction.East;
      case 6:
        // upper right and lower left
        return previous == Direction.West ? Direction.South : Direction.North;
      // State 0 or 15 means the corner lies wholly outside or wholly inside the cell.
      default:
        throw new IllegalStateException("Corner (" + x + ", " + y + ") is not on the perimeter");
    }
  }
}
