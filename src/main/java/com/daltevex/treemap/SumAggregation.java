/*
 * Adds up the values, skipping NaN and infinite ones; an empty array gives 0, and NaN, 2, 3 gives
 * 5.
 */
package com.daltevex.treemap;

class SumAggregation implements Aggregation {
    @Override
    public Double aggregate(double[] values) {
        double sum = 0;
        for (double value : values) {
            if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                sum += value;
            }
        }
        return sum;
    }

    @Override
    public boolean requestSizeWeightValues() {
        return false;
    }

    @Override
    public String toString() {
        return "Sum";
    }
}
