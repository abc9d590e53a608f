package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.Vector2d;

import java.awt.geom.GeneralPath;

/**
 * Segment implementation that simply connects two vertices with a straight line.
 */
public class LinearSegment extends AbstractSmoothedSegment {
	/** Scratch vector storing the segment direction for distance calculations. */
	private final Vector2d edgeVector = new Vector2d();

	/** Scratch vector storing the vector from the start vertex to the queried point. */
	private final Vector2d startToPoint = new Vector2d();

	/** Scratch vector storing the vector from the end vertex to the queried point. */
	private final Vector2d endToPoint = new Vector2d();

	/**
	 * @param lineSegment  detected line segment that the two vertices belong to
	 * @param direction    whether the line segment is traversed in forward or reverse direction
	 */
	public LinearSegment(LineSegment lineSegment, SegmentDirection direction) {
		super(lineSegment, direction);
	}

	/**
	 * Creates a linear segment from explicitly provided endpoints.
	 *
	 * @param startVertex vertex at the beginning of the segment
	 * @param endVertex vertex at the end of the segment
	 * @param lineSegment detected boundary geometry the segment belongs to
	 */
	public LinearSegment(Vertex startVertex, Vertex endVertex, LineSegment lineSegment) {
		super(startVertex, endVertex, lineSegment);
	}

	@Override
	public void addToGeneralPath(GeneralPath path) {
		// A null end vertex adds nothing to the path; a start point is never added, so the path
		// must already have a current point.
		if (getEndVertex()!=null) {
			Point2d endPoint = getEndVertex().getLocation();
			path.lineTo(endPoint.x, endPoint.y);
		}
	}

	@Override
	public SmoothedSegment reversed() {
		return new LinearSegment(getEndVertex(), getStartVertex(), getLineSegment());
	}

	@Override
	public SegmentLocation getNearestSegmentLocation(Vertex vertex)	{
		// The scratch vectors make this method allocate less, but one instance is not safe to
		// query from several threads at once.
		Vertex sV = getStartVertex();
		Vertex eV = getEndVertex();
		Vector2d v = edgeVector;
		Vector2d w = startToPoint;
		Vector2d u = endToPoint;

		Point2d s1 = eV.getLocation();
		Point2d s2 = sV.getLocation();
		Point2d p = vertex.getLocation();

		v.sub(s1, s2);
		w.sub(p, s2);

		double projection = v.dot(w);

		// Squared distances are calculated to avoid sqrt() operations
		double l2 = v.dot(v);  // i.e. |v|^2

		double dist2;

		// The projection falls before the start, for example v=(4,0), w=(-1,2) gives -4, so the
		// distance is measured to the start vertex.
		if (projection <= 0.0) { // nearest point is start
			dist2 = w.dot(w);
		} else {
			if (projection >= l2) { // nearest point is end
				u.sub(p, eV.getLocation());
				dist2 = u.dot(u);
			} else { // nearest point lies inside the segment
				// The squared distance to the line equals the squared distance to the start minus
				// the squared projection length; for v=(4,0) and w=(1,2) this gives 5 - 16/16 = 4.
				dist2 = w.dot(w) - ((projection * projection) / l2);  // i.e. |w|^2 - (|w|.cos(b))^2
			}
		}

		return new StraightLocation(this, dist2, vertex);
	}

	@Override
	public SmoothedSegment getSubSegment(SegmentLocation startPoint, SegmentLocation endPoint) {
		// Only the locations' vertices are used, because a straight sub-segment needs nothing
		// more.
		return new LinearSegment(startPoint.getVertex(), endPoint.getVertex(), getLineSegment());
	}

}
