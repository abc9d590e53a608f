/*
 * Aggregates by counting only finite values, skipping NaN and both infinities. An empty or all-NaN
 * array therefore yields 0.0.
 */
package com.daltevex.treemap;

class CountAggregation implements Aggregation {
    public Double aggregate(double[] values) {
        int count = 0;
        for (double value : values) {
            if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                ++count;
            }
        }

        return (double) count;
    }

    public boolean requestSizeWeightValues() {
        return false;
    }

    public String toString() {
        return "Count";
    }
}
