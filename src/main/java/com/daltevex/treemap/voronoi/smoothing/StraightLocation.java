package com.daltevex.treemap.voronoi.smoothing;

/**
 * A location on a straight segment, given by the vertex's squared distance to it.
 */
public class StraightLocation
	extends
		SegmentLocation
{
	public StraightLocation(SmoothedSegment lineSegment, double minSquaredDistance, Vertex vertex) {
		super(lineSegment, minSquaredDistance, vertex);
	}
	
}
