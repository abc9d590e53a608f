/*
 * Builds circle diagrams from membership data and checks each circle's area against its set size,
 * which pairs overlap, the fit's stress, and that sets with the same members get the same circle.
 */
package edu.melnovex.ncdm.venn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.melnovex.ncdm.venn.data.FileReader;
import edu.melnovex.ncdm.venn.data.VennData;

import java.awt.geom.Ellipse2D;
import java.io.File;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class VennAnalyticTest {

    private static double distance(final Ellipse2D a, final Ellipse2D b) {
        return Math.hypot(a.getCenterX() - b.getCenterX(), a.getCenterY() - b.getCenterY());
    }

    @Test
    public void sampleGivesTwoOverlappingCirclesAndOneApart() {
        // The relative path resolves against the working directory, so the test runs from the
        // project root.
        final VennData data = FileReader.getData(new File("src/main/resources/edu/melnovex/ncdm/venn/sample.csv"));
        final VennDiagram diagram = new VennAnalytic().compute(data);
        assertEquals(Arrays.asList("Mammals", "Swimmers", "Insects"), diagram.getNames());
        final Ellipse2D.Double[] c = diagram.getCircles();
        // The sizes the sample's three sets must have, in the order of the names.
        final double[] sizes = {6, 4, 3};
        for (int i = 0; i < 3; i++) {
            // Area is pi times width squared over four, so the ratio is 1 when a circle's area
            // equals its set size.
            assertEquals(1, Math.PI * c[i].width * c[i].width / 4 / sizes[i], 1e-9);
        }
        final double r0 = c[0].width / 2, r1 = c[1].width / 2, r2 = c[2].width / 2;
        // A distance below r0 + r1 and above r0 - r1 means the circles cross without either
        // containing the other.
        assertTrue(distance(c[0], c[1]) < r0 + r1 && distance(c[0], c[1]) > r0 - r1);
        // The factor 0.999 allows a sliver of overlap left by the numeric fit while still
        // requiring the circles to sit apart.
        assertTrue(distance(c[0], c[2]) >= (r0 + r2) * 0.999);
        assertTrue(distance(c[1], c[2]) >= (r1 + r2) * 0.999);
        assertTrue(diagram.getStress() < 1e-4);
    }

    @Test
    public void identicalSetsGiveTheSameCircle() {
        final BitSet both = new BitSet();
        // Bits 0 and 1 are set, so each member belongs to both sets X and Y.
        both.set(0, 2);
        final Map<String, BitSet> memberships = new LinkedHashMap<String, BitSet>();
        memberships.put("a", both);
        memberships.put("b", both);
        final Ellipse2D.Double[] c = new VennAnalytic().compute(new VennData(Arrays.asList("X", "Y"), memberships))
                .getCircles();
        assertEquals(c[0].width, c[1].width, 1e-12);
        // The centres must coincide to within a millionth of the width.
        assertEquals(0, distance(c[0], c[1]), 1e-6 * c[0].width);
    }
}
