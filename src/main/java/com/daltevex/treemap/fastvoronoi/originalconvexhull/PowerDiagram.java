package com.daltevex.treemap.fastvoronoi.originalconvexhull;

import com.daltevex.treemap.fastvoronoi.convexhull.ConflictList;
import com.daltevex.treemap.fastvoronoi.convexhull.ConvexHull;
import com.daltevex.treemap.fastvoronoi.convexhull.Facet;
import com.daltevex.treemap.fastvoronoi.convexhull.Vertex;
import com.daltevex.treemap.fastvoronoi.polygon.PolygonSimple;

import javax.vecmath.Vector3d;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The power diagram of weighted sites. Each site (x, y) with weight w is lifted to
 * z = x² + y² − w; the facets of the lower convex hull that meet a site's vertex give the
 * corners of its cell. Four extra points around the clip polygon close the outer cells.
 */
public class PowerDiagram {

    /**
     * The hull of the last computeDiagram: the sites in their order, then the four outer points.
     */
    public ConvexHull hull;

    private OpenList sites;
    private PolygonSimple clipPoly;

    public void setSites(OpenList sites) {
        this.sites = sites;
    }

    public void setClipPoly(PolygonSimple clipPoly) {
        this.clipPoly = clipPoly;
    }

    /**
     * Gives every site its cell and its clipped cell; both stay null for a site whose point is
     * not on the lower hull.
     */
    public void computeDiagram() {
        hull = new ConvexHull();
        // Sites go in first and in list order, so a hull index below sites.size is that site's
        // position in the list.
        for (int i = 0; i < sites.size; i++) {
            Site s = sites.get(i);
            addVertex(s.x, s.y, s.weight);
        }
        Rectangle2D bounds = clipPoly.getBounds2D();
        double w = bounds.getWidth();
        double h = bounds.getHeight();
        // Each outer point lies one width and one height beyond the clip bounds with weight 0, so
        // the edge cells close into polygons before clipping.
        addVertex(bounds.getMinX() - w, bounds.getMinY() - h, 0);
        addVertex(bounds.getMaxX() + w, bounds.getMinY() - h, 0);
        addVertex(bounds.getMaxX() + w, bounds.getMaxY() + h, 0);
        addVertex(bounds.getMinX() - w, bounds.getMaxY() + h, 0);
        hull.compute();

        List<List<double[]>> corners = new ArrayList<List<double[]>>();
        for (int i = 0; i < sites.size; i++) {
            corners.add(new ArrayList<double[]>());
        }
        for (int f = 0; f < hull.getFacetCount(); f++) {
            Facet facet = hull.getFacet(f);
            // Only a downward normal marks a facet of the lower hull; other facets give no corner.
            Vector3d n = facet.getNormal();
            // Facets within rounding of vertical have no corner.
            if (n.z < -1e-9) {
                // The plane n·(p − a) = 0 is z = αx + βy + γ with α = −nx/nz and β = −ny/nz; it
                // touches the paraboloid above (α/2, β/2), the corner shared by its sites' cells.
                double[] corner = {-n.x / n.z / 2, -n.y / n.z / 2};
                // Example: sites (0,0), (2,0), (0,2) of weight 0 lift to z = 0, 4, 4; their plane
                // z = 2x + 2y gives corner (1,1), which is equally far from all three.
                for (int i = 0; i < 3; i++) {
                    int index = facet.getVertex(i).getIndex();
                    // The outer points have indices from sites.size up and own no corner list.
                    if (index < sites.size) {
                        corners.get(index).add(corner);
                    }
                }
            }
        }
        for (int i = 0; i < sites.size; i++) {
            Site s = sites.get(i);
            // Cleared first so a site that gets no cell this time does not keep the cells of an
            // earlier run.
            s.nonClippedPolyon = null;
            s.setPolygon(null);
            // Fewer than three corners make no polygon. The clipped cell can still be null when
            // the cell misses the clip polygon.
            if (corners.get(i).size() >= 3) {
                s.nonClippedPolyon = convexPolygon(corners.get(i));
                s.setPolygon(clipPoly.convexClip(s.nonClippedPolyon));
            }
        }
    }

    private void addVertex(double x, double y, double weight) {
        // Example: site (1, 2) with weight 1 lifts to z = 1 + 4 − 1 = 4.
        Vertex v = new Vertex(x, y, x * x + y * y - weight);
        // Every vertex needs its conflict list before compute.
        v.setData(new ConflictList(true));
        hull.addVertex(v);
    }

    /**
     * The corners of a convex cell sorted by angle around their mean, which lies inside.
     */
    private static PolygonSimple convexPolygon(List<double[]> corners) {
        double mx = 0;
        double my = 0;
        for (double[] c : corners) {
            mx += c[0] / corners.size();
            my += c[1] / corners.size();
        }
        final double cx = mx;
        final double cy = my;
        // Rising atan2 angle orders the corners counterclockwise with y up, which gives the
        // positive shoelace area the polygons use.
        Collections.sort(corners, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(Math.atan2(a[1] - cy, a[0] - cx), Math.atan2(b[1] - cy, b[0] - cx));
            }
        });
        PolygonSimple poly = new PolygonSimple();
        for (double[] c : corners) {
            poly.add(c[0], c[1]);
        }
        return poly;
    }

}
