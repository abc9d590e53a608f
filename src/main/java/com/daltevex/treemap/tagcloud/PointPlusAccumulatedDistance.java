/*
 * Stores a path point with the outline length travelled to reach it; it keeps a new Point2d, not
 * the caller's object.
 */
package com.daltevex.treemap.tagcloud;

public class PointPlusAccumulatedDistance {
	private final Point2d point;
	private final double accumulatedDistance;

	public PointPlusAccumulatedDistance(Point2d currPoint, double accumulatedDistance) {
		super();
		point = new Point2d(currPoint);
		this.accumulatedDistance = accumulatedDistance;
	}

	public double getAccumulatedDistance() {
		return accumulatedDistance;
	}

	public Point2d getPointOnPath() {
		return point;
	}
}
