package com.daltevex.treemap.voronoi.smoothing;

/**
 * Base implementation of {@link SmoothedSegment} that derives its start and end
 * vertices from either a detected {@link LineSegment} and segment direction or
 * from explicitly supplied vertices.
 */
public abstract class AbstractSmoothedSegment implements SmoothedSegment {
	/**
	 * Both endpoints are fixed at construction, so later changes to the line segment's vertices do
	 * not move this segment.
	 */
	private final Vertex startVertex;
	private final Vertex endVertex;
	private final LineSegment lineSegment;

	/**
	 * The start vertex is the line segment's end vertex when the direction is Reverse, so the same
	 * stored line segment can serve either traversal order.
	 */
	public AbstractSmoothedSegment(LineSegment lineSegment, SegmentDirection direction) {
		this.startVertex = lineSegment.getStartVertex(direction);
		this.endVertex = lineSegment.getEndVertex(direction);
		this.lineSegment = lineSegment;
	}

	/**
	 * Creates a segment with explicitly supplied start and end vertices and the line segment used as its source structure.
	 */
	public AbstractSmoothedSegment(Vertex startVertex, Vertex endVertex, LineSegment lineSegment) {
		this.startVertex = startVertex;
		this.endVertex = endVertex;
		this.lineSegment = lineSegment;
	}

	@Override
	public LineSegment getLineSegment() {
		return lineSegment;
	}

	@Override
	public Vertex getStartVertex() {
		return startVertex;
	}

	@Override
	public Vertex getEndVertex() {
		return endVertex;
	}
}
