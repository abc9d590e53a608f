/*
 * Checks that vertices at one location differing only in the boolean flag collapse to a single
 * HashSet entry.
 */
package com.daltevex.treemap.voronoi.smoothing;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class VertexTest {
    @Test
    public void verticesAtOneLocationAreOneKey() {
        assertEquals(1, new HashSet<Vertex>(Arrays.asList(new Vertex(3.5, 2.5, false), new Vertex(3.5, 2.5, true))).size());
    }
}
