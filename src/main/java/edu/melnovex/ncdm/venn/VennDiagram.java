package edu.melnovex.ncdm.venn;

import java.awt.geom.Ellipse2D;
import java.util.List;

/**
 * A computed Venn diagram: one circle a set, in the data's units (a set of n elements has a
 * circle of area n), and how far the circles' overlaps miss the data's.
 */
public class VennDiagram {

    private final List<String> names;
    private final Ellipse2D.Double[] circles;
    private final double stress;

    /**
     * Package-private, so only code in this package builds a diagram. The list and the array are
     * stored as given, not copied.
     */
    VennDiagram(final List<String> names, final Ellipse2D.Double[] circles, final double stress) {
        this.names = names;
        this.circles = circles;
        this.stress = stress;
    }

    /** The set names; the circle at index i belongs to the name at index i. */
    public List<String> getNames() {
        return names;
    }

    /**
     * Returns the stored array itself, so writing into it changes this diagram.
     */
    public Ellipse2D.Double[] getCircles() {
        return circles;
    }

    /**
     * The sum over all pairs of sets of the squared gap between the centres' distance and the
     * distance the pair's overlap asks for, divided by the sum of the squared radius sums. Zero
     * when every pairwise overlap is met.
     */
    public double getStress() {
        return stress;
    }
}
