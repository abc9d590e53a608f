/*
 * Holds a fixed number of points forming an open polyline, plus a Bounds2d widened by each
 * addPoint. intersects first asks the bounds, otherwise compares every segment of one polyline
 * with every segment of the other; the last point is not joined back to the first.
 */
package com.daltevex.treemap.tagcloud;

public class Polygon2d {
    private final Point2d[] points;
    private Bounds2d bounds = new Bounds2d();

    /**
     * Collects bounding data
     */
    public Polygon2d(int size) {
        points=new Point2d[size];
        for(int i=0; i<size;i++){
            points[i]= new Point2d();
        }
    }
    public void addPoint(int i, double x, double y)
    {
        points[i].set(x, y);
        bounds.add(x, y);
    }

    public Point2d[] getPoints() {
		return points;
	}

	/**
	 * Find out if two polygons intersect.
	 */
    public boolean intersects(Polygon2d other){
        if (bounds.intersects(other.getBounds())) return true;
    	for(int myi=0; myi<points.length-1; myi++){
    		Point2d[] otherPlg = other.points;
    		Line2d l= new Line2d(points[myi], points[myi + 1]);
    		for(int oi=0; oi<otherPlg.length-1; oi++){
    			if (l.intersects(new Line2d(otherPlg[oi], otherPlg[oi+1]))) {
    				return true;
    			}
    		}
    	}
        return false;
	}
    public Bounds2d getBounds() {
        return bounds;
    }
    public void resetBoundsData() {
        bounds.reset();
    }

}
