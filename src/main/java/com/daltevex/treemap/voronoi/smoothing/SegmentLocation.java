package com.daltevex.treemap.voronoi.smoothing;

/**
 * Encapsulates information about a location inside a segment that is nearest to a vertex.
 */
public abstract class SegmentLocation {

	/**
	 * Vertex for which this location contains the nearest location on a segment.
	 */
	private final Vertex vertex;

	/**
	 * The segment (or curve) that originates the nearest point
	 */
	protected final SmoothedSegment lineSegment;

	/**
	 * The minimal squared distance between the vertex and the respective {@code lineSegment}
	 */
	protected final double minSquaredDistance;

	public SegmentLocation(SmoothedSegment lineSegment, double minSquaredDistance, Vertex vertex) {
		// The segment and distance come from the search that found this location, and DoubleSpline
		// compares these distances to choose the closer half.
		this.lineSegment = lineSegment;
		this.minSquaredDistance = minSquaredDistance;
		this.vertex = vertex;
	}

	public SmoothedSegment getLineSegment() {
		return lineSegment;
	}

	public double getMinSquaredDistance() {
		return minSquaredDistance;
	}

	public Vertex getVertex() {
		return vertex;
	}
}
