/*
 * Lays out a treemap node's children as cells of a weighted Voronoi (power) diagram inside the
 * parent shape, so that each cell's area moves toward the child's share of the parent size. Sites
 * start at seeded random points with equal tiny weights. Each iteration moves every site to its
 * cell's centroid, rebuilds the diagram, rescales the weights by the ratio of target area to
 * actual area, rebuilds again and measures the area error. Children, sites, weights and cells
 * share one index, so child i receives cell i. Iteration stops once the error falls below the
 * threshold or after the iteration limit.
 */
package com.daltevex.treemap.fastvoronoi;

import com.daltevex.treemap.AbstractAlgorithm;
import com.daltevex.treemap.AbstractLabeling;
import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.TreeMapWorker;
import com.daltevex.treemap.fastvoronoi.polygon.PolygonSimple;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

/**
 * Fast Voronoi algorithm.
 */
public class FastVoronoiAlgorithm extends AbstractAlgorithm {

    private static int maxIterations = 2000;      //The maximums number of iterations
    private static double convergenceThreshold = 0.05;    //Determines when the algorithm stops.
    /**
     * Starting weight for every site and the floor that updateWeights clamps weights to, so no
     * weight drops to zero or below.
     */
    private static double minWeight = 1.0e-8;

    //This method overridess the default one.
    @Override
    public boolean breadthFirstLayout(java.awt.Shape shape,
                                      com.daltevex.treemap.MutableTreeMapNode parent,
                                      com.daltevex.treemap.MutableTreeMapNode[] children,
                                      double parentSize,
                                      int childrenSum,
                                      int depth,
                                      TreeMapWorker worker) {
        //The voronoi diagram is only created if there are more than 1 children.
        //If there is only one child we simply use their parent.
        if (children.length > 1) {

            // A failure while building the diagram or assigning cells resets every child's shape
            // to null.
            try {
                //Computes the voronoi diagram
                VoronoiDiagram voronoiDiagram = computeDiagram(shape, children, parentSize);

                //For each cell in the voronoi diagram, we get the clipped cell (which is convex)
                //and assign it to the corresponding item.
                for (int i = 0; i < children.length; i++) {
                    // Cell i belongs to child i because sites were created in children order; the
                    // cell can be null if that site ended up with no cell.
                    Shape polygon = voronoiDiagram.getClippedPolygon(i);
                    children[i].setShape(polygon);
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (int i = 0; i < children.length; i++) {
                    children[i].setShape(null);
                }
            }
        } else {
            // A single child takes the parent shape unchanged, and no diagram is built.
            children[0].setShape(shape);
        }

        // Returns false on every path, whether or not the diagram succeeded.
        return false;
    }

    @Override
    public boolean isCompatible(Shape node) {
        // Accepts any shape, because the diagram replaces a non-polygon clip shape with its
        // bounding rectangle.
        return true;
    }


    /**
     * Computes the voronoi diagram
     *
     * @param shape    the shape to compute into
     * @param nodes    the list of children
     * @param rootArea the size of the parent node.
     * @return the Voronoi diagram
     */
    private VoronoiDiagram computeDiagram(Shape shape, MutableTreeMapNode[] nodes, double rootArea) {
        // The geometric area turns size shares into target areas: child i targets totalArea * size
        // / rootArea.
        double totalArea = AbstractLabeling.getArea(shape);
        assert !Double.isNaN(totalArea);
        assert !Double.isInfinite(totalArea);
        Site[] sites = createSites(shape, nodes);
        double[] targetWeights = createMinWeights(rootArea, nodes);

        VoronoiDiagram vd = null;
        double diff = Double.POSITIVE_INFINITY;
        // The first diagram, built from the random sites, supplies the cells for the first
        // centroid move.
        vd = createDiagram(shape, sites, targetWeights);
        for (int iter = 1; iter <= maxIterations; iter++) {
            // Sites move to the centroids of the previous diagram's cells, which also trims their
            // weights. The weight update then needs a fresh diagram for the new positions, and a
            // third build reflects the new weights before the error is measured.
            updateSites(nodes, vd, sites, targetWeights);
            VoronoiDiagram vdTemp = createDiagram(shape, sites, targetWeights);

            updateWeights(totalArea, nodes, rootArea, vdTemp, sites, targetWeights);

            vd = createDiagram(shape, sites, targetWeights);

            diff = computeError(totalArea, nodes, rootArea, vd, sites, targetWeights);


            // Returns as soon as the normalised area error is under the threshold; otherwise the
            // diagram from the last pass is returned after maxIterations passes, even if it never
            // converged.
            if (diff < convergenceThreshold) {
                return vd;
            }
        }
        return vd;
    }

    /**
     * Creates the random sites inside the provided shape
     */
    private Site[] createSites(Shape shape, MutableTreeMapNode[] children) {
        Site[] sites = new Site[children.length];
        Rectangle2D parent = shape.getBounds2D();
        // A fixed seed makes the starting sites repeatable for the same shape and number of
        // children.
        Random rand = new Random(0);
        for (int s = 0; s < sites.length; s++) {
            double x = 0;
            double y = 0;
            // Rejection sampling draws points in the bounding box until one falls inside the
            // shape, so a shape with no interior keeps this loop running forever.
            do {
                x = parent.getX() + rand.nextDouble() * parent.getWidth();
                y = parent.getY() + rand.nextDouble() * parent.getHeight();
            } while (!shape.contains(x, y));
            sites[s] = new Site(new Point2D.Double(x, y));
        }
        return sites;
    }

    /**
     * Every site gets the same weight, so the first diagram equals the plain Voronoi diagram of
     * the sites.
     */
    private double[] createMinWeights(double rootArea, MutableTreeMapNode[] children) {
        double[] weights = new double[children.length];
        for (int w = 0; w < weights.length; w++) {
            weights[w] = minWeight;
        }
        return weights;
    }

    /**
     * Compute the actual diagram
     */
    private VoronoiDiagram createDiagram(Shape shape, Site[] sites, double[] weights) {
        return new SimpleVoronoiDiagram(shape, sites, weights);
    }

    /**
     * Moves each site that has a cell to that cell's centroid, then caps its radius sqrt(weight)
     * by the distance from the centroid to the unclipped cell's outline. Example: weight 9 (radius
     * 3) with the outline 2 away gives weight 4. Sites without a cell keep their position and
     * weight.
     */
    private void updateSites(MutableTreeMapNode[] children, VoronoiDiagram vd, Site[] sites, double[] weights) {
        for (int i = 0; i < sites.length; i++) {
            Site s = sites[i];
            Shape poly = vd.getClippedPolygon(i);
            if (poly != null) {
                Point2D cent;
                // A PolygonSimple computes its own centroid; other shapes fall back to the shared
                // centroid helper.
                if (poly instanceof PolygonSimple) {
                    com.daltevex.treemap.fastvoronoi.polygon.Point2D center = ((PolygonSimple) poly).getCentroid();
                    cent = new Point2D.Double(center.getX(), center.getY());
                } else {
                    cent = AbstractLabeling.getCentroid(poly);
                }
                // A degenerate cell can give an infinite or NaN centroid; the centre of the
                // bounding box is used in that case.
                if (!Double.isInfinite(cent.getX())
                        && !Double.isInfinite(cent.getY())
                        && !Double.isNaN(cent.getX())
                        && !Double.isNaN(cent.getY())) {
                    s.setPosition(cent);
                } else {
                    Rectangle2D bounds = poly.getBounds2D();
                    s.setPosition(new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()));

                }
                Shape orig = vd.getPolygon(i);
                double db = distanceToBoundary(cent, orig);
                weights[i] = Math.pow(Math.min(Math.sqrt(weights[i]), db), 2);
            }
        }
    }

    /**
     * Scales each site's radius by the ratio of target area to current area, caps it by the
     * distance to the nearest other site and floors the weight at minWeight. Example: weight 4
     * (radius 2), target 50 and area 25 give ratio 2 and radius 4; with the nearest site 3 away
     * the radius becomes 3 and the weight 9.
     */
    private void updateWeights(double totalArea, MutableTreeMapNode[] children, double rootArea, VoronoiDiagram vd, Site[] sites, double[] weights) {
        Site[] neighbors = findNearestSites(vd, sites);
        for (int i = 0; i < sites.length; i++) {
            Shape poly = vd.getClippedPolygon(i);
            if (poly != null) {

                // A site with no other site that has a cell keeps its weight unchanged.
                if (neighbors[i] != null) {
                    double area = AbstractLabeling.getArea(poly);
                    double ratio = totalArea * children[i].getSize() / rootArea / area;
                    double rnew = Math.sqrt(weights[i]) * ratio;
                    assert sites[i].getPosition() != null;
                    assert neighbors[i] != null;
                    // Capping by the nearest-site distance keeps a site's radius from reaching
                    // past its neighbour.
                    double r = Math.min(rnew, sites[i].getPosition().distance(neighbors[i].getPosition()));
                    weights[i] = Math.pow(r, 2);
                    weights[i] = Math.max(weights[i], minWeight);
                }
            }
        }
    }

    /**
     * For each site, finds the closest other site by squared distance, ignoring sites without a
     * clipped cell; the entry stays null when no such site exists. Squared distances sort the same
     * way as distances, so no square root is needed.
     */
    private Site[] findNearestSites(VoronoiDiagram vd, Site[] sites) {
        Site[] neighbors = new Site[sites.length];
        for (int i = 0; i < sites.length; i++) {
            Site s = sites[i];
            double minDist = Double.MAX_VALUE;
            for (int j = 0; j < sites.length; j++) {
                if (i != j) {
                    Site n = sites[j];
                    if (vd.getClippedPolygon(j) != null) {
                        double d = s.getPosition().distanceSq(n.getPosition());
                        if (d < minDist) {
                            neighbors[i] = n;
                            minDist = d;
                        }
                    }
                }
            }
        }

        return neighbors;
    }

    /**
     * Sums the absolute gap between each cell's area and its target, then divides by twice the
     * real area. Example: area 100, sizes 1 and 3 with rootArea 4 give targets 25 and 75; cells of
     * 30 and 70 give (5+5)/200 = 0.05, which is not yet under the threshold. Sites without a cell
     * add nothing.
     */
    private double computeError(double rootAreaReal, MutableTreeMapNode[] children, double rootArea, VoronoiDiagram vd, Site[] sites, double[] weights) {
        double diff = 0;
        for (int i = 0; i < sites.length; i++) {
            Shape shape = vd.getClippedPolygon(i);
            if (shape != null) {
                double area = AbstractLabeling.getArea(shape);
                diff += Math.abs((area) - rootAreaReal * children[i].getSize() / rootArea);
            }
        }
        return diff / (2.0 * rootAreaReal);
    }

    /**
     * Smallest distance from the point to the line segments of the shape's outline,
     * using integer-truncated segment coordinates.
     */
    private double distanceToBoundary(Point2D p, Shape poly) {
        // Walks the outline with no transform and returns Double.MAX_VALUE when the outline holds
        // no line segments.
        PathIterator it = poly.getPathIterator(null);

        double[] coords = new double[6];
        int[] startCoords = new int[2];

        double minDistance = Double.MAX_VALUE;

        while (!it.isDone()) {
            int type = it.currentSegment(coords);
            switch (type) {
                // A move only sets the start point of the next segment.
                case PathIterator.SEG_MOVETO:
                    startCoords[0] = (int) coords[0];
                    startCoords[1] = (int) coords[1];
                    break;
                case PathIterator.SEG_LINETO:
                    double dist =
                            Line2D.ptSegDist(startCoords[0], startCoords[1],
                                    (int) coords[0], (int) coords[1],
                                    p.getX(), p.getY());
                    if (dist < minDistance) {
                        minDistance = dist;
                    }
                    // Each segment's end point becomes the start of the next segment.
                    startCoords[0] = (int) coords[0];
                    startCoords[1] = (int) coords[1];
                    break;
                case PathIterator.SEG_CLOSE:
                    break;
                default:
                    // Curved segments are not handled and raise an Error.
                    throw new Error("Segmented type unsupported");
            }
            it.next();
        }

        return minDistance;
    }

    @Override
    public String toString() {
        return "Fast Voronoi";
    }

}
