package com.daltevex.treemap;

/**
 * Combines the values of a group's children into the group's value.
 */
public interface Aggregation {
    /**
     * Returns null when the aggregation gives no value.
     */
    Double aggregate(double[] values);

    /**
     * Whether the values handed to aggregate are to be multiplied by the children's sizes.
     */
    boolean requestSizeWeightValues();
}
