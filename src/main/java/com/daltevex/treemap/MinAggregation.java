/*
 * Returns the smallest finite value, ignoring NaN and infinities: {3, NaN, 1} gives 1, while an
 * empty array or one with no finite values gives Double.MAX_VALUE.
 */
package com.daltevex.treemap;

class MinAggregation implements Aggregation {
    public Double aggregate(double[] values) {
        double aggregate = Double.MAX_VALUE;

        for (double value : values) {
            if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                if (value < aggregate) {
                    aggregate = value;
                }
            }
        }

        return aggregate;
    }

    public boolean requestSizeWeightValues() {
        return false;
    }

    public String toString() {
        return "Min";
    }
}
