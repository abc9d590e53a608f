package com.daltevex.treemap.fastvoronoi.convexhull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * The convex hull of points in three dimensions, built incrementally with a conflict list per
 * vertex. Vertices are all added first and keep the index of the order they were added in; then
 * compute builds the hull. Vertices that end up inside the hull belong to no facet.
 */
public class ConvexHull {

    private final ArrayList<Vertex> vertices = new ArrayList<Vertex>();
    private final ArrayList<Facet> facets = new ArrayList<Facet>();

    /**
     * Points closer to a plane than this count as lying on it.
     */
    private double tolerance;

    public void addVertex(Vertex v) {
        // Set before adding, so the index equals the vertex's position and getVertex(v.index)
        // returns v.
        v.index = vertices.size();
        vertices.add(v);
    }

    public int getVertexCount() {
        return vertices.size();
    }

    public Vertex getVertex(int i) {
        return vertices.get(i);
    }

    public int getFacetCount() {
        return facets.size();
    }

    public Facet getFacet(int i) {
        return facets.get(i);
    }

    /**
     * Builds the hull of all vertices added so far. Without four points that span a volume there
     * is no hull and no facet.
     */
    public void compute() {
        // Starting at 0 keeps the maxima non-negative, and an empty hull gets a tolerance of 0.
        double maxX = 0, maxY = 0, maxZ = 0;
        for (Vertex v : vertices) {
            maxX = Math.max(maxX, Math.abs(v.x));
            maxY = Math.max(maxY, Math.abs(v.y));
            maxZ = Math.max(maxZ, Math.abs(v.z));
        }
        // The tolerance scales with the coordinates. Example: largest magnitudes 100, 50 and 10
        // give 3 * 2.22e-16 * 160, about 1.07e-13.
        tolerance = 3 * Math.ulp(1.0) * (maxX + maxY + maxZ);

        ArrayList<Facet> all = new ArrayList<Facet>();
        // Fewer than four points off a common plane leave the hull with no facet.
        if (!createTetrahedron(all)) {
            return;
        }
        // Each vertex is listed with every tetrahedron facet it lies outside of; later facets only
        // take conflicts from the facets they replace.
        for (Vertex v : vertices) {
            if (!v.inserted) {
                for (Facet f : all) {
                    addConflict(f, v);
                }
            }
        }
        // Vertices go in by index order; one that sees no facet by then stays inside and belongs
        // to no facet.
        for (Vertex v : vertices) {
            if (!v.inserted) {
                insert(v, all);
            }
        }
        // Removed facets stay in all; only the live ones become the hull.
        for (Facet f : all) {
            if (!f.removed) {
                facets.add(f);
            }
        }
    }

    private boolean createTetrahedron(ArrayList<Facet> all) {
        if (vertices.isEmpty()) {
            return false;
        }
        // a is the first vertex, b the first farther than tolerance from it, c the first off line
        // ab, d the first off plane abc.
        Vertex a = vertices.get(0);
        Vertex b = null, c = null, d = null;
        for (Vertex v : vertices) {
            if (b == null) {
                if (a.distance(v) > tolerance) {
                    b = v;
                }
            } else if (c == null) {
                // the distance from the line through a and b
                double ab = a.distance(b);
                double cross = Math.sqrt(Math.pow((b.y - a.y) * (v.z - a.z) - (b.z - a.z) * (v.y - a.y), 2)
                        + Math.pow((b.z - a.z) * (v.x - a.x) - (b.x - a.x) * (v.z - a.z), 2)
                        + Math.pow((b.x - a.x) * (v.y - a.y) - (b.y - a.y) * (v.x - a.x), 2));
                // ab exceeds tolerance here, so the division is never by zero.
                if (cross / ab > tolerance) {
                    c = v;
                }
            } else if (Math.abs(new Facet(a, b, c).distance(v)) > tolerance) {
                d = v;
                break;
            }
        }
        if (d == null) {
            return false;
        }
        // Swaps b and c so that d lies on the inner side of the base and every normal points
        // outward.
        if (new Facet(a, b, c).distance(d) > 0) {
            Vertex t = b;
            b = c;
            c = t;
        }
        // Each edge of the base appears reversed in one side facet.
        all.add(new Facet(a, b, c));
        all.add(new Facet(b, a, d));
        all.add(new Facet(c, b, d));
        all.add(new Facet(a, c, d));
        // Pairs each edge with the edge running between the same two vertices the other way; an
        // edge starts at prev.dest.
        for (Facet f : all) {
            for (Facet g : all) {
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        Edge e = f.getEdge(i);
                        Edge t = g.getEdge(j);
                        if (e.dest == t.prev.dest && t.dest == e.prev.dest) {
                            e.twin = t;
                        }
                    }
                }
            }
        }
        // Marked inserted so neither the conflict pass nor the insert loop handles them again.
        a.inserted = b.inserted = c.inserted = d.inserted = true;
        return true;
    }

    private void addConflict(Facet f, Vertex v) {
        // Only points farther out than tolerance conflict; nearly coplanar points never split a
        // facet.
        if (f.distance(v) > tolerance) {
            f.conflicts.add(v);
            v.conflicts.facets.add(f);
        }
    }

    /**
     * Replaces the facets the vertex sees by a fan of facets from the vertex to their horizon.
     */
    private void insert(Vertex v, ArrayList<Facet> all) {
        // Set first so the vertex does not become a conflict of its own new facets, as it is in
        // every visible facet's list.
        v.inserted = true;
        ArrayList<Facet> visible = new ArrayList<Facet>();
        for (Facet f : v.conflicts.facets) {
            // facets removed since they were listed are skipped
            if (!f.removed) {
                visible.add(f);
            }
        }
        // All visible facets are marked before the horizon search, which tests the twin's removed
        // flag.
        for (Facet f : visible) {
            f.removed = true;
        }
        // A horizon edge is an edge of a removed facet whose twin's facet stays.
        Edge start = null;
        for (Facet f : visible) {
            for (int i = 0; i < 3 && start == null; i++) {
                if (!f.getEdge(i).twin.facet.removed) {
                    start = f.getEdge(i);
                }
            }
        }
        if (start == null) {
            // The vertex lies inside the hull.
            return;
        }
        // Walk the horizon along the edges of the removed facets, i.e. clockwise seen from v.
        ArrayList<Edge> horizon = new ArrayList<Edge>();
        Edge e = start;
        do {
            horizon.add(e);
            e = e.next;
            // Turns around the edge's end vertex through removed facets until a kept one is met;
            // each horizon edge starts where the last one ended.
            while (e.twin.facet.removed) {
                e = e.twin.next;
            }
        } while (e != start);

        int n = horizon.size();
        Facet[] created = new Facet[n];
        for (int i = 0; i < n; i++) {
            Edge h = horizon.get(i);
            // Edge 0 runs from h.prev.dest to h.dest like h, so it takes h's place next to the
            // kept facet.
            Facet f = new Facet(h.prev.dest, h.dest, v);
            f.getEdge(0).twin = h.twin;
            h.twin.twin = f.getEdge(0);
            // Only a point that saw h's removed facet or its kept neighbour can see the new facet,
            // so only those are tested.
            LinkedHashSet<Vertex> candidates = new LinkedHashSet<Vertex>(h.facet.conflicts);
            candidates.addAll(h.twin.facet.conflicts);
            for (Vertex u : candidates) {
                if (!u.inserted) {
                    addConflict(f, u);
                }
            }
            created[i] = f;
        }
        for (int i = 0; i < n; i++) {
            // Edge 1 runs from h.dest to v, and the next facet starts at that same horizon vertex,
            // so its edge 2 runs back from v; the modulo closes the fan.
            Edge toV = created[i].getEdge(1);
            Edge fromV = created[(i + 1) % n].getEdge(2);
            toV.twin = fromV;
            fromV.twin = toV;
        }
        ArrayList<Facet> fan = new ArrayList<Facet>();
        Collections.addAll(fan, created);
        // The order only changes how the new facets are numbered, not the hull.
        if (v.conflicts.counterclockwise) {
            Collections.reverse(fan);
        }
        all.addAll(fan);
    }

}
