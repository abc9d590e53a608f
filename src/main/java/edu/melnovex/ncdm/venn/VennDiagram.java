package edu.melnovex.ncdm.venn;

import java.awt.geom.Ellipse2D;
import java.util.List;

/**
 * A computed Venn diagram: one circle a set, in the data's units (a set of n elements has a
 * circle of area n).
 */
public class VennDiagram {

    private final List<String> names;
    private final Ellipse2D.Double[] circles;

    VennDiagram(final List<String> names, final Ellipse2D.Double[] circles) {
        this.names = names;
        this.circles = circles;
    }

    /** The set names; the circle at index i belongs to the name at index i. */
    public List<String> getNames() {
        return names;
    }

    public Ellipse2D.Double[] getCircles() {
        return circles;
    }
}
