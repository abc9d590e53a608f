/*
 * Flattens a shape's outline into its move-to and line-to points, each paired with the outline
 * length travelled up to it, and maps a fraction of the total length to a point by interpolating
 * between neighbouring points. Other segment types add no point and no length. setOffset changes
 * the offset that computePath adds to each point, and computePath runs in the constructor.
 */
package com.daltevex.treemap.tagcloud;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class LinearizedPathIterator {
	private double outlineLength;
	private final List<PointPlusAccumulatedDistance> pathPoints = new ArrayList<PointPlusAccumulatedDistance>();
	private final Shape shape;
	private final Vector2d offset = new Vector2d();

	public LinearizedPathIterator(Shape shape) {
		this.shape = shape;

		shape.getBounds();
		computePath();
	}

	private void computePath() {
		pathPoints.clear();
		outlineLength = 0.0;
		shape.getBounds2D();
		AffineTransform t = AffineTransform.getScaleInstance(1.0, 1.0);
		PathIterator pathIt = shape.getPathIterator(t);

		double[] coords = new double[6];
		Point2d currPoint = new Point2d();
		Point2d lastPoint = new Point2d();
		boolean firstPoint = true;
		while (!pathIt.isDone()) {
			int segmentType = pathIt.currentSegment(coords);
			switch (segmentType) {
			case PathIterator.SEG_MOVETO:
			case PathIterator.SEG_LINETO: {
				currPoint.set(coords[0] + offset.x, coords[1] + offset.y);
				boolean repeat = currPoint.equals(lastPoint);
				// The first point, or one equal to the previous point, is stored with accumulated
				// distance 0 and leaves outlineLength unchanged; a move-to to a new point counts
				// as travel just like a line-to.
				if (firstPoint || repeat) {
					firstPoint = false;
					pathPoints.add(new PointPlusAccumulatedDistance(currPoint, 0));
				} else {
					outlineLength += currPoint.distance(lastPoint);
					pathPoints.add(new PointPlusAccumulatedDistance(currPoint, outlineLength));
				}
				lastPoint.set(currPoint);
				break;
			}
			default: // other segmentTypes don't add to the line length

			}
			pathIt.next();
		}

	}

	/**
	 * Finds the first stored point whose accumulated distance exceeds the travel and interpolates
	 * from the point before it. Example: points at distances 0, 10 and 30 with fraction 0.5 give
	 * travel 15, so res lands a quarter of the way from the second point to the third. When no
	 * point exceeds the travel, as with fraction 1 or more, res is left unchanged.
	 */
	public void getPointOnPath(double fractionAlongPath, Point2d res) {
		final double travel = fractionAlongPath * outlineLength;
		double prevTravel = 0.0;
		Point2d currPathPos, prevPathPos = null;
		for (PointPlusAccumulatedDistance currData : pathPoints) {
			double currAccumTravel = currData.getAccumulatedDistance();
			currPathPos = currData.getPointOnPath();
			if (prevPathPos != null) {
				if (currAccumTravel > travel) {

					double localTravel = (travel - prevTravel) / (currAccumTravel - prevTravel);
					Interpolator.getInterpolated(prevPathPos, currPathPos, localTravel, res);
					return;
				}
			}
			prevPathPos = currPathPos;
			prevTravel = currAccumTravel;
		}
	}

	public double getOutlineLength() {
		return outlineLength;
	}

	/**
	 * offsets the points of the path.
	 * @param x horizontal offset
	 * @param y vertical offset
	 */
	public void setOffset(double x, double y) {
		offset.set(x,y);
	}

}
