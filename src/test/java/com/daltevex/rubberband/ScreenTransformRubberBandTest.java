/*
 * Checks that ScreenTransformRubberBand on a 200 by 100 screen over world 0..100 by 0..50 ignores
 * a stretch before any start, follows a gesture in both world and screen units, and leaves nothing
 * once stopped.
 */
package com.daltevex.rubberband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.transform.twod.ZoomingTwoDScreenTransform;

import java.awt.Dimension;

import org.junit.Test;

public class ScreenTransformRubberBandTest {
    @Test
    public void bandFollowsTheGesture() {
        RubberBand band = new ScreenTransformRubberBand(new ZoomingTwoDScreenTransform(
                new SimpleBoundedInterval(0, 100), new SimpleBoundedInterval(0, 50), new Dimension(200, 100)));
        // A stretch with no band started is expected to leave the band inactive.
        band.stretchRubberBand(5, 5);
        assertFalse(band.getRubberBand().isActive());

        band.startRubberBand(20, 80);
        band.stretchRubberBand(60, 20);
        // At 2 pixels per unit, x 20..60 becomes 10..30, and y 80 and 20 become (100-80)/2 = 10
        // and 40 with y inverted, giving a 20 by 30 selection.
        assertEquals("Rectangle2D[10.0, 10.0, 20.0 x 30.0]", band.getRubberBand().getSelected().toString());
        // On screen y grows downwards, so the band is normalised to its top left corner.
        assertEquals("Rectangle2D[20.0, 20.0, 40.0 x 60.0]", band.getRubberBandScreen().toString());

        band.stopRubberBand();
        assertFalse(band.getRubberBand().isActive());
        // Once stopped, there is no screen rectangle left.
        assertNull(band.getRubberBandScreen());
    }
}
