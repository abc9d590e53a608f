package com.daltevex.treemap.voronoi.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class DeterministicVoronoiCallerTest {
    @Test
    public void everyLowerNodeGetsAShape() {
        // The counter sits on a shared singleton, so it is reset before the run to keep earlier
        // counts out.
        Debugger.instance().setZeroAreaCellsCount(0);
        new DeterministicVoronoiCaller();
        // VoronoiAlgorithm counts each cell left without pixels, and so without a shape.
        assertEquals(0, Debugger.instance().getZeroAreaCellsCount());
        assertNotNull(Debugger.instance().getInterrestingChild().getShape());
    }
}
