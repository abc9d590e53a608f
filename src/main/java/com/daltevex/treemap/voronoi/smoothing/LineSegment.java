package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.Vector2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a discretely sampled boundary between two {@link Vertex} objects
 * extracted from the Voronoi rasterization. It preserves the ordered points
 * between the endpoints.
 */
public class LineSegment {

	/** Ordered sample points describing the discrete boundary between endpoints. */
	private final List<Point2d> points = new ArrayList<Point2d>();

	/** Vertex located at the beginning of the polyline. */
	private Vertex startVertex = null;

	/** Vertex located at the end of the polyline. */
	private Vertex endVertex = null;

	/** Whether the segment is considered straight. */
	private boolean straight = false;

	/**
	 * Appends the next discrete sample to the polyline.
	 *
	 * @param x horizontal pixel coordinate
	 * @param y vertical pixel coordinate
	 */
	public void addPoint(int x, int y) {
		// Integer pixel coordinates are stored as Point2d so that curve fitting can use them
		// directly.
		points.add(new Point2d(x, y));
	}

	/**
	 * Returns an unmodifiable view on the ordered sample points so callers cannot
	 * accidentally mutate the detection data.
	 */
	public List<Point2d> getPoints() {
		return Collections.unmodifiableList(points);
	}

	/**
	 * Inserts the supplied points at the head of the polyline.
	 *
	 * @param points additional points that should appear before the existing samples
	 */
	public void insertPointsAtStart(java.util.List<Point2d> points) {
		// The supplied points go in front in the order given, without reversing.
		this.points.addAll(0, points);
	}

	/**
	 * Provides a quick diagnostic of which endpoints are connected and how many
	 * samples were gathered for the segment.
	 */
	@Override
	public String toString() {
		return "LineSegment{ start: " + startVertex + " end: " + endVertex + ", " + "N points=" + points.size() + '}';
	}

	/** Updates the vertex that anchors the beginning of the polyline. */
	public void setStartVertex(Vertex startVertex) {
		this.startVertex = startVertex;
	}

	/** Returns the vertex anchoring the beginning of the polyline. */
	public Vertex getStartVertex() {
		return startVertex;
	}

	/** Updates the vertex that anchors the end of the polyline. */
	public void setEndVertex(Vertex endVertex) {
		this.endVertex = endVertex;
	}

	/** Returns the vertex anchoring the end of the polyline. */
	public Vertex getEndVertex() {
		return endVertex;
	}

	/** Scratch vectors; not referenced within this class. */
	private final Vector2d scratchVector1 = new Vector2d();
	private final Vector2d scratchVector2 = new Vector2d();
	private final Vector2d scratchVector3 = new Vector2d();

	/**
	 * Returns the vertex that begins the polyline when traversing in the
	 * specified direction.
	 *
	 * @param direction desired traversal direction
	 * @return start vertex for the requested direction
	 */
	public Vertex getStartVertex(SegmentDirection direction) {
		// Reverse swaps the roles of the two stored vertices; either may be null until it is set.
		return direction == SegmentDirection.Forward ? startVertex : endVertex;
	}

	/**
	 * Returns the vertex that terminates the polyline when traversing in the
	 * specified direction.
	 *
	 * @param direction desired traversal direction
	 * @return end vertex for the requested direction
	 */
	public Vertex getEndVertex(SegmentDirection direction) {
		return direction == SegmentDirection.Forward ? endVertex : startVertex;
	}

	/**
	 * Marks whether this segment is considered straight.
	 */
	public void setStraight(boolean straight) {
		this.straight = straight;
	}

	/** Returns whether this segment is considered straight. */
	public boolean isStraight() {
		return straight;
	}
}
