/*
 * Static helpers that sample cubic Bézier curves, find the sample nearest to a vertex, cut a curve
 * at a sampled parameter and join smoothed segments into one path. Sample keys run evenly from 0
 * to 1 and each maps to the curve point at that parameter, so a CurveLocation's nearest sample
 * carries both the parameter used for cutting and the point. Cutting a piece between two locations
 * takes the tail from the earlier one, re-measures the later key on that tail with
 * getLocationOnTail, then cuts the head of the tail.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.Rectangle;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Smoother {

	public static SmoothedSegment createSmoothedSegment(SmoothedSegment adjc,
			SegmentLocation p0, SegmentLocation p1, Vertex v1, Vertex v2) {
		try {
			if (p0 instanceof CurveLocation && p1 instanceof CurveLocation) {

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Linear scan for the sample with the smallest squared distance to the vertex's location; null
	 * comes back if the map or the vertex location is missing or the map is empty. On ties the
	 * earlier, lower-key sample wins, because only a strictly smaller distance replaces it.
	 */
	public static CurveLocation getNearestCurveLocation(Vertex otherVertex,
			CubicCurve2D curve, Map<Double, Point2d> samples,
			SmoothedSegment unsmoothedSegment) {
		if (samples == null || otherVertex == null || otherVertex.getLocation() == null || samples.isEmpty()) {
			return null;
		} else {
			Point2d p2 = otherVertex.getLocation();
			Map.Entry<Double, Point2d> min = samples.entrySet().iterator().next();
			// With one sample there is nothing to compare, so that sample is the answer.
			if (samples.size() == 1) {
				return new CurveLocation(min, curve,
						min.getValue().distanceSquared(p2), unsmoothedSegment, otherVertex);
			} else {

				double minDist = min.getValue().distanceSquared(p2);
				Map.Entry<Double, Point2d> nearestSample = min;
				for (Map.Entry<Double, Point2d> s : samples.entrySet()) {
					// Keys are unique, so only the first entry equals min and is skipped.
					if (s.equals(min)) {
						// the first sample is already the initial minimum
					} else {

						double dist = s.getValue().distanceSquared(p2);
						if (dist < minDist) {
							minDist = dist;
							nearestSample = s;
						}
					}
				}
				return new CurveLocation(nearestSample, curve, minDist,
						unsmoothedSegment, otherVertex);
			}
		}

	}

	/**
	 * The sample count is twice the diagonal of the curve's integer bounding box, rounded up:
	 * bounds of 30 by 40 give a diagonal of 50 and 100 samples. A curve with empty bounds gives no
	 * samples, which makes getNearestCurveLocation return null.
	 */
	public static Map<Double, Point2d> createSamples(CubicCurve2D curve) {
		Rectangle bounds = curve.getBounds();
		double diagonalLength = getDiagonalLength(bounds);
		int nrSamples = (int) Math.ceil(2 * diagonalLength);
		return sample(curve, nrSamples);
	}

	public static double getDiagonalLength(Rectangle bounds) {
		return Math.sqrt((bounds.width * bounds.width)
				+ (bounds.height * bounds.height));
	}

	public static Map<Double, Point2d> sample(CubicCurve2D curve,
			int nrSamples) {
		// Insertion order is kept, so iteration runs by increasing key and the first entry is key
		// 0, the curve start.
		Map<Double, Point2d> samples = new LinkedHashMap<Double, Point2d>(
				nrSamples);
		Point2d p = new Point2d();
		for (int i = 0; i < nrSamples; i++) {
			// Keys are spaced evenly from 0 to 1 inclusive: with 5 samples they are 0, 0.25, 0.5,
			// 0.75 and 1.
			double key = ((double) i) / ((double) (nrSamples - 1));
			getBezierLocation(curve, key, p);
			// p is reused for each evaluation, so each sample stores its own copy.
			samples.put(key, new Point2d(p));
		}
		return samples;
	}

	/**
	 * Writes the point at parameter key into p; key 0 gives the start point and key 1 the end
	 * point.
	 */
	public static void getBezierLocation(CubicCurve2D curve, double key,
			Point2d p) {

		// Loads the curve into the shared static scratch points, overwriting whatever an earlier
		// call left there.
		startPoint.set(curve.getX1(), curve.getY1());
		controlPoint1.set(curve.getCtrlX1(), curve.getCtrlY1());
		controlPoint2.set(curve.getCtrlX2(), curve.getCtrlY2());
		endPoint.set(curve.getX2(), curve.getY2());

		// De Casteljau evaluation of the cubic curve at parameter key
		interpolate(key, startPoint, controlPoint1, mid1);
		interpolate(key, controlPoint1, controlPoint2, mid2);
		interpolate(key, controlPoint2, endPoint, mid3);
		interpolate(key, mid1, mid2, mid4);
		interpolate(key, mid2, mid3, mid5);
		interpolate(key, mid4, mid5, p);

	}

	/**
	 * Reverses in place by swapping end points and control points, so the same path is traced from
	 * the other end.
	 */
	public static void reverse(CubicCurve2D c2) {
		c2.setCurve(c2.getX2(), c2.getY2(), c2.getCtrlX2(), c2.getCtrlY2(),
				c2.getCtrlX1(), c2.getCtrlY1(), c2.getX1(), c2.getY1());
	}

	/**
	 * Compares the squared distances from the curve's start to each location's nearest sample; on
	 * a tie p2c is returned.
	 */
	public static CurveLocation getTheOneCloserToP1(CurveLocation p1c,
			CurveLocation p2c, CubicCurve2D curve) {
		Point2d nearestSample1 = p1c.getNearestSample().getValue();
		Point2d nearestSample2 = p2c.getNearestSample().getValue();

		Point2D startPoint = curve.getP1();
		double dist1 = startPoint.distanceSq(nearestSample1.x, nearestSample1.y);
		double dist2 = startPoint.distanceSq(nearestSample2.x, nearestSample2.y);
		if (dist1 < dist2) {
			return p1c;
		} else {
			return p2c;
		}
	}

	/**
	 * Same comparison against the curve's end point; ties again return p2c.
	 */
	public static SegmentLocation getTheOneCloserToP2(CurveLocation p1c,
			CurveLocation p2c, CubicCurve2D curve) {
		Point2d nearestSample1 = p1c.getNearestSample().getValue();
		Point2d nearestSample2 = p2c.getNearestSample().getValue();
		
		Point2D endPoint = curve.getP2();
		double dist1 = endPoint.distanceSq(nearestSample1.x, nearestSample1.y);
		double dist2 = endPoint.distanceSq(nearestSample2.x, nearestSample2.y);
		if (dist1 < dist2) {
			return p1c;
		} else {
			return p2c;
		}
	}

	/**
	 * Returns the front piece from the curve's start up to the location's sample, the first half
	 * of a de Casteljau split at the sample key; its end is the stored sample point, the curve
	 * point at that key. Example: start (0,0) and first control (0,10) at key 0.5 give a new first
	 * control at (0,5).
	 */
	public static CubicCurve2D getSubCruveFromP1(CurveLocation cl, CubicCurve2D originalCurve) {
		
		CubicCurve2D newCurve = newCubicCurve2D(originalCurve.getClass());
		Map.Entry<Double, Point2d> nearestSample = cl.getNearestSample();
		Point2d loc2 = nearestSample.getValue();
		double y3 = loc2.y;
		double x3 = loc2.x;
		double key = nearestSample.getKey();
		
		startPoint.set(originalCurve.getX1(), originalCurve.getY1());
		controlPoint1.set(originalCurve.getCtrlX1(), originalCurve.getCtrlY1());
		controlPoint2.set(originalCurve.getCtrlX2(), originalCurve.getCtrlY2());
		interpolate(key, startPoint, controlPoint1, mid1);
		interpolate(key, controlPoint1, controlPoint2, mid2);
		interpolate(key, mid1, mid2, mid4);
		
		newCurve.setCurve(startPoint.x, startPoint.y, mid1.x, mid1.y, mid4.x, mid4.y,x3, y3);
		
		
		
		return newCurve;
	}
	
	
	
	/**
	 * Scratch points shared by getBezierLocation and the two cutting methods; each call overwrites
	 * them, so their contents are only meaningful inside a single call and calls must not overlap.
	 */
	private static final Point2d startPoint = new Point2d();
	private static final Point2d controlPoint1 = new Point2d();
	private static final Point2d controlPoint2 = new Point2d();
	private static final Point2d endPoint = new Point2d();

	private static final Point2d mid1 = new Point2d();
	private static final Point2d mid2 = new Point2d();
	private static final Point2d mid3 = new Point2d();
	private static final Point2d mid4 = new Point2d();
	private static final Point2d mid5 = new Point2d();


	/**
	 * Returns the back piece from the location's sample to the curve's end, the second half of the
	 * same split, with mid5 and mid3 as control points. Key 0 gives the whole curve; key 1
	 * collapses it to the end point.
	 */
	public static CubicCurve2D getSubCruveToP2(CurveLocation cl, CubicCurve2D originalCurve) {
		CubicCurve2D newCurve = newCubicCurve2D(originalCurve.getClass());
		Map.Entry<Double, Point2d> nearestSample = cl.getNearestSample();
		Point2d loc2 = nearestSample.getValue();
		double y3 = loc2.y;
		double x3 = loc2.x;
		double key = nearestSample.getKey();

		controlPoint1.set(originalCurve.getCtrlX1(), originalCurve.getCtrlY1());
		controlPoint2.set(originalCurve.getCtrlX2(), originalCurve.getCtrlY2());
		endPoint.set(originalCurve.getX2(), originalCurve.getY2());
		interpolate(key, controlPoint1, controlPoint2, mid2);
		interpolate(key, controlPoint2, endPoint, mid3);
		interpolate(key, mid2, mid3, mid5);

		newCurve.setCurve(x3, y3, mid5.x, mid5.y, mid3.x, mid3.y, endPoint.x, endPoint.y);

		
		return newCurve;
	}

	/**
	 * Gives the location cl again with its sample key, taken on the whole curve, measured on the
	 * tail that getSubCruveToP2 cut from it at the location first: on a tail from key 0.25, key
	 * 0.625 becomes 0.5. A tail cut at key 1 is a single point, where every key gives that point.
	 */
	public static CurveLocation getLocationOnTail(CurveLocation first, CurveLocation cl, CubicCurve2D tail) {
		double cut = first.getNearestSample().getKey();
		double key = cut < 1 ? (cl.getNearestSample().getKey() - cut) / (1 - cut) : 0;
		return new CurveLocation(new AbstractMap.SimpleEntry<Double, Point2d>(key, cl.getNearestSample().getValue()),
				tail, cl.getMinSquaredDistance(), cl.getLineSegment(), cl.getVertex());
	}

	/**
	 * Linear interpolation start + key·(end − start): key 0.25 from (0,0) to (8,4) gives (2,1).
	 */
	private static void interpolate(double key, Point2d start,
			Point2d end, Point2d destination) {
		// destination may not be the same object as start, since it is overwritten before
		// start is read.
		destination.set(end);
		destination.sub(start);
		destination.scale(key);
		destination.add(start);
	}
	
	/**
	 * Creates an empty curve of the given precision; only CubicCurve2D.Double and
	 * CubicCurve2D.Float are recognised, and any other class gives null.
	 */
	public static CubicCurve2D newCubicCurve2D(
			Class<? extends CubicCurve2D> aClass) {
		if (aClass.equals(CubicCurve2D.Double.class)) {
			return new CubicCurve2D.Double();
		} else if (aClass.equals(CubicCurve2D.Float.class)) {
			return new CubicCurve2D.Float();
		}
		return null;
	}
	
	
	/**
	 * Joins the segments in list order into one path; an empty list gives an empty path.
	 */
	public static GeneralPath createGeneralPath(
			List<SmoothedSegment> smoothedSegments) {
		GeneralPath gp = new GeneralPath();
		Iterator<SmoothedSegment> it = smoothedSegments.iterator();
		if (it.hasNext()) {
			SmoothedSegment sm = it.next();
			// A fresh path has no current point, so the first segment's start vertex, if present,
			// opens the path with moveTo before the segments append themselves.
			if (gp.getCurrentPoint()==null && sm.getStartVertex()!=null) {
				Point2d p = sm.getStartVertex().getLocation();
				gp.moveTo(p.x, p.y);
			}
			sm.addToGeneralPath(gp);
			while (it.hasNext()) {
				it.next().addToGeneralPath(gp);
			}
		}
		return gp;
	}

}
