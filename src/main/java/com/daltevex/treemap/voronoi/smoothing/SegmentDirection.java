package com.daltevex.treemap.voronoi.smoothing;

/**
 * Describes how a polyline should be traversed when fitting splines so the
 * orientation used by the geometric solvers is explicit.
 */
public enum SegmentDirection {
	/** Traverse the polyline from start to end. */
	Forward,

	/** Traverse the polyline from end to start. */
	Reverse
}
