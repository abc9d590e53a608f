package com.daltevex.treemap;

import java.util.Arrays;
import java.util.List;

/**
 * Factory for {@link Ordering}: the orders of the children in the layout,
 * looked up by their toString names.
 */
public class OrderingFactory {
    private static final OrderingFactory INSTANCE = new OrderingFactory(new ByHeightOrdering(), new ColorOrdering());

    private final List<Ordering> orderings;

    private OrderingFactory(Ordering... orderings) {
        this.orderings = Arrays.asList(orderings);
    }

    public static OrderingFactory getInstance() {
        return INSTANCE;
    }

    public Ordering getDefault() {
        // ByHeightOrdering is registered first, so reordering the constructor arguments changes
        // the default.
        return orderings.get(0); // By height
    }

    /**
     * The first ordering whose toString equals the name; unknown or null names give the default.
     */
    public Ordering get(String name) {
        for (Ordering ordering : orderings) {
            // Compared from the registered side, so a null name falls through to the default
            // instead of throwing.
            if (ordering.toString().equals(name)) {
                return ordering;
            }
        }
        return getDefault();
    }
}
