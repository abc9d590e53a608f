package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

/**
 * Implementation that splits a line segment into two cubic Bezier curves joined
 * at a connecting point taken from the middle of the segment.
 */
public class DoubleSpline extends AbstractSmoothedSegment {
	/** First half of the spline, spanning from the start vertex to the connecting point. */
	private final CubicCurve2D.Double startCurve = new CubicCurve2D.Double();

	/** Second half of the spline, spanning from the connecting point to the end vertex. */
	private final CubicCurve2D.Double endCurve = new CubicCurve2D.Double();

	/**
	 * Cached curve discretizations for both halves of the spline to speed up nearest
	 * location searches.
	 */
	private Map<Double, Point2d> startSamples;
	private Map<Double, Point2d> endSamples;

	/** Midpoint that connects both sub-curves. */
	private Point2d connectingPoint;

	/**
	 * Builds a double spline by fitting two cubic curves through the start vertex,
	 * the middle point of the line segment and the end vertex.
	 *
	 * @param lineSegment detected copy of the segment to replace
	 * @param direction traversal direction that defines the start vertex
	 */
	public DoubleSpline(LineSegment lineSegment, SegmentDirection direction) {
		// The start and end vertices are set by the superclass before the points below are read.
		super(lineSegment, direction);

		Point2d[] firstControls = new Point2d[2];
		Point2d[] secondControls = new Point2d[2];

		List<Point2d> points = lineSegment.getPoints();
		// The point at index size / 2 joins the two halves, so with five points it is index 2; an
		// empty point list makes the get call throw.
		int splitIndex = points.size() / 2;
		connectingPoint = points.get(splitIndex);
		Point2d start = getStartVertex().getLocation();
		Point2d end = getEndVertex().getLocation();
		Point2d[] fitPoints = new Point2d[]{start, connectingPoint, end};
		// With three fit points the solver returns two control pairs, index 0 for the first half
		// and index 1 for the second.
		getCurveControlPoints(fitPoints, firstControls, secondControls);

		startCurve.setCurve(
				start.x, start.y,
				firstControls[0].x, firstControls[0].y,
				secondControls[0].x, secondControls[0].y,
				connectingPoint.x, connectingPoint.y
		);

		endCurve.setCurve(
				connectingPoint.x, connectingPoint.y,
				firstControls[1].x, firstControls[1].y,
				secondControls[1].x, secondControls[1].y,
				end.x, end.y
		);
	}

	/**
	 * Creates a new double spline from already fitted sub-curves.
	 *
	 * @param startCurve curve from the start vertex to the connecting point
	 * @param endCurve curve from the connecting point to the end vertex
	 * @param startVertex vertex that anchors the start of the spline
	 * @param endVertex vertex that anchors the end of the spline
	 * @param lineSegment original polyline data used to derive the spline
	 */
	public DoubleSpline(CubicCurve2D startCurve, CubicCurve2D endCurve, Vertex startVertex, Vertex endVertex, LineSegment lineSegment) {
		super(startVertex, endVertex, lineSegment);
		this.startCurve.setCurve(startCurve);
		this.endCurve.setCurve(endCurve);
		Point2D p2 = this.startCurve.getP2();
		// The connecting point is taken from the end of the first half; isConnectedAtStart and
		// isConnectedAtEnd then compare it exactly with each curve's endpoints.
		connectingPoint = new Point2d(p2.getX(), p2.getY());
	}

	/**
	 * Returns the midpoint shared by the two sub-curves.
	 */
	public Point2d getConnectingPoint() {
		return connectingPoint;
	}

	/** Returns the first cubic Bezier segment connecting start vertex and midpoint. */
	public CubicCurve2D getStartCurve() {
		return startCurve;
	}

	/** Returns the second cubic Bezier segment connecting midpoint and end vertex. */
	private CubicCurve2D getEndCurve() {
		return endCurve;
	}

	/**
	 * Lazily builds and caches sample points for the first curve so repeated
	 * nearest-location queries stay efficient.
	 */
	private Map<Double, Point2d> getStartSamples(CubicCurve2D startCurve) {
		// The samples are built once on first use and never rebuilt, so both curves must stay
		// unchanged after the first query.
		if (startSamples == null) {
			startSamples = Smoother.createSamples(startCurve);
		}
		return startSamples;
	}

	/**
	 * Lazily builds and caches sample points for the second curve so repeated
	 * nearest-location queries stay efficient.
	 */
	private Map<Double, Point2d> getEndSamples(CubicCurve2D endCurve) {
		if (endSamples == null) {
			endSamples = Smoother.createSamples(endCurve);
		}
		return endSamples;
	}

	/**
	 * Returns the closest position on either sub-curve for the queried vertex.
	 */
	@Override
	public SegmentLocation getNearestSegmentLocation(Vertex vertex) {
		Point2d location = vertex.getLocation();
		CubicCurve2D curve1 = getStartCurve();
		CubicCurve2D curve2 = getEndCurve();
		Map<Double, Point2d> samples1 = getStartSamples(curve1);
		Map<Double, Point2d> samples2 = getEndSamples(curve2);

		CurveLocation nearestCurveLocation1 = Smoother.getNearestCurveLocation(vertex, curve1, samples1, this);
		CurveLocation nearestCurveLocation2 = Smoother.getNearestCurveLocation(vertex, curve2, samples2, this);
		// Either half may return null, and the other half's result is then used; when both are
		// null the result is null.
		if (nearestCurveLocation1 == null) {
			return nearestCurveLocation2;
		}
		if (nearestCurveLocation2 == null) {
			return nearestCurveLocation1;
		}
		if (nearestCurveLocation1.getMinSquaredDistance() < nearestCurveLocation2.getMinSquaredDistance()) {
			return nearestCurveLocation1;
		}
		return nearestCurveLocation2;
	}

	/**
	 * Slices the spline into a new {@link SmoothedSegment} that spans between the
	 * supplied locations.
	 *
	 * @param startLocation location to start the new segment from
	 * @param endLocation location where the new segment terminates
	 * @return smoothed segment covering the requested range
	 */
	@Override
	public SmoothedSegment getSubSegment(SegmentLocation startLocation, SegmentLocation endLocation) {
		// Both locations must be CurveLocations, otherwise the casts throw ClassCastException.
		CurveLocation curveLocationStart = (CurveLocation) startLocation;
		CurveLocation curveLocationEnd = (CurveLocation) endLocation;

		CubicCurve2D currentCurve = curveLocationStart.getCurve();

		// This identity test works because each location keeps the exact curve object that
		// produced it.
		if (currentCurve == curveLocationEnd.getCurve()) {

			// Both locations lie on the same half: cut between them, starting from the one
			// nearer to the curve's first point, and reverse if that was not the start location.
			CurveLocation cl = nearerLocation(curveLocationStart, curveLocationEnd, currentCurve);
			boolean reverse = cl != curveLocationStart;

			// The other location's key, taken on the whole half, is measured again on the tail.
			CubicCurve2D tail = Smoother.getSubCruveToP2(cl, currentCurve);
			CubicCurve2D subcurve = Smoother.getSubCruveFromP1(Smoother.getLocationOnTail(cl, reverse ? curveLocationStart : curveLocationEnd, tail), tail);
			if (reverse) Smoother.reverse(subcurve);

			return new SingleSpline(subcurve, startLocation.getVertex(), endLocation.getVertex(), getLineSegment());

		} else {
			// The start location's half is cut toward the connecting point and the end location's
			// half is cut away from it, so the new spline keeps this spline's join point.
			CubicCurve2D startPart = getSubCurveTowardConnecting(curveLocationStart);
			CubicCurve2D endPart = getSubCruveFromConnectingPoint(curveLocationEnd);

			return new DoubleSpline(startPart, endPart, startLocation.getVertex(), endLocation.getVertex(), getLineSegment());
		}
	}

	/**
	 * Returns a sub-curve from the given location to the connecting point.
	 */
	private CubicCurve2D getSubCurveTowardConnecting(CurveLocation curveLocation) {
		CubicCurve2D currentCurve = curveLocation.getCurve();
		if (isConnectedAtEnd(currentCurve)) {
			return Smoother.getSubCruveToP2(curveLocation, currentCurve);
		} else {
			CubicCurve2D subCruve = Smoother.getSubCruveFromP1(curveLocation, currentCurve);
			Smoother.reverse(subCruve);
			return subCruve;
		}
	}

	/**
	 * Returns a sub-curve from the connecting point to the given location.
	 */
	public CubicCurve2D getSubCruveFromConnectingPoint(CurveLocation curveLocation) {
		CubicCurve2D currentCurve = curveLocation.getCurve();
		if (isConnectedAtStart(currentCurve)) {
			return Smoother.getSubCruveFromP1(curveLocation, currentCurve);
		} else {
			CubicCurve2D subCruve = Smoother.getSubCruveToP2(curveLocation, currentCurve);
			Smoother.reverse(subCruve);
			return subCruve;
		}
	}

	/**
	 * Checks if a curve begins at the connecting point.
	 */
	private boolean isConnectedAtStart(CubicCurve2D currentCurve) {
		return connectingPoint.x == currentCurve.getX1() && connectingPoint.y == currentCurve.getY1();
	}

	/**
	 * Checks if a curve ends at the connecting point.
	 */
	private boolean isConnectedAtEnd(CubicCurve2D currentCurve) {
		return connectingPoint.x == currentCurve.getX2() && connectingPoint.y == currentCurve.getY2();
	}

	/**
	 * Compares two candidate curve locations to determine which one's nearest
	 * sample is closer to the first point of the curve.
	 */
	private static CurveLocation nearerLocation(CurveLocation curveLocationStart, CurveLocation curveLocationEnd, CubicCurve2D currentCurve) {
		Point2d p2dStart = curveLocationStart.getNearestSample().getValue();
		Point2d p2dEnd = curveLocationEnd.getNearestSample().getValue();
		Point2D p1start = currentCurve.getP1();
		if (p1start.distanceSq(p2dStart.x, p2dStart.y) < p1start.distanceSq(p2dEnd.x, p2dEnd.y)) {
			return curveLocationStart;
		} else {
			return curveLocationEnd;
		}
	}

	public void addCurveToGeneralPath(GeneralPath path, SegmentDirection direction) {

	}

	/**
	 * Solves the tridiagonal system to derive control point coordinates that
	 * produce smooth Bezier segments through {@code points}.
	 */
	public void getCurveControlPoints(Point2d[] points, Point2d[] firstControlPoints, Point2d[] secondControlPoints) {
		// A null points array returns at once and leaves both control arrays as they were.
		if (points == null) return;

		//Number of Segments
		int n = points.length - 1;

		// The system has one row per Bezier segment; at least two points are needed for the rhs[1]
		// reads below.
		double[] rhs = new double[n]; //Right hand side coordinates
		double[] x; //Solution vector

		// Set right-hand-side X values for inner points
		for (int i = 1; i < n - 1; ++i) {
			rhs[i] = 4 * points[i].x + 2 * points[i + 1].x;
		}

		rhs[0] = points[0].x + 2 * points[1].x;
		// The last row uses the weight 8 over 2, which matches the 3.5 diagonal in
		// solveTridiagonal.
		rhs[n - 1] = (8 * points[n - 1].x + points[n].x) / 2.0;

		// Get solution vector
		x = solveTridiagonal(rhs);

		// Set right-hand-side Y values for inner points
		for (int i = 1; i < n - 1; ++i) {
			rhs[i] = 4 * points[i].y + 2 * points[i + 1].y;
		}

		rhs[0] = points[0].y + 2 * points[1].y; //Right side first point
		rhs[n - 1] = (8 * points[n - 1].y + points[n].y) / 2.0; //Right side last point

		// Get solution vector for y
		double[] y = solveTridiagonal(rhs);

		for (int i = 0; i < n; i++) {
			// First control point
			firstControlPoints[i] = new Point2d(x[i], y[i]);

			// Second control point
			if (i < n - 1) {
				// For an inner segment the second control point mirrors the next segment's first
				// control point through the shared point, which keeps the tangent continuous.
				secondControlPoints[i] = new Point2d(2 * points[i + 1].x - x[i + 1], 2 * points[i + 1].y - y[i + 1]);
			} else {
				// The last segment's second control point lies halfway between its first control
				// point and the end point.
				secondControlPoints[i] = new Point2d((points[n].x + x[n - 1]) / 2, (points[n].y + y[n - 1]) / 2);
			}
		}
	}

	//Solves a tridiagonal system for one of coordinates x or y of first Bezier control points
	private double[] solveTridiagonal(double[] rhs) {
		int length = rhs.length;
		double[] x = new double[length]; // Solution vector
		double[] tmp = new double[length]; // Temp workspace

		// The diagonal is 2 in the first row, 4 in the inner rows and 3.5 in the last row, and
		// every off-diagonal entry is 1.
		double b = 2;
		x[0] = rhs[0] / b;
		// Decomposition and forward substitution.
		for (int i = 1; i < length; i++) {
			tmp[i] = 1 / b;
			b = (i < length - 1 ? 4 : 3.5) - tmp[i];
			x[i] = (rhs[i] - x[i - 1]) / b;
		}
		for (int i = 1; i < length; i++) {
			x[length - i - 1] -= tmp[length - i] * x[length - i]; // Backsubstitution.
		}
		return x;
	}

	@Override
	public void addToGeneralPath(GeneralPath generalPath) {
		Point2d s = getStartVertex().getLocation();
		Point2d e = getEndVertex().getLocation();

		// moveTo runs only when the path is empty; otherwise the curves continue from the path's
		// current point.
		if (generalPath.getCurrentPoint() == null) {
			generalPath.moveTo(s.x, s.y);
		}
		// With connect set to true, each curve's start point joins the path with a line instead of
		// starting a new subpath.
		generalPath.append(startCurve, true);
		generalPath.append(endCurve, true);
	}

	@Override
	public SmoothedSegment reversed() {
		return null;
	}
}
