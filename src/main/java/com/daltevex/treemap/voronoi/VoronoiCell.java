/*
 * Holds one child node's state during the Voronoi iteration: desired area fraction, site position,
 * weight, and per-pass pixel statistics (count, coordinate sums, bounding box) from which its area
 * and center of mass derive. resetCellShapeData clears the statistics before each assignment pass,
 * and addPixelForAreaAndCenterOfMassDetermination then fills them from several threads. The shared
 * outsideDomainCell instance is stored in raster pixels outside the domain and is recognised by
 * identity.
 */
package com.daltevex.treemap.voronoi;

import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.voronoi.smoothing.LineSegment;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

public class VoronoiCell implements Comparable<VoronoiCell> {

    private int maxY = 0;
    private double desiredNormalizedArea;
    private int pixelCount;
    private final Point2d position = new Point2d();
    /**
     * Public because adjustCellPositions scales it directly.
     */
    public double weight;
    private double currentNormalizedArea;
    /**
     * Coordinate sums are long because they add one coordinate per pixel over whole regions.
     */
    private long sumX = 0;
    private long sumY = 0;
    private final Point2d centerOfMass = new Point2d();
	/**
	 * Minimums start at Integer.MAX_VALUE and maximums at 0, so the first added pixel replaces the
	 * minimums.
	 */
	private int minX = Integer.MAX_VALUE;
    private int maxX = 0;
	private int minY = Integer.MAX_VALUE;
    private final MutableTreeMapNode child;
    private final MutableTreeMapNode parent;
    private double errorAbsolute;
    private final List<LineSegment> lineSegments = new ArrayList<LineSegment>();
    private Polygon polygon;
    public static final VoronoiCell outsideDomainCell = new VoronoiCell(1.0, null, null); // "Helper" cell to denote pixel is outside the Voronoi domain.

    public VoronoiCell(double desiredNormalizedArea, MutableTreeMapNode child, MutableTreeMapNode parent) {
        this.desiredNormalizedArea = desiredNormalizedArea;
        this.child = child;
        this.parent = parent;
        // Every cell starts with weight 1.0.
        this.weight = 1.0;
    }

    /**
     * Multiplies the desired area, position, coordinate sums, center of mass and bounds by factor.
     * Compound assignment truncates the integer fields, so minX 7 × 1.5 becomes 10. The pixel
     * count is not scaled.
     */
    public void scale(double factor) {
        desiredNormalizedArea *= factor;
        position.scale(factor);

        sumX *= factor;
        sumY *= factor;
        centerOfMass.scale(factor);

        minX *= factor;
        maxX *= factor;
        minY *= factor;
        maxY *= factor;
    }

    public int getCurrentArea() {
        return pixelCount;
    }

    public double getDesiredNormalizedArea() {
        return desiredNormalizedArea;
    }

    public Point2d getPosition() {
        return position;
    }

    public double getWeight() {
        return weight;
    }

    public void setPosition(int x, int y) {
        position.set(x, y);
    }

    public void setPosition(Point2d position) {
        this.position.set(position);
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setCurrentNormalizedArea(double currentNormalizedArea) {
        this.currentNormalizedArea = currentNormalizedArea;
    }

    public double getCurrentNormalizedArea() {
        return currentNormalizedArea;
    }

    /**
     * Synchronized because parallel row bands may add pixels to the same cell.
     */
    public synchronized void addPixelForAreaAndCenterOfMassDetermination(int x, int y) {
        pixelCount++;
	    minX = Math.min(x, minX);
        maxX = Math.max(x, maxX);
	    minY = Math.min(y, minY);
        maxY = Math.max(y, maxY);
        sumX += x;
        sumY += y;
    }

    /**
     * Must run before each assignment pass; position, weight and desired area are left untouched.
     */
    public void resetCellShapeData() {
        sumX = 0;
        sumY = 0;
	    minX = Integer.MAX_VALUE;
        maxX = 0;
	    minY = Integer.MAX_VALUE;
        maxY = 0;
        pixelCount = 0;
    }

    /**
     * The mean of the added pixel coordinates; pixels (0,0), (2,0) and (1,3) give (1,1). With no
     * pixels, both coordinates become NaN. The returned point is this cell's own object,
     * overwritten on the next call.
     */
    public Point2d getCenterOfMass() {
        centerOfMass.x = (double) sumX / pixelCount;
        centerOfMass.y = (double) sumY / pixelCount;
        return centerOfMass;
    }

    public MutableTreeMapNode getChild() {
        return child;
    }

    /**
     * Copies numeric state only; the child, parent, error, line segments and polygon are not
     * copied.
     */
    public void set(VoronoiCell anotherCell) {
        this.pixelCount = anotherCell.pixelCount;
        this.centerOfMass.set(anotherCell.centerOfMass);
        this.desiredNormalizedArea = anotherCell.desiredNormalizedArea;
        this.currentNormalizedArea = anotherCell.currentNormalizedArea;
        this.position.set(anotherCell.position);
        this.weight = anotherCell.weight;
        this.maxX = anotherCell.maxX;
        this.minX = anotherCell.minX;
        this.sumX = anotherCell.sumX;
        this.maxY = anotherCell.maxY;
        this.minY = anotherCell.minY;
        this.sumY = anotherCell.sumY;
    }

    public void setErrorAbsolute(double errorAbsolute) {
        this.errorAbsolute = errorAbsolute;
    }

    public double getErrorAbsolute() {
        return errorAbsolute;
    }

    public void setLineSegments(List<LineSegment> lineSegments) {
        this.lineSegments.clear();
        this.lineSegments.addAll(lineSegments);
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    @Override
    public int compareTo(VoronoiCell voronoiCell) {
        return Double.compare(pixelCount, voronoiCell.pixelCount);
    }

    @Override
    public String toString() {
        // The sentinel has a null child, so it needs its own text.
        if (this != outsideDomainCell) {
            return String.format("%s, A=%d, desired A=%.3e, normalizedA=%.3e, weight=%.3e", child.toString(), pixelCount, desiredNormalizedArea, currentNormalizedArea, weight);
        } else {
            return "Outside Domain Cell";
        }
    }

    public MutableTreeMapNode getParent() {
        return parent;
    }
}
