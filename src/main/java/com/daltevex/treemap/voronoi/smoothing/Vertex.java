/*
 * A corner point of smoothed Voronoi cells: it holds its location, the cells and pixels recorded
 * around it, flags for its role, and an id from a static counter. Equality and hash code come from
 * the location alone, so two vertices at the same point are interchangeable in maps and in segment
 * lookups.
 */
package com.daltevex.treemap.voronoi.smoothing;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.voronoi.Point2d;
import com.daltevex.treemap.voronoi.Point2i;
import com.daltevex.treemap.voronoi.VoronoiCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Vertex {
	private final Point2d location = new Point2d();
	/**
	 * adjacentPixels and adjacentCells are filled together, so the pixel at index i belongs to the
	 * cell at index i.
	 */
	private final List<Point2i> adjacentPixels = new ArrayList<Point2i>(8);
	private final List<VoronoiCell> adjacentCells = new ArrayList<VoronoiCell>(4);
	private final List<MutableTreeMapNode> adjacentNodes = new ArrayList<MutableTreeMapNode>(4);
	
	private final boolean touchingParentSpline;
	private final boolean rectangleCorner;
	/**
	 * Ids come from a static counter incremented on every construction, copies included, so ids
	 * follow creation order.
	 */
	private final int id;
	private static int idCounter = 0;
	private final boolean vertexOfParentSegment;
	
	public Vertex(double x, double y, boolean splineVertex, boolean rectangleCorner, boolean vertexOfParentSegment) {
		location.x = x;
		location.y = y;
		id = (idCounter++);
		touchingParentSpline = splineVertex;
		this.rectangleCorner = rectangleCorner;
		this.vertexOfParentSegment = vertexOfParentSegment;
	}
	
	public Vertex(double x, double y,	boolean splineVertex) {
		this(x,y,splineVertex, false, false);
	}

	/**
	 * Creates a new Vertex with the same location as the provided Vertex.
	 */
	public Vertex(Vertex v, boolean vertexOfParentSegment) {
		// The one flag sets both touchingParentSpline and vertexOfParentSegment, rectangleCorner
		// is false and a new id is drawn; the adjacency lists are copied element by element.
		this(v.location.x, v.location.y, vertexOfParentSegment, false, vertexOfParentSegment);
		adjacentPixels.addAll(v.adjacentPixels);
		adjacentCells.addAll(v.adjacentCells);
		adjacentNodes.addAll(v.adjacentNodes);
	}

	public void addAdjacentCellPixel(VoronoiCell voronoiCell, int x, int y) {
		adjacentPixels.add(new Point2i(x, y));
		adjacentCells.add(voronoiCell);
	}
	public void addAdjacentCellPixel(VoronoiCell voronoiCell, Point2i p) {
		addAdjacentCellPixel(voronoiCell, p.x, p.y);
	}
	public void addAdjacentCellPixel(CellWithLocation pair) {
		addAdjacentCellPixel(pair.getCell(), pair.getLocation());
	}

	/**
	 * Checks the recorded pixels for an exact coordinate match; with none recorded it returns
	 * false.
	 */
	public boolean isPixelNextToCorner(int x, int y) {
		for (Point2i p : adjacentPixels) {
			if (p.x==x && p.y==y) return true;
		}
		return false;
	}
	
	/**
	 * Returns the vertex's own point, not a copy; moving it changes equality and hash code, which
	 * breaks lookups in hashed collections holding this vertex.
	 */
	public Point2d getLocation() {
		return location;
	}

	public List<VoronoiCell> getAdjacentCells() {
		return Collections.unmodifiableList(adjacentCells);
	}

	public boolean isTouchingParentSpline() {
		return touchingParentSpline;
	}
	
	public boolean isRectangleCorner() {
		return rectangleCorner;
	}
	
	public boolean isVertexOfParentSegment() {
		return vertexOfParentSegment;
	}
	
	@Override
	public String toString() {
		String s = "Vertex ID "+id+"{" + "location= (" + location.x+"/"+location.y+")"+'}';
		if (touchingParentSpline) {
			s +=" (touching parent spline)";
		}
		return s;
	}
	/**
	 * Casting truncates toward zero: (2.7, -0.5) is checked as pixel (2, 0).
	 */
	public boolean isPixelNextToCorner(Point2d p) {
		return isPixelNextToCorner((int) p.x, (int) p.y);
    }
	public int getId() {
		return id;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality depends only on location; id and flags are ignored, and hashCode follows it.
		if (obj==null) {
			return false;
		} else if (obj==this){
			return true;
		} else if (!(obj instanceof Vertex)){
			return false;
		} else {
			Vertex v = (Vertex) obj;
			return location.equals(v.location);
		}
	}

	@Override
	public int hashCode() {
		return location.hashCode();
	}
	
}
