package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.util.Map;

public class SingleSpline
	extends
		AbstractSmoothedSegment
{
	private final CubicCurve2D curve;
	private Map<Double, Point2d> samples;
	
	public SingleSpline(CubicCurve2D curve, Vertex startVertex, Vertex endVertex, LineSegment lineSegment) {
		super(startVertex, endVertex, lineSegment);
		this.curve = curve;
	}
	
	@Override
	public void addToGeneralPath(GeneralPath gp) {
		gp.append(curve, true);
	}

	@Override
	public SmoothedSegment reversed() {
		CubicCurve2D c = Smoother.newCubicCurve2D(curve.getClass());
		// The reversed copy swaps both end points and control points, so it traces the same path
		// from the other end; start and end vertices are swapped with them.
		c.setCurve(curve.getP2(), curve.getCtrlP2(), curve.getCtrlP1(), curve.getP1());
		return new SingleSpline(c, getEndVertex(), getStartVertex(), getLineSegment());
	}

	/**
	 * Samples are built on first use and cached, since the curve field never changes.
	 */
	private Map<Double, Point2d> getSamples() {
		if (samples == null) {
			samples = Smoother.createSamples(curve);
		}
		return samples;
	}
	
	@Override
	public SegmentLocation getNearestSegmentLocation(
			Vertex otherVertex) {
		return Smoother.getNearestCurveLocation(otherVertex, curve, getSamples(), this);
	}
	
	@Override
	public SmoothedSegment getSubSegment(SegmentLocation p1, SegmentLocation p2) {
		
		if (p1 instanceof CurveLocation && p2 instanceof CurveLocation) {
			CurveLocation p1c = (CurveLocation) p1;
			CurveLocation p2c = (CurveLocation) p2;
			
			CurveLocation closestToP1 = Smoother.getTheOneCloserToP1(p1c, p2c, curve);
			
			// When p2 lies nearer the curve start than p1, both cuts are made and the result is
			// flipped, so it still runs from p1 to p2.
			boolean reverse = closestToP1 != p1c;
			

			// First cut at the location nearer the start; the second cut is then applied to this
			// remaining tail, from its own start.
			CubicCurve2D tail = Smoother.getSubCruveToP2(closestToP1, curve);
			// The sample key was taken on the original curve, so it is measured again on the tail.
			CubicCurve2D subcurve = Smoother.getSubCruveFromP1(
					Smoother.getLocationOnTail(closestToP1, reverse?p1c:p2c, tail), tail);
		
		
			if (reverse) {
				Smoother.reverse(subcurve);
			}
		
			return  new SingleSpline(subcurve, p1.getVertex(), p2.getVertex(), getLineSegment());
		} else {
			// Only two curve locations can cut a spline; any other location type gives null.
			return null;
		}
	}
}
