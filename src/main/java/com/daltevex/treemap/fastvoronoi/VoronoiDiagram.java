/*
 * Returns site i's cell, either unclipped or clipped to the region.
 */
package com.daltevex.treemap.fastvoronoi;

import java.awt.Shape;

public interface VoronoiDiagram {

    public Shape getPolygon(int i);

    public Shape getClippedPolygon(int i);
}
