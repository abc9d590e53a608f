package com.daltevex.treemap.fastvoronoi.convexhull;

/**
 * A half-edge of a facet. Its origin is the destination of the previous edge, and its twin runs
 * the other way in the neighbouring facet.
 */
public class Edge {

    /**
     * The origin is not stored; it is prev.dest.
     */
    final Vertex dest;
    final Facet facet;
    /**
     * Null until the hull links it; always set on both edges of a pair.
     */
    Edge twin;
    Edge prev;
    Edge next;

    Edge(Vertex dest, Facet facet) {
        this.dest = dest;
        this.facet = facet;
    }

    public Vertex getDest() {
        return dest;
    }

    public Edge getTwin() {
        return twin;
    }

    public Edge getPrev() {
        return prev;
    }

    public Facet getFacet() {
        return facet;
    }

}
