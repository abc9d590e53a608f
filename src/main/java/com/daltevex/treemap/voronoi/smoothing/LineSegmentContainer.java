package com.daltevex.treemap.voronoi.smoothing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores boundary line segments allowing them to be reused in several
 * combinations.
 */
public class LineSegmentContainer {

	/** Boundary line segments detected in the Voronoi output. */
	private final List<LineSegment> segments = new ArrayList<LineSegment>();

	/**
	 * Adds a new line segment to the container if it is not already represented.
	 *
	 * @param lineSegment segment to register
	 * @return direction that must be applied when traversing the segment relative to the stored instance
	 */
	public SegmentDirection addIfNotContained(LineSegment lineSegment) {
		Vertex start = lineSegment.getStartVertex();
		Vertex end = lineSegment.getEndVertex();
		for (LineSegment s : segments) {
			// Matching compares vertex identity, not location, so equal but distinct vertices
			// count as different segments.
			if (s.getStartVertex() == start && s.getEndVertex() == end) {
				return SegmentDirection.Forward;
			} else if (s.getStartVertex() == end && s.getEndVertex() == start) {
				// When the stored segment runs the other way, the caller must traverse it in
				// reverse, and the duplicate is not added.
				return SegmentDirection.Reverse;
			}
		}

		// A new segment is stored as given, and Forward means it is its own reference.
		segments.add(lineSegment);
		return SegmentDirection.Forward;
	}

	/**
	 * Returns the stored line segment that matches the provided segment, regardless
	 * of traversal direction.
	 *
	 * @param lineSegment equivalent segment to look up
	 * @return existing stored reference, or {@code null} if no matching segment exists
	 */
	public LineSegment getReference(LineSegment lineSegment) {
		// The same instance is returned directly; a segment matching in either direction returns
		// the stored instance, and null means none matches.
		if (segments.contains(lineSegment)) return lineSegment;
		Vertex start = lineSegment.getStartVertex();
		Vertex end = lineSegment.getEndVertex();
		for (LineSegment s : segments) {
			if ((s.getStartVertex() == start && s.getEndVertex() == end) || (s.getStartVertex() == end && s.getEndVertex() == start)) {
				return s;
			}
		}
		return null;
	}
}
