package com.daltevex.treemap.voronoi.smoothing;

/**
 * A location on a straight segment, given by a length along it.
 */
public class StraightLocation
	extends
		SegmentLocation
{
	public StraightLocation(SmoothedSegment l, double length, Vertex v) {
		super(l, length, v);
	}
	
}
