/*
 * Aggregates to null for any input and asks for no size-weight values.
 */
package com.daltevex.treemap;

class NoneAggregation implements Aggregation {
    public Double aggregate(double[] values) {
        return null;
    }

    public boolean requestSizeWeightValues() {
        return false;
    }

    public String toString() {
        return "None";
    }
}
