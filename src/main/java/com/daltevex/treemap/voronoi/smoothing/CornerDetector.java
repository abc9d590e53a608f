package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2i;
import com.daltevex.treemap.voronoi.VoronoiCell;
import com.daltevex.treemap.voronoi.VoronoiOutputRaster;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the rasterized Voronoi output and generates {@link Vertex} instances
 * wherever adjacent pixels indicate a potential line corner.
 */
public class CornerDetector {
	/**
	 * Traverses the raster bounds and emits vertices that likely represent
	 * corners in the Voronoi partition.
	 *
	 * @param raster full Voronoi raster that contains cell ownership information
	 * @param unskewedBounds shape in raster coordinates to inspect
	 * @return list of detected corner vertices
	 */
	public static List<Vertex> detect(VoronoiOutputRaster raster, Shape unskewedBounds) {
		// Only the width and height come from the raster; the scan origin comes from the domain
		// bounds below.
		int width = raster.getWidth();
		int height = raster.getHeight();
		List<Vertex> vertices = new ArrayList<Vertex>(100);

		Point2i top = new Point2i();
		Point2i topRight = new Point2i();
		Point2i center = new Point2i();
		Point2i right = new Point2i();
		Point2i bottom = new Point2i();
		Point2i bottomRight = new Point2i();
		Point2i left = new Point2i();
		Point2i bottomLeft = new Point2i();
		Point2i topLeft = new Point2i();
		CellWithLocation topCell = new CellWithLocation();
		CellWithLocation topRightCell = new CellWithLocation();
		CellWithLocation centerCell = new CellWithLocation();
		CellWithLocation rightCell = new CellWithLocation();
		CellWithLocation bottomCell = new CellWithLocation();
		CellWithLocation bottomRightCell = new CellWithLocation();
		CellWithLocation leftCell = new CellWithLocation();
		CellWithLocation bottomLeftCell = new CellWithLocation();
		CellWithLocation topLeftCell = new CellWithLocation();

		Rectangle domainBounds = raster.getDomainBounds();
		for (int x = domainBounds.x; x < domainBounds.x + width; x++) {
			for (int y = domainBounds.y; y < domainBounds.y + height; y++) {
				// A rectangular bounds is tested through its integer bounds first, and the exact
				// shape test runs only when that check fails.
				if (!((unskewedBounds instanceof Rectangle2D) && (unskewedBounds.getBounds().contains(x, y)))) {
					if (!unskewedBounds.contains(x, y)) {
						continue;
					}
				}

				top.set(x, y - 1);
				topRight.set(x + 1, y - 1);
				center.set(x, y);
				right.set(x + 1, y);
				bottom.set(x, y + 1);
				bottomRight.set(x + 1, y + 1);
				left.set(x - 1, y);
				bottomLeft.set(x - 1, y + 1);
				topLeft.set(x - 1, y - 1);

				VoronoiCell topCellValue = raster.get(top);
				VoronoiCell topRightCellValue = raster.get(topRight);
				VoronoiCell centerCellValue = raster.get(center);
				VoronoiCell rightCellValue = raster.get(right);
				VoronoiCell bottomCellValue = raster.get(bottom);
				VoronoiCell bottomRightCellValue = raster.get(bottomRight);
				VoronoiCell leftCellValue = raster.get(left);
				VoronoiCell bottomLeftCellValue = raster.get(bottomLeft);
				VoronoiCell topLeftCellValue = raster.get(topLeft);

				topCell.set(topCellValue, top);
				topRightCell.set(topRightCellValue, topRight);
				centerCell.set(centerCellValue, center);
				rightCell.set(rightCellValue, right);
				bottomCell.set(bottomCellValue, bottom);
				bottomRightCell.set(bottomRightCellValue, bottomRight);
				leftCell.set(leftCellValue, left);
				bottomLeftCell.set(bottomLeftCellValue, bottomLeft);
				topLeftCell.set(topLeftCellValue, topLeft);

				// Every pixel is the top-left corner of one 2×2 block to its right and below, so
				// each interior corner is tested once.
				addCornerVertices(vertices, centerCell, rightCell, bottomCell, bottomRightCell);

				// A null neighbour is treated like an outside pixel, so the blocks above and to
				// the left are also tested along the raster edge.
				boolean topOutside = topCellValue == VoronoiCell.outsideDomainCell || topCellValue == null;
				boolean leftOutside = leftCellValue == VoronoiCell.outsideDomainCell || leftCellValue == null;

				if (topOutside) {
					addCornerVertices(vertices, topCell, topRightCell, centerCell, rightCell);
				}
				if (leftOutside) {
					addCornerVertices(vertices, leftCell, centerCell, bottomLeftCell, bottomCell);
				}
				// The block diagonally up and left is tested only when both the top and left
				// neighbours are outside.
				if (topOutside && leftOutside) {
					addCornerVertices(vertices, topLeftCell, topCell, leftCell, centerCell);
				}

				if (unskewedBounds instanceof Rectangle2D) {
					Rectangle rect = unskewedBounds.getBounds();
					boolean onLeftEdge = x <= rect.x;
					// The right and bottom edges use the raster width and height together with the
					// rectangle origin, not the rectangle's own size.
					boolean onRightEdge = x >= rect.x + width - 1;
					boolean onTopEdge = y <= rect.y;
					boolean onBottomEdge = y >= rect.y + height - 1;
					if (onTopEdge && onLeftEdge) {
						// The offsets place each extra vertex outside the domain corner pixel, for
						// example -0.5 on both axes for the top-left corner.
						addOffsetCornerVertex(vertices, centerCell, -0.5, -0.5);
					}
					if (onTopEdge && onRightEdge) {
						addOffsetCornerVertex(vertices, centerCell, 1.0, -0.5);
					}
					if (onBottomEdge && onLeftEdge) {
						addOffsetCornerVertex(vertices, centerCell, -0.5, 1.0);
					}
					if (onBottomEdge && onRightEdge) {
						addOffsetCornerVertex(vertices, centerCell, 1.0, 1.0);
					}
				}
			}
		}

		return vertices;
	}

	/**
	 * Adds a synthetic corner vertex that is offset by a fixed amount relative to
	 * the pixel, used at the corners of a rectangular domain.
	 */
	private static void addOffsetCornerVertex(List<Vertex> vertices, CellWithLocation source, double xOff, double yOff) {
		Point2i loc = source.getLocation();
		boolean outside = false;
		boolean onDomainRectangle = true;
		boolean onDomainShape = false;
		Vertex v = new Vertex(loc.x + xOff, loc.y + yOff, outside, onDomainRectangle, onDomainShape);
		v.addAdjacentCellPixel(source);
		// The second pixel is one step away along the sign of each offset, for example (-1, -1)
		// for the top-left corner.
		v.addAdjacentCellPixel(source.getCell(), loc.x + (int) Math.signum(xOff), loc.y + (int) Math.signum(yOff));
		vertices.add(v);
	}

	/**
	 * Adds zero, one, or two vertices per 2×2 cell neighborhood if the pixels
	 * form a corner: when at least three distinct cells meet, and when exactly
	 * three pixels lie outside the domain.
	 */
	private static void addCornerVertices(List<Vertex> vertices, CellWithLocation c1, CellWithLocation c2, CellWithLocation c3, CellWithLocation c4) {
		List<VoronoiCell> usedCells = new ArrayList<VoronoiCell>(9);
		collectDistinctCells(c1.getCell(), c2.getCell(), c3.getCell(), c4.getCell(), usedCells);
		// When three or more distinct cells meet and exactly three pixels are outside, this method
		// adds two vertices at the same spot.
		if (usedCells.size() >= 3) {
			addCellCornerVertex(usedCells, vertices, c1, c2, c3, c4);
		}

		int outsideCount = countOutsideCells(c1.getCell(), c2.getCell(), c3.getCell(), c4.getCell());
		if (outsideCount == 3) {
			addCellCornerVertex(usedCells, vertices, c1, c2, c3, c4);
		}
	}

	/** Counts how many of the provided cells represent pixels outside the domain. */
	private static int countOutsideCells(VoronoiCell... cells) {
		int result = 0;
		for (VoronoiCell cell : cells) {
			if (cell == VoronoiCell.outsideDomainCell) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Emits a corner vertex positioned at the 2×2 center shared by the supplied cells
	 * and records which pixels were involved.
	 */
	private static void addCellCornerVertex(List<VoronoiCell> usedCells, List<Vertex> vertices, CellWithLocation c1, CellWithLocation... otherCells) {
		// The vertex counts as lying on the domain rectangle when any of the distinct cells is the
		// outside cell.
		boolean onDomainRectangle = containsOutsideCell(usedCells);
		Point2i l = c1.getLocation();
		// The vertex sits at the shared corner of the 2×2 block, half a pixel right of and below
		// the first pixel.
		Vertex v = new Vertex(l.x + 0.5, l.y + 0.5, onDomainRectangle);
		v.addAdjacentCellPixel(c1);
		for (CellWithLocation cwl : otherCells) {
			v.addAdjacentCellPixel(cwl);
		}
		vertices.add(v);
	}

	/**
	 * Collects the distinct cells among the four pixels that contribute to a 2×2
	 * corner into {@code result}.
	 */
	private static List<VoronoiCell> collectDistinctCells(VoronoiCell c1, VoronoiCell c2, VoronoiCell c3, VoronoiCell c4, List<VoronoiCell> result) {
		// The list passed in is cleared and filled again, so it holds only the cells from this
		// call.
		result.clear();
		result.add(c1);
		addIfAbsent(c2, result);
		addIfAbsent(c3, result);
		addIfAbsent(c4, result);
		return result;
	}

	/**
	 * Checks whether any of the provided cells represents pixels outside of the
	 * domain.
	 */
	private static boolean containsOutsideCell(List<VoronoiCell> cells) {
		for (VoronoiCell cell : cells) {
			if (cell == VoronoiCell.outsideDomainCell) {
				return true;
			}
		}
		return false;
	}

	private static <T> void addIfAbsent(T item, List<T> list) {
		if (!list.contains(item)) {
			list.add(item);
		}
	}
}
