package com.daltevex.treemap.fastvoronoi.polygon;

import com.daltevex.treemap.AbstractLabeling;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A closed polygon of straight segments through the points in the order they were added. Its
 * outline has only moves, lines and a close. Cells of the diagrams come out in the order with a
 * positive shoelace area, (0,0), (1,0), (1,1), (0,1) for the unit square, like a Rectangle2D.
 */
public class PolygonSimple implements Shape {

    private final ArrayList<double[]> points = new ArrayList<double[]>();

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    /**
     * The intersection of this polygon, which must be convex, with the given polygon, or null if
     * they do not overlap. The result keeps the orientation of the given polygon.
     */
    public PolygonSimple convexClip(PolygonSimple poly) {
        // Sutherland-Hodgman: the given polygon is cut by the line of each edge of this one.
        double sign = Math.signum(AbstractLabeling.getArea(this));
        ArrayList<double[]> result = new ArrayList<double[]>(poly.points);
        // Once nothing is left the polygons do not overlap, and the remaining edges are skipped.
        for (int i = 0; i < points.size() && !result.isEmpty(); i++) {
            double[] a = points.get(i);
            double[] b = points.get((i + 1) % points.size());
            ArrayList<double[]> input = result;
            result = new ArrayList<double[]>();
            // Starting from the last point also cuts the closing edge from the last point to the
            // first.
            double[] p = input.get(input.size() - 1);
            double sideP = sign * side(a, b, p);
            for (double[] q : input) {
                double sideQ = sign * side(a, b, q);
                // Only a strict change of side adds a crossing; a point exactly on the line is
                // kept as it is.
                if (sideP * sideQ < 0) {
                    // Example: sideP = 1 and sideQ = −3 give t = 0.25, a quarter of the way from p
                    // to q.
                    double t = sideP / (sideP - sideQ);
                    result.add(new double[]{p[0] + t * (q[0] - p[0]), p[1] + t * (q[1] - p[1])});
                }
                if (sideQ >= 0) {
                    result.add(q);
                }
                p = q;
                sideP = sideQ;
            }
        }
        PolygonSimple clipped = new PolygonSimple();
        clipped.points.addAll(result);
        // A result that only touches along an edge or at a point has area 0 and counts as no
        // overlap.
        if (result.size() < 3 || AbstractLabeling.getArea(clipped) == 0) {
            return null;
        }
        return clipped;
    }

    /**
     * Positive when p lies left of the line from a to b in the orientation of a positive area.
     */
    private static double side(double[] a, double[] b, double[] p) {
        // Example: a = (0,0), b = (1,0), p = (0,1) gives 1.
        return (b[0] - a[0]) * (p[1] - a[1]) - (b[1] - a[1]) * (p[0] - a[0]);
    }

    /**
     * The centre of mass of the polygon's area.
     */
    public Point2D getCentroid() {
        java.awt.geom.Point2D centroid = AbstractLabeling.getCentroid(this);
        return new Point2D(centroid.getX(), centroid.getY());
    }

    private Path2D toPath() {
        Path2D.Double path = new Path2D.Double();
        for (double[] p : points) {
            if (path.getCurrentPoint() == null) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        // An empty polygon gives an empty path: it contains nothing and has empty bounds.
        if (!points.isEmpty()) {
            path.closePath();
        }
        return path;
    }

    /**
     * Every Shape method builds the path anew, so each call costs time in the number of points.
     */
    @Override
    public Rectangle getBounds() {
        return toPath().getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        return toPath().getBounds2D();
    }

    @Override
    public boolean contains(double x, double y) {
        return toPath().contains(x, y);
    }

    @Override
    public boolean contains(java.awt.geom.Point2D p) {
        return toPath().contains(p);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        return toPath().intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return toPath().intersects(r);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return toPath().contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return toPath().contains(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
        return toPath().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        return toPath().getPathIterator(at, flatness);
    }

    /**
     * The points in order, as [(x, y), ...].
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("[");
        for (double[] p : points) {
            // String.format uses the default locale, so the decimal separator may be a comma.
            s.append(s.length() > 1 ? ", " : "").append(String.format("(%.3f, %.3f)", p[0], p[1]));
        }
        return s.append("]").toString();
    }

}
