/*
 * Holds a site's position; the layout loop swaps in a new Point2D, stored as given, on each
 * iteration.
 */
package com.daltevex.treemap.fastvoronoi;

import java.awt.geom.Point2D;

public class Site {

    private Point2D position;

    public Site(Point2D p) {
        this.position = p;
    }

    public Point2D getPosition() {
        return position;
    }

    public void setPosition(Point2D p) {
        this.position = p;
    }

}
