/*
 * Averages only the finite values of an array, skipping NaN and infinities, and asks for no
 * size-weight values.
 */
package com.daltevex.treemap;

class AverageAggregation implements Aggregation {

    @Override
    public Double aggregate(double[] values) {
        int count = 0;
        double total = 0;

        for (double value : values) {
            if (!Double.isInfinite(value) && !Double.isNaN(value)) {
                count++;
                total += value;
            }
        }

        // With no finite values this is 0.0 / 0, which gives NaN.
        return total / count;
    }

    @Override
    public boolean requestSizeWeightValues() {
        return false;
    }

    @Override
    public String toString() {
        return "Average";
    }
}
