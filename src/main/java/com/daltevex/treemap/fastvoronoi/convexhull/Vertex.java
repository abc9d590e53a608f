package com.daltevex.treemap.fastvoronoi.convexhull;

import com.daltevex.treemap.fastvoronoi.Site;

import javax.vecmath.Point3d;

/**
 * A point of the convex hull. Its index is the position at which it was added to the hull, and
 * toString prints its coordinates as (x, y, z).
 */
public class Vertex extends Point3d {

    /**
     * The site the vertex was lifted from, or null for a vertex that belongs to no site.
     */
    public Site site;

    /**
     * -1 until the hull gives the vertex its position; PowerDiagram reads that position back
     * through getIndex to find the site a facet corner belongs to.
     */
    int index = -1;
    ConflictList conflicts;
    boolean inserted;

    public Vertex(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * Must be set before the hull is computed.
     */
    public void setData(ConflictList conflicts) {
        this.conflicts = conflicts;
    }

    public int getIndex() {
        return index;
    }

}
