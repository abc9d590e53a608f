package com.daltevex.treemap.tagcloud;

public class ArchimedeanSpiral {

    /**
     * expects the radius increase per 2*PI turn of the spiral
     */
    public ArchimedeanSpiral(double radiusPerTurn) {
        // Converts the per-turn growth into growth per radian, so radiusPerTurn 2*PI gives a radius
        // equal to alpha.
        radiusPerRadian = radiusPerTurn / (2 * Math.PI);
    }

    private final double radiusPerRadian;

    /**
     * Writes the spiral point for angle alpha into res; the radius grows linearly, so with
     * radiusPerTurn 10 a full turn (alpha 2*PI) lands at radius 10 on the positive x axis.
     */
    public void get(double alpha, Point2d res) {
        double radius = radiusPerRadian * alpha;// might want additional
                                                       // padding to wide objects
        res.x = radius*Math.cos(alpha);
        res.y = radius*Math.sin(alpha);
    }
    /**
     * Same radius as get uses, without computing the point.
     */
    public double getRadius(double alpha) {
        double radius = radiusPerRadian * alpha;// might want additional
                                                       // padding to wide objects
        return radius;
    }
}
