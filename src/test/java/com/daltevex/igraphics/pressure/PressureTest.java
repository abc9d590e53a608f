/*
 * Checks each pressure's transform on a single value: linear returns its input, log gives ln e = 1
 * and ln 0 = negative infinity, and square root turns 9 into 3.
 */
package com.daltevex.igraphics.pressure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PressureTest {
    @Test
    public void eachPressureTransformsItsInput() {
        assertEquals(2.5, new LinearPressure().transform(2.5), 0);
        assertEquals(1, new LogPressure().transform(Math.E), 1e-12);
        assertEquals(Double.NEGATIVE_INFINITY, new LogPressure().transform(0), 0);
        assertEquals(3, new SquareRootPressure().transform(9), 0);
    }
}
