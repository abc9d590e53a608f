/*
 * Checks ZoomingTwoDScreenTransform with world x 0..100 and y 0..50 on a 200 by 100 screen, which
 * gives 2 pixels per unit both ways. The first test maps a point to the screen and back, then
 * changes both intervals and turns on the aspect ratio, counting an event for each change. The
 * second test checks that a screen matching the ratio spans x fully again.
 */
package com.daltevex.transform.twod;

import static org.junit.Assert.assertEquals;

import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;

import java.awt.Dimension;

import org.junit.Test;

public class ZoomingTwoDScreenTransformTest {
    /**
     * A field, because the anonymous listener cannot assign a local variable.
     */
    private int events;

    @Test
    public void mapsZoomsAndTells() {
        SimpleBoundedInterval x = new SimpleBoundedInterval(0, 100);
        SimpleBoundedInterval y = new SimpleBoundedInterval(0, 50);
        ZoomingTwoDScreenTransform transform = new ZoomingTwoDScreenTransform(x, y, new Dimension(200, 100));
        transform.addScreenTransformListener(new ScreenTransformListener() {
            public void transformChanged(ScreenTransformEvent event) {
                events++;
            }
        });

        // y is inverted: world 10 of 0..50 is 40 units below the top, 80 pixels.
        Point.Integer screen = transform.worldToScreen(new Point.Double(25, 10));
        // World x 25 at 2 pixels per unit.
        assertEquals(50, screen.x);
        assertEquals(80, screen.y);
        Point world = transform.screenToWorld(screen);
        assertEquals(25, world.getX(), 1e-9);
        assertEquals(10, world.getY(), 1e-9);

        // Each interval change is expected to send one event, so the two changes give 2.
        x.setInterval(25, 75);
        y.setInterval(0, 25);
        assertEquals(2, events);
        Rectangle box = transform.worldToScreen(new Rectangle2D.Double(25, 0, 50, 25));
        // A box spanning exactly the new intervals, x 25..75 and y 0..25, is expected to fill the
        // whole screen.
        assertEquals("Rectangle[0, 0, 200 x 100]", box.toString());

        // Aspect ratio 1 on 200x100 leaves 100 pixels of x margin, half on each side.
        transform.setMaintainAspectRatio(true);
        assertEquals(3, events);
        // The 50 units of x now get 100 pixels, centred, so 25 maps to 50 and 75 to 150.
        assertEquals(50, transform.getX().worldToScreen(25));
        assertEquals(150, transform.getX().worldToScreen(75));
    }

    @Test
    public void aScreenMatchingTheRatioDropsTheOldMargins() {
        ZoomingTwoDScreenTransform transform = new ZoomingTwoDScreenTransform(
                new SimpleBoundedInterval(0, 100), new SimpleBoundedInterval(0, 50), new Dimension(200, 100));
        transform.setMaintainAspectRatio(true);
        // A square screen matches ratio 1, so x spans all of it again.
        transform.setScreenSize(100, 100);
        // World x 0..100 is expected to map onto all 100 pixels.
        assertEquals(0, transform.getX().worldToScreen(0));
        assertEquals(100, transform.getX().worldToScreen(100));
    }
}
