package com.daltevex.treemap.tagcloud;

public class Line2d {

    private Point2d start;
    Vector2d direction = new Vector2d();

    /**
     * Creates a segment from start to end.
     */
    public Line2d(Point2d start, Point2d end) {
        this.start = start;
        direction.sub(end, start);
    }

    /**
     * 	Return true if the given line segment intersects this one.
     */
    public boolean intersects(Line2d other) {
        // Tolerance for the cross product, applied squared and relative to both squared lengths so
        // the test does not depend on scale.
        final double dotCompareEps= .0000000001;
        final double zeroCompareEps= dotCompareEps*dotCompareEps;

        // avoiding numbers that are close to zero

        Vector2d dv=direction;
        Vector2d otherDirection=other.direction;

        double s1,s2;
        Vector2d v=new Vector2d();
        v.sub(other.start,start);

        double na=dv.x*otherDirection.y-dv.y*otherDirection.x;//v x u
        double nb=na*na;
        double Ta=dv.x*dv.x+dv.y*dv.y;//|u|^2
        double Tb=otherDirection.x*otherDirection.x+otherDirection.y*otherDirection.y; //|v|^2

        // Non-parallel case: s1 and s2 are the parameters along each segment, and both must fall
        // in [0, 1] for the segments to meet.
        if (zeroCompareEps*Ta*Tb < nb) {
            s1= (v.x*otherDirection.y-v.y*otherDirection.x)/na;
            if ((s1<0.0) || (s1>1.0)) {
                return false;
            }
            s2= (v.x*dv.y-v.y*dv.x)/na;

            if ((s2<0.0) || (s2>1.0)) {
                return false;
            }
            return true;
        }
        else {
            // parallel, or massive numeric error: return true iff  'other' overlaps this line
            final double dist2= v.x*v.x+v.y*v.y;
            final double dc = v.x*dv.y - v.y*dv.x;
            // The lines are parallel but apart: the offset has a cross product with this direction
            // that is too large.
            if (dc*dc > zeroCompareEps*Ta*dist2) {
                return false;
            }
            // Projects the other segment's endpoints onto this one as parameters, then tests
            // overlap with [0, 1].
            s1 = dv.dot(v)/Ta;
            s2 =s1+dv.dot(otherDirection)/Ta;
            return overlapsRange(0, 1, Math.min(s1, s2),Math.max(s1, s2));
        }
    }

    /**
     * True when the closed intervals [min, max] and [start, end] share a point.
     */
    private boolean overlapsRange(double min, double max, double start, double end)
    {
        if (max < start || min > end)
            return false;
        if (max > start) // with +inf end this also covers the case: min < end
            return true;

        return true;
    }
}
