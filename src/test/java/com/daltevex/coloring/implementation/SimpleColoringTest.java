/*
 * Checks SimpleColoring's colouring, uncolouring and clearing against two listeners, one added
 * strongly and one weakly. Each step changes the colouring, then looks at how many events each
 * Recorder holds and which elements the latest event reports. The expected counts add up from one
 * step to the next, so any step that is reordered, added or removed changes the numbers asserted
 * after it.
 */
package com.daltevex.coloring.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daltevex.coloring.ColoringListener;
import com.daltevex.igraphics.CPColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SimpleColoringTest {
    /**
     * Keeps every event in arrival order; last() throws if no event has arrived.
     */
    private static class Recorder implements ColoringListener<String> {
        final List<ColoringEvent<String>> events = new ArrayList<ColoringEvent<String>>();

        @Override
        public void coloringChanged(ColoringEvent<String> event) {
            events.add(event);
        }

        ColoringEvent<String> last() {
            return events.get(events.size() - 1);
        }
    }

    @Test
    public void colorsAndUncolorsElementsAndTellsTheListeners() {
        SimpleColoring<String, String> coloring = new SimpleColoring<String, String>();
        CPColor<String> red = new CPColor<String>() { };
        Recorder strong = new Recorder();
        Recorder weak = new Recorder();
        coloring.addColoringListener(strong);
        coloring.addWeakColoringListener(weak);

        coloring.setColor("a", red);
        coloring.setColorElements(Arrays.asList("b", "c"), red);
        assertSame(red, coloring.getColor("b"));
        assertEquals(3, coloring.getColoredCount());
        assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), toSet(coloring));
        // The weak listener's latest event is expected to cover the whole batch b, c but not a, so
        // setColorElements sends one event for its list.
        assertTrue(weak.last().isAffected("c") && !weak.last().isAffected("a"));
        // One event for each call so far: setColor and setColorElements.
        assertEquals(2, strong.events.size());

        coloring.setColor("b", null);
        assertFalse(coloring.isColored("b"));
        assertNull(coloring.getColor("b"));
        assertTrue(strong.last().isAffected("b"));
        // No event is expected here, so the count of 4 below is event 3 (uncolouring b) and event
        // 4 (the batch).
        coloring.setColor("b", null); // uncoloring an uncolored element tells nobody
        coloring.setColorElements(Arrays.asList("a", "x"), null);
        // Only a changed colour in this batch, since x was never coloured, so only a is expected
        // in the event.
        assertTrue(strong.last().isAffected("a") && !strong.last().isAffected("x"));
        assertEquals(4, strong.events.size());

        // Removal by the listener object itself is expected to find the weak registration; weak's
        // count stays at 4 while strong reaches 5.
        coloring.removeColoringListener(weak); // found behind its weak wrapper
        coloring.clearColoring();
        assertEquals(0, coloring.getColoredCount());
        // Clearing is expected to report c, which is still coloured at this point.
        assertTrue(strong.last().isAffected("c"));
        assertEquals(5, strong.events.size());
        assertEquals(4, weak.events.size());
    }

    private static HashSet<String> toSet(Iterable<String> elements) {
        HashSet<String> set = new HashSet<String>();
        for (String e : elements) {
            set.add(e);
        }
        return set;
    }
}
