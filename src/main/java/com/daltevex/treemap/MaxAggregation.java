/*
 * Takes the largest finite value, ignoring NaN and infinities; with no finite input it returns
 * -Double.MAX_VALUE.
 */
package com.daltevex.treemap;

class MaxAggregation implements Aggregation {

    public Double aggregate(double[] values) {
        double max = -Double.MAX_VALUE;
        for (double value : values) {
            if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                if (value > max) {
                    max = value;
                }
            }
        }
        return max;
    }

    public boolean requestSizeWeightValues() {
        return false;
    }

    public String toString() {
        return "Max";
    }
}
