package com.daltevex.treemap.fastvoronoi.convexhull;

import java.util.ArrayList;

/**
 * The facets a vertex sees before it is inserted into the hull. When it is inserted, these
 * facets are removed and the edges around them (the horizon) get one new facet each, created
 * counterclockwise or clockwise around the vertex as seen from outside. The order only decides
 * how the new facets are numbered, not the hull.
 */
public class ConflictList {

    /**
     * Only read by ConvexHull.insert, which reverses the new facets when true.
     */
    final boolean counterclockwise;
    /**
     * May hold facets removed since they were listed; insert skips them.
     */
    final ArrayList<Facet> facets = new ArrayList<Facet>();

    public ConflictList(boolean counterclockwise) {
        this.counterclockwise = counterclockwise;
    }

}
