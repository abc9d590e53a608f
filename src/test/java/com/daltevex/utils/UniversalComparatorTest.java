/*
 * Sorting mixed values with UniversalComparator puts null first, then numbers by value across
 * Integer, Double and Long, then dates by time, then strings alphabetically.
 */
package com.daltevex.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class UniversalComparatorTest {
    @Test
    public void ordersMixedAggregateValues() {
        Date early = new Date(1);
        Date late = new Date(5);
        List<Object> values = Arrays.<Object>asList("b", 2.5, null, late, 1, "a", early, 3L);
        Collections.sort(values, new UniversalComparator());
        assertEquals(Arrays.<Object>asList(null, 1, 2.5, 3L, early, late, "a", "b"), values);
    }
}
