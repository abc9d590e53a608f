package com.daltevex.treemap.voronoi.smoothing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.daltevex.treemap.voronoi.Point2d;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SingleSplineTest {
    /**
     * At t = 0.25 this curve is at (15.625, 56.25). x = 3·0.75·0.0625·100 + 0.25³·100, y =
     * 3·0.5625·0.25·100 + 3·0.75·0.0625·100. By symmetry, t = 0.75 gives x = 84.375.
     */
    private static final CubicCurve2D CURVE = new CubicCurve2D.Double(0, 0, 0, 100, 100, 100, 100, 0);

    /** The curve a one-curve segment adds to a path. */
    private static CubicCurve2D curveOf(SmoothedSegment segment) {
        GeneralPath gp = new GeneralPath();
        segment.addToGeneralPath(gp);
        double[] move = new double[6];
        double[] cubic = new double[6];
        PathIterator it = gp.getPathIterator(null);
        // This relies on the segment adding one moveTo and then one cubic. The moveTo gives the
        // start, and the cubic's six values give both control points and the end.
        it.currentSegment(move);
        it.next();
        it.currentSegment(cubic);
        return new CubicCurve2D.Double(move[0], move[1], cubic[0], cubic[1], cubic[2], cubic[3], cubic[4], cubic[5]);
    }

    @Test
    public void aSubSegmentFollowsTheCurveBetweenItsTwoLocations() {
        // Vertices on the curve at a quarter and three quarters of its course; the piece between
        // them is the curve itself there, so its middle is the curve's point midway between them.
        Vertex quarter = new Vertex(15.625, 56.25, false);
        Vertex threeQuarters = new Vertex(84.375, 56.25, false);
        // The DoubleSpline's second curve starts at (100, 0), where CURVE ends, so both vertices
        // lie nearest its first curve. Both kinds must cut the same piece.
        SmoothedSegment[] wholes = {new SingleSpline(CURVE, null, null, null),
                new DoubleSpline(CURVE, new CubicCurve2D.Double(100, 0, 100, -50, 150, -50, 150, 0), null, null, null)};
        for (SmoothedSegment whole : wholes) {
            CurveLocation from = (CurveLocation) whole.getNearestSegmentLocation(quarter);
            CurveLocation to = (CurveLocation) whole.getNearestSegmentLocation(threeQuarters);
            Point2d middle = new Point2d();
            Smoother.getBezierLocation(curveOf(whole.getSubSegment(from, to)), 0.5, middle);
            Point2d expected = new Point2d();
            // The expected middle uses the mean of the two curve parameters the lookups found, not
            // 0.5, so sampling error in the lookups does not fail the test.
            Smoother.getBezierLocation(CURVE, (from.getNearestSample().getKey() + to.getNearestSample().getKey()) / 2, expected);
            // The path holds floats, hence the tolerance.
            assertEquals(expected.x, middle.x, 1e-4);
            assertEquals(expected.y, middle.y, 1e-4);
        }
    }

    @Test
    public void aSegmentLookedUpTheOtherWayRoundStartsAtTheFirstVertex() {
        Vertex start = new Vertex(0, 0, false);
        Vertex end = new Vertex(100, 0, false);
        // The empty path, 0 and null are not read by the lookup. Only the segment list matters.
        SmoothVoronoiCellShape shape = new SmoothVoronoiCellShape(new GeneralPath(), 0, null,
                Collections.<SmoothedSegment>singletonList(new SingleSpline(CURVE, start, end, null)));
        // The path begins at the segment's start vertex and runs along the curve from there.
        GeneralPath gp = Smoother.createGeneralPath(Collections.singletonList(shape.getSegment(end, start)));
        double[] first = new double[6];
        gp.getPathIterator(null).currentSegment(first);
        // (100, 0) is end, the first argument to getSegment, so the reversed lookup must begin
        // there. Both values are exact as floats.
        assertArrayEquals(new double[]{100, 0}, Arrays.copyOf(first, 2), 0);
    }
}
