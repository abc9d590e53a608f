package com.daltevex.treemap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Factory for {@link Aggregation}: how a group's value comes from its children's,
 * looked up by their toString names.
 */
public class AggregationFactory {
    /**
     * The order is relied on: getDefault takes index 1, so a new aggregation put before Average
     * changes the default.
     */
    private static final AggregationFactory INSTANCE = new AggregationFactory(new SumAggregation(), new AverageAggregation(), new MinAggregation(), new MaxAggregation(), new CountAggregation(), new NoneAggregation());

    private final List<Aggregation> aggregations;

    private AggregationFactory(Aggregation... aggregations) {
        // Unmodifiable, so callers of getAggregations cannot shift the default's index.
        this.aggregations = Collections.unmodifiableList(Arrays.asList(aggregations));
    }

    public static AggregationFactory getInstance() {
        return INSTANCE;
    }

    public Aggregation getDefault() {
        return aggregations.get(1); // Average
    }

    public List<Aggregation> getAggregations() {
        return aggregations;
    }

    /**
     * The first aggregation whose toString equals the name; unknown or null names give the default.
     */
    public Aggregation get(String name) {
        for (Aggregation aggregation : aggregations) {
            // Names compare exactly, case included.
            if (aggregation.toString().equals(name)) {
                return aggregation;
            }
        }
        return getDefault();
    }
}
