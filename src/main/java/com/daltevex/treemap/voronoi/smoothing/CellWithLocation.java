package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2i;
import com.daltevex.treemap.voronoi.VoronoiCell;

/**
 * Mutable pairing of a {@link VoronoiCell} and the pixel coordinate sampled from
 * the underlying Voronoi output raster.
 */
public class CellWithLocation {
	/** Pixel coordinate from which the cell was sampled. */
	private final Point2i location = new Point2i();

	/** Cell observed at {@link #location}. */
	private VoronoiCell cell;

	/**
	 * Updates both the cell reference and its raster location.
	 */
	public void set(VoronoiCell cell, Point2i location) {
		// The location is copied into this object's own point, so callers may keep reusing and
		// changing the point they passed in.
		this.cell = cell;
		this.location.set(location);
	}

	/**
	 * Returns the cell sampled at the current location.
	 */
	public VoronoiCell getCell() {
		return cell;
	}

	/**
	 * Returns the pixel coordinate associated with the stored cell.
	 */
	public Point2i getLocation() {
		// Returns the internal point itself, which changes on the next call to set.
		return location;
	}
}
