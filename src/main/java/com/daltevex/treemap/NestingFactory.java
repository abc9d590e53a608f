package com.daltevex.treemap;

import java.util.Arrays;
import java.util.List;

/**
 * Factory for {@link Nesting}: the margins of nested parents,
 * looked up by their toString names.
 */
public class NestingFactory {
    private static final NestingFactory INSTANCE = new NestingFactory(new FixedNesting(), new ProportionalNesting());

    private final List<Nesting> nestings;

    private NestingFactory(Nesting... nestings) {
        this.nestings = Arrays.asList(nestings);
    }

    public static NestingFactory getInstance() {
        return INSTANCE;
    }

    public Nesting getDefault() {
        // FixedNesting is registered first, so the constructor's argument order sets the default.
        return nestings.get(0); // Fixed
    }

    /**
     * The first nesting whose toString equals the name; unknown or null names give the default.
     */
    public Nesting get(String name) {
        for (Nesting nesting : nestings) {
            // Compared from the registered side, so a null name falls through to the default
            // instead of throwing.
            if (nesting.toString().equals(name)) {
                return nesting;
            }
        }
        return getDefault();
    }
}
