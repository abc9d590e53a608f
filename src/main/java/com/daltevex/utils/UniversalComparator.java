package com.daltevex.utils;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders values of any type: null first, then numbers by value whatever their class, then dates,
 * then strings, then any other value (by compareTo within one Comparable class, else by class
 * name and text).
 */
public class UniversalComparator implements Comparator<Object> {

    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        final int rank1 = rank(o1);
        final int rank2 = rank(o2);
        if (rank1 != rank2) {
            // Ranks from low to high: null, number, date, string, other.
            return rank1 < rank2 ? -1 : 1;
        }
        switch (rank1) {
            case 0:
                return 0;
            case 1:
                // Compares across classes: Integer 2 and Double 2.0 are equal. Long values beyond
                // 2^53 can round to equal.
                return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
            case 2:
                return ((Date) o1).compareTo((Date) o2);
            case 3:
                return ((String) o1).compareTo((String) o2);
            default:
                // Same class only, since compareTo across classes may throw ClassCastException.
                if (o1.getClass() == o2.getClass() && o1 instanceof Comparable) {
                    return ((Comparable<Object>) o1).compareTo(o2);
                }
                final int byClass = o1.getClass().getName().compareTo(o2.getClass().getName());
                // Falls back to class name, then to text, so unrelated values still get an order.
                return byClass != 0 ? byClass : o1.toString().compareTo(o2.toString());
        }
    }

    private static int rank(Object o) {
        if (o == null) {
            return 0;
        } else if (o instanceof Number) {
            return 1;
        } else if (o instanceof Date) {
            return 2;
        } else if (o instanceof String) {
            return 3;
        } else {
            return 4;
        }
    }
}
