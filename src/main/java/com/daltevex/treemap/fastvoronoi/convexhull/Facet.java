package com.daltevex.treemap.fastvoronoi.convexhull;

import javax.vecmath.Vector3d;
import java.util.LinkedHashSet;

/**
 * A triangle of the hull. Its vertices run clockwise as seen from outside, and so does the walk
 * through twin and prev around a vertex. Below the lower hull that is counterclockwise in the x-y
 * plane, the order of a positive shoelace area. Edge i ends at vertex i + 1.
 */
public class Facet {

    private final Vertex[] vertices;
    private final Edge[] edges = new Edge[3];
    private final Vector3d normal = new Vector3d();
    /**
     * Vertices outside this facet by more than the hull's tolerance, each once, in the order
     * found.
     */
    final LinkedHashSet<Vertex> conflicts = new LinkedHashSet<Vertex>();
    /**
     * Once set, the facet lies inside the hull; its edges still serve the horizon walk.
     */
    boolean removed;

    Facet(Vertex a, Vertex b, Vertex c) {
        vertices = new Vertex[]{a, b, c};
        for (int i = 0; i < 3; i++) {
            // Edge i ends at vertex (i + 1) % 3, so it starts at vertex i.
            edges[i] = new Edge(vertices[(i + 1) % 3], this);
        }
        for (int i = 0; i < 3; i++) {
            edges[i].next = edges[(i + 1) % 3];
            edges[i].prev = edges[(i + 2) % 3];
        }
        Vector3d ab = new Vector3d();
        Vector3d ac = new Vector3d();
        ab.sub(b, a);
        ac.sub(c, a);
        // Clockwise vertices: (c - a) x (b - a) points outward.
        normal.cross(ac, ab);
        // The vertices must not be collinear: a zero cross product normalizes to NaN, and every
        // distance is then NaN.
        normal.normalize();
    }

    public Edge getEdge(int i) {
        return edges[i];
    }

    public Vertex getVertex(int i) {
        return vertices[i];
    }

    /**
     * The outward unit normal.
     */
    public Vector3d getNormal() {
        return normal;
    }

    /**
     * The signed distance of the point above the facet's plane, on the outer side.
     */
    double distance(Vertex p) {
        // Example: normal (0, 0, 1) and vertex 0 at z = 2 give 3 for a point at z = 5 and -1 for
        // one at z = 1.
        return normal.x * (p.x - vertices[0].x) + normal.y * (p.y - vertices[0].y) + normal.z * (p.z - vertices[0].z);
    }

    /**
     * The indices of the three vertices.
     */
    @Override
    public String toString() {
        return "[" + vertices[0].index + ", " + vertices[1].index + ", " + vertices[2].index + "]";
    }

}
