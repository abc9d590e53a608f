/*
 * Checks that SimpleFilter tells listeners only about real changes: setting the same one-element
 * filter twice and then clearing it is expected to give two events.
 */
package com.daltevex.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SimpleFilterTest {
    /**
     * A field, because the anonymous listener cannot assign a local variable.
     */
    private int events;

    @Test
    public void filterTellsRealChanges() {
        SimpleFilter<String> filter = new SimpleFilter<String>();
        filter.addFilterListener(new FilterListener<String>() {
            public void filterChanged(FilterEvent<String> event) {
                events++;
            }
        });
        filter.setFilteredElements(Arrays.asList("a"));
        filter.setFilteredElements(Arrays.asList("a"));
        assertTrue(filter.isFiltered("a"));
        assertFalse(filter.isFiltered("b"));
        filter.clearFilter();
        assertFalse(filter.isActive());
        assertEquals(2, events);
    }
}
