/*
 * A path copied from a cell's outline shape that also carries the cell's area, its vertices and
 * its smoothed boundary segments. getSegment finds the segment joining two vertices in either
 * direction.
 */
package com.daltevex.treemap.voronoi.smoothing;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.Collections;
import java.util.List;

public class SmoothVoronoiCellShape
	extends
		Path2D.Float
{
	private final Shape shape;
	private final double area;
	private final List<Vertex> vertexes;

	private final List<SmoothedSegment> smoothedSegments;

	public SmoothVoronoiCellShape(Shape shape, double area, List<Vertex> vertexes, List<SmoothedSegment> smoothedSegments) {
		super(shape);
		this.shape = shape;
		this.area = area;
		this.vertexes = vertexes;
		this.smoothedSegments = smoothedSegments;
	}

	public double getArea() {
		return area;
	}

	public List<Vertex> getVertexes() {
		return vertexes;
	}

	public List<SmoothedSegment> getSmoothedSegments() {
		return Collections.unmodifiableList(smoothedSegments);
	}

	/**
	 * Linear search in list order. A segment stored in the opposite direction is returned as a
	 * reversed copy, and null comes back if no segment joins the two locations.
	 */
	public SmoothedSegment getSegment(Vertex p1, Vertex p2) {
		for (SmoothedSegment s : smoothedSegments) {
			if (s.getStartVertex().equals(p1) && s.getEndVertex().equals(p2)) {
				return s;
			} else if (s.getStartVertex().equals(p2) && s.getEndVertex().equals(p1)) {
				return s.reversed();
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "A="+area;
	}
}
