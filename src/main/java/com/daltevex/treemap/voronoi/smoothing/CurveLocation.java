package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.util.Map;

/**
 * SegmentLocation special case for points that lie nearest to a curved segment,
 * containing additional curve-related data.
 */
public class CurveLocation extends SegmentLocation {

	/**
	 * The nearest sample point along the curve.
	 */
	private final Map.Entry<Double, Point2d> nearestSample;

	/**
	 * The curve on which the nearest location lies.
	 */
	private final CubicCurve2D curve;

	/**
	 * The nearest sample's key is passed through as given and is never read in this class.
	 */
	public CurveLocation(Map.Entry<Double, Point2d> nearestSample, CubicCurve2D curve, double minSquaredDistance, SmoothedSegment lineSegment, Vertex vertex) {
		super(lineSegment, minSquaredDistance, vertex);
		// The curve reference is kept so that DoubleSpline can find out which half a location lies
		// on by comparing identity.
		this.nearestSample = nearestSample;
		this.curve = curve;
	}

	public Map.Entry<Double, Point2d> getNearestSample() {
		return nearestSample;
	}

	public CubicCurve2D getCurve() {
		return curve;
	}
}
