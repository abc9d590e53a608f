package com.daltevex.treemap.voronoi;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Holds one Voronoi cell per pixel of the domain bounds, addressed by absolute pixel coordinates.
 * Raster index [i][j] corresponds to pixel (domainBounds.x + i, domainBounds.y + j).
 */
public class VoronoiOutputRaster {

    private VoronoiCell[][] cellRaster;

    private final Rectangle domainBounds = new Rectangle();

    private static Object lock = new Object();

    public void setDomain(Shape domainBounds) {

        Rectangle orginalDomainBounds = domainBounds.getBounds();

        // The old raster is kept when it is at least as large as the new bounds, so the array may
        // be wider or taller than the domain.
        if (cellRaster == null || !rasterFits(cellRaster, orginalDomainBounds.getSize())) {
            cellRaster = new VoronoiCell[orginalDomainBounds.width][orginalDomainBounds.height];
        }

        this.domainBounds.setBounds(orginalDomainBounds);

        // mark pixels outside the domain shape with the outside cell, clear all others
        final boolean usedBoundsOnly = domainBounds instanceof Rectangle2D;

        // Runs one pixel past each edge; set() ignores the pixels that fall outside the raster.
        for (int x = this.domainBounds.x - 1; x < this.domainBounds.x + this.domainBounds.width + 1; x++) {
            for (int y = this.domainBounds.y - 1; y < this.domainBounds.y + this.domainBounds.height + 1; y++) {

                // Pixels outside the shape get the shared outside marker and all others are
                // cleared to null, so every pixel from a previous domain is overwritten.
                if ((usedBoundsOnly && !orginalDomainBounds.contains(x, y)) || !domainBounds.contains(x, y)) {
                    set(x, y, VoronoiCell.outsideDomainCell);
                } else {
                    set(x, y, null);
                }
            }
        }

    }

    /**
     * Reports whether the array is at least as large as the domain. An empty outer array counts as
     * height 0.
     */
    private boolean rasterFits(VoronoiCell[][] cellRaster, Dimension domainBoundSize) {
        final int width = cellRaster.length, height = cellRaster.length > 0 ? cellRaster[0].length : 0;
        return width >= domainBoundSize.width && height >= domainBoundSize.height;
    }

    public void getCellRasterSize(Dimension dest) {
        if (dest == null)
            return;
        boolean isNull = (cellRaster == null);
        dest.width = isNull ? 0 : cellRaster.length;
        dest.height = isNull ? 0 : cellRaster.length > 0 ? cellRaster[0].length : 0;
    }

    /**
     * Domain size, which can be smaller than the raster array.
     */
    public int getWidth() {
        return domainBounds.width;
    }

    public int getHeight() {
        return domainBounds.height;
    }

    /**
     * Sets the value at [pixelX, pixelY] to 'value'. pixelX,Y is the absolute pixel value
     */
    public void set(int pixelX, int pixelY, VoronoiCell value) {
        // Locks on a static object, so writes are serialized across every raster instance.
        synchronized (lock) {
            try {
                // Any exception, including the NullPointerException before setDomain, is
                // swallowed.
                cellRaster[pixelX - domainBounds.x][pixelY - domainBounds.y] = value;
            } catch (Exception ex) {
                // pixels outside the raster are ignored
            }
        }
    }

    /**
     * Returns the value at [pixelX, pixelY]. pixelX,Y is the absolute pixel value
     */
    public VoronoiCell get(int pixelX, int pixelY) {
        VoronoiCell cell = null;
        try {
            // Only out-of-range indices give null; a raster with no domain set still throws
            // NullPointerException.
            cell = cellRaster[pixelX - domainBounds.x][pixelY - domainBounds.y];
        } catch (ArrayIndexOutOfBoundsException e) {
            // outside the raster: no cell
        }
        return cell;
    }

    /**
     * Returns the cell at pixel xy
     */
    public VoronoiCell get(Point2i pixelXY) {
        return get(pixelXY.x, pixelXY.y);
    }

    /**
     * Returns the Rectangle, in pixel coordinates, that bounds the raster
     */
    public Rectangle getDomainBounds() {
        // Returns the live rectangle; changing it shifts how every pixel is indexed.
        return domainBounds;
    }

    public VoronoiCell[][] getCellRaster() {
        return cellRaster;
    }
}
