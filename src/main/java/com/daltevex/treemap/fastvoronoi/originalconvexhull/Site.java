package com.daltevex.treemap.fastvoronoi.originalconvexhull;

import com.daltevex.treemap.fastvoronoi.polygon.PolygonSimple;

/**
 * A weighted site of a PowerDiagram, with the cell the diagram gives it.
 */
public class Site {

    /**
     * Fixed once built; the diagram lifts them to z = x² + y² − weight.
     */
    final double x;
    final double y;
    final double weight;
    /**
     * Held for the caller only; the diagram never reads it.
     */
    private Object data;

    /**
     * The cell before clipping, or null if the site got none.
     */
    public PolygonSimple nonClippedPolyon;

    private PolygonSimple polygon;

    public Site(double x, double y, double weight) {
        this.x = x;
        this.y = y;
        this.weight = weight;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * The cell clipped by the diagram's clip polygon, or null if the site got none.
     */
    public PolygonSimple getPolygon() {
        return polygon;
    }

    /**
     * Package-private so that only the diagram assigns the clipped cell.
     */
    void setPolygon(PolygonSimple polygon) {
        this.polygon = polygon;
    }

}
