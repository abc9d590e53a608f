/*
 * A boundary piece from a start to an end vertex that appends itself to paths, reverses, locates
 * vertices and yields sub-pieces.
 */
package com.daltevex.treemap.voronoi.smoothing;

import java.awt.geom.GeneralPath;

public interface SmoothedSegment {
	
	void addToGeneralPath(GeneralPath gp);
	
	public Vertex getStartVertex();

	public Vertex getEndVertex();

	SmoothedSegment reversed();
	
	SegmentLocation getNearestSegmentLocation(Vertex otherVertex);
	
	LineSegment getLineSegment();

	SmoothedSegment getSubSegment(SegmentLocation p1, SegmentLocation p2);
}
