/*
 * Computes a power diagram by lifting each site (x, y) with weight w to the point (x, y, x² + y² −
 * w) and taking the convex hull of these points. Faces whose normals point downward form the lower
 * hull, and each such face's dual point is a corner of a cell. Four far corner points with tiny
 * weights surround the region to bound the cells of sites inside it. Each site's cell is collected
 * by circling its hull vertex, stored unclipped, and clipped to the region with convexClip.
 */
package com.daltevex.treemap.fastvoronoi;

import com.daltevex.treemap.fastvoronoi.convexhull.ConflictList;
import com.daltevex.treemap.fastvoronoi.convexhull.ConvexHull;
import com.daltevex.treemap.fastvoronoi.convexhull.Edge;
import com.daltevex.treemap.fastvoronoi.convexhull.Facet;
import com.daltevex.treemap.fastvoronoi.convexhull.Vertex;
import com.daltevex.treemap.fastvoronoi.polygon.PolygonSimple;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Computes the Voronoi diagram
 */
public class SimpleVoronoiDiagram implements VoronoiDiagram {

    //This table stores the polygons of the cells in the same order as the sites.
    private Shape[] polygons;

    /**
     * Cells intersected with the clip polygon; an entry stays null when its site's vertex never
     * appears on a lower face.
     */
    private Shape[] clippedPolygons;

    //For debugging purposes.
    public ConvexHull hull;

    public SimpleVoronoiDiagram(Shape clipPoly, Site[] sites, double[] weights) {

        // represent the clipping polygon as a polygon
        PolygonSimple poly;
        // A non-polygon clip shape is treated as its bounding rectangle.
        if (!(clipPoly instanceof PolygonSimple)) {
            poly = new PolygonSimple();
            double x = clipPoly.getBounds2D().getX();
            double y = clipPoly.getBounds2D().getY();
            double width = clipPoly.getBounds2D().getWidth();
            double height = clipPoly.getBounds2D().getHeight();
            poly.add(x, y);
            poly.add(x + width, y);
            poly.add(x + width, y + height);
            poly.add(x, y + height);
        } else {
            poly = (PolygonSimple) clipPoly;
        }

        // Sites are added before the corner points, and cells are later stored under
        // vertex.getIndex(), which must equal the site's index for getPolygon(i) to return site
        // i's cell.
        hull = new ConvexHull();
        for (int i = 0; i < sites.length; i++) {
            Site site = sites[i];
            Vertex vertex = createVertex(site.getPosition().getX(), site.getPosition().getY(), weights[i]);
            // The site link marks real sites; the four corner vertices leave it null, so they get
            // no polygon.
            vertex.site = site;
            hull.addVertex(vertex);

            boolean counterclockwise = false;
            vertex.setData(new ConflictList(counterclockwise));

        }


        // The corners sit one width and one height beyond each side of the bounding box. Example:
        // bounds (0, 0, 500, 500) put them at (−500, −500), (1000, −500), (1000, 1000) and (−500,
        // 1000).
        Rectangle2D parent = clipPoly.getBounds2D();
        double x1 = parent.getMinX();
        double y1 = parent.getMinY();
        double width = parent.getWidth();
        double height = parent.getHeight();

        boolean counterclockwise = false;
        Vertex vert1, vert2, vert3, vert4;
        vert1 = createVertex(x1 - width, y1 - height, 0.0000000001);
        hull.addVertex(vert1);
        vert2 = createVertex(x1 + 2 * width, y1 - height, 0.0000000001);
        hull.addVertex(vert2);
        vert3 = createVertex(x1 + 2 * width, y1 + 2 * height, 0.0000000001);
        hull.addVertex(vert3);
        vert4 = createVertex(x1 - width, y1 + 2 * height, 0.0000000001);
        hull.addVertex(vert4);
        vert1.setData(new ConflictList(counterclockwise));
        vert2.setData(new ConflictList(counterclockwise));
        vert3.setData(new ConflictList(counterclockwise));
        vert4.setData(new ConflictList(counterclockwise));

        hull.compute();


        polygons = new Shape[sites.length];
        clippedPolygons = new Shape[sites.length];

        //first find all adjacent facets. We will only return one polygon per site.

        boolean visitedVertices[] = new boolean[hull.getVertexCount()];
        // Each vertex is handled once, on the first lower face that reaches it, so at most one
        // polygon is built per site.
        for (int facetIndex = 0; facetIndex < hull.getFacetCount(); facetIndex++) {
            Facet currentFacet = hull.getFacet(facetIndex);
            //Only the facets visible from below take part; their duals form the cells.
            if (isVisibleFromBelow(currentFacet)) {
                //foreach neighbor
                for (int i = 0; i < 3; i++) {
                    Edge currentEdge = currentFacet.getEdge(i);
                    Vertex vertex = currentEdge.getDest();

                    if (!visitedVertices[vertex.getIndex()]) {
                        visitedVertices[vertex.getIndex()] = true;

                        //A polygon exists only for sites and not for the outer hull vertices.
                        if (vertex.site != null) {
                            // The cell's corners are the duals of the lower faces around this
                            // vertex, in the order collectFacets returns them.
                            ArrayList<Facet> polyFacets = collectFacets(currentEdge);
                            PolygonSimple polygon = new PolygonSimple();

                            for (Facet currentPolyFacet : polyFacets) {
                                Point2D pd = getDual(currentPolyFacet);
                                polygon.add(pd.getX(), pd.getY());
                            }
                            if (vertex.site != null) {
                                polygons[vertex.getIndex()] = polygon;
                                // convexClip needs a convex cell, and power-diagram cells are
                                // convex.
                                clippedPolygons[vertex.getIndex()] = poly.convexClip(polygon);

                            }
                        }

                    }

                }

            }

        }

    }

    /**
     * Lifts a weighted site onto the paraboloid; a larger weight lowers the point and enlarges its
     * cell. Example: (100, 100) with weight 50 gives z = 20000 − 50 = 19950.
     */
    private Vertex createVertex(double x, double y, double weight) {
        return new Vertex(x, y, x * x + y * y - weight);
    }

    @Override
    public Shape getPolygon(int i) {
        return polygons[i];
    }

    @Override
    public Shape getClippedPolygon(int i) {
        return clippedPolygons[i];
    }

    /**
     * Given an edge adjacent to a site, get all the facets that surround the edge.
     *
     * @param currentEdge The edge to get the facets surrounding it.
     * @return An ArrayList of facets that surrond the edge.
     */
    private ArrayList<Facet> collectFacets(Edge currentEdge) {
        ArrayList<Facet> facets = new ArrayList<Facet>();
        Edge start = currentEdge;
        // Each step takes the twin's previous edge, which moves to the next face around the same
        // vertex, until it is back at the start edge; upper faces are skipped.
        do {
            currentEdge = currentEdge.getTwin().getPrev();
            Facet f = currentEdge.getFacet();
            if (isVisibleFromBelow(f)) {
                facets.add(f);
            }
        } while (currentEdge != start);
        return facets;
    }

    /**
     * A face belongs to the lower hull when its normal points downward.
     */
    public boolean isVisibleFromBelow(Facet f) {
        //Uses a small negative tolerance on the z component of the normal.
        return f.getNormal().z < -0.0000000014259414393190911;
    }

    public Point2D getDual(Facet f) {
        //get the three vertices of the facet
        Vertex v1 = f.getVertex(0);
        Vertex v2 = f.getVertex(1);
        Vertex v3 = f.getVertex(2);
        double[] res = new double[3];


        //make a linear equation
        double a = v1.y * (v2.z - v3.z) + v2.y * (v3.z - v1.z) + v3.y * (v1.z - v2.z);
        double b = v1.z * (v2.x - v3.x) + v2.z * (v3.x - v1.x) + v3.z * (v1.x - v2.x);
        double c = v1.x * (v2.y - v3.y) + v2.x * (v3.y - v1.y) + v3.x * (v1.y - v2.y);
        double d = -1 * (v1.x * (v2.y * v3.z - v3.y * v2.z) + v2.x * (v3.y * v1.z - v1.y * v3.z) + v3.x * (v1.y * v2.z - v2.y * v1.z));

        // Solving for z gives slopes −a/c and −b/c. A point with equal power to all three sites
        // has lifted points lying on a plane whose slopes are twice its coordinates, so halving
        // the slopes gives the cell corner.
        res[0] = -1 * (a / c);
        res[1] = -1 * (b / c);
        res[2] = -1 * (d / c);


        return new Point2D.Double(res[0] / 2, res[1] / 2);

    }

    /**
     * Builds both diagram classes on the same four sites in a 500 by 500 square and prints their
     * hull vertices, cells and faces to standard error for comparison.
     */
    public static void main(String[] args) {

        Site[] sites;
        SimpleVoronoiDiagram vd;
        OriginalVoronoiDiagram vde;
        System.err.println("Original");
        sites = createSites();
        vde = new OriginalVoronoiDiagram(new Rectangle2D.Double(0, 0, 500, 500), sites, createWeights());
        for (int i = 0; i < vde.diagram.hull.getVertexCount(); i++) {
            System.err.println("Vertex " + i + ": " + vde.diagram.hull.getVertex(i));
        }
        for (int i = 0; i < sites.length; i++) {
            System.err.println("Polygon " + i + ": " + vde.getPolygon(i));
        }
        for (int i = 0; i < vde.diagram.hull.getFacetCount(); i++) {
            System.err.println("Facet " + i + ": " + vde.diagram.hull.getFacet(i));
        }
        System.err.println("Reimplementation");
        sites = createSites();
        vd = new SimpleVoronoiDiagram(new Rectangle2D.Double(0, 0, 500, 500), sites, createWeights());
        for (int i = 0; i < vd.hull.getVertexCount(); i++) {
            System.err.println("Vertex " + i + ": " + vd.hull.getVertex(i));
        }
        for (int i = 0; i < sites.length; i++) {
            System.err.println(i + ": " + vd.getPolygon(i));
        }
        for (int i = 0; i < vd.hull.getFacetCount(); i++) {
            System.err.println("Facet " + i + ": " + vd.hull.getFacet(i));
        }

    }

    /**
     * Four sites on the diagonal; the weight at index i belongs to site i.
     */
    public static Site[] createSites() {
        return new Site[]{
                new Site(new Point2D.Double(100, 100)),
                new Site(new Point2D.Double(200, 200)),
                new Site(new Point2D.Double(300, 300)),
                new Site(new Point2D.Double(400, 400))

        };
    }

    public static double[] createWeights() {
        return new double[]{
                50,
                100,
                200,
                400
        };
    }

}
