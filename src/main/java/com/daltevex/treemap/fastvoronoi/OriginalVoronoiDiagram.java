/*
 * Builds the weighted Voronoi (power) diagram with PowerDiagram and stores each site's cell, both
 * unclipped and clipped, under the site's own index. Sites are converted together with their
 * weights and tagged with their index. The clip region is set, and computeDiagram runs before the
 * cells are read back.
 */
package com.daltevex.treemap.fastvoronoi;

import com.daltevex.treemap.fastvoronoi.originalconvexhull.OpenList;
import com.daltevex.treemap.fastvoronoi.originalconvexhull.PowerDiagram;
import com.daltevex.treemap.fastvoronoi.polygon.PolygonSimple;

import java.awt.Shape;

public class OriginalVoronoiDiagram implements VoronoiDiagram {

    /**
     * Public so that the diagram's hull can be printed for inspection.
     */
    public PowerDiagram diagram;
    private Shape[] polygons;
    private Shape[] clippedPolygons;

    public OriginalVoronoiDiagram(Shape clipPoly, Site[] sites, double[] weights) {
        diagram = new PowerDiagram();
        PolygonSimple poly;
        // A non-polygon clip shape is replaced by its bounding rectangle, with the corners added
        // in order.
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
        OpenList diagramSites = new OpenList();
        int numSites = sites.length;
        for (int p = 0; p < numSites; p++) {
            Site s = sites[p];
            com.daltevex.treemap.fastvoronoi.originalconvexhull.Site diagramSite = new com.daltevex.treemap.fastvoronoi.originalconvexhull.Site(s.getPosition().getX(), s.getPosition().getY(), weights[p]);
            // The index tag lets each cell be stored under its site's index, whatever order the
            // list holds.
            diagramSite.setData(p);
            diagramSites.add(diagramSite);
        }
        diagram.setSites(diagramSites);
        diagram.setClipPoly(poly);
        diagram.computeDiagram();

        // Both arrays are sized from the list, which holds one entry per site.
        polygons = new Shape[diagramSites.size];
        clippedPolygons = new Shape[diagramSites.size];

        for (int i = 0; i < diagramSites.size; i++) {
            Integer p = ((Integer) diagramSites.get(i).getData());
            polygons[p] = diagramSites.get(i).nonClippedPolyon;
            clippedPolygons[p] = diagramSites.get(i).getPolygon();
        }

        if (sites.length < 4) {

        }
    }

    @Override
    public Shape getPolygon(int p) {
        return polygons[p];
    }

    @Override
    public Shape getClippedPolygon(int p) {
        return clippedPolygons[p];
    }

}
