package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Factory for {@link Depth}.
 *
 */
public class DepthFactory {
    public static final Depth INFINITE = new InfiniteDepth();
    public static final Depth ONE = new MaxDepth(1);
    public static final Depth TWO = new MaxDepth(2);
    private static final Depth THREE = new MaxDepth(3);
    private static final Depth FOUR = new MaxDepth(4);
    private static final Depth FIVE = new MaxDepth(5);
    private static final Depth SIX = new MaxDepth(6);
    private static final Depth SEVEN = new MaxDepth(7);
    private static final Depth EIGHT = new MaxDepth(8);
    private static final Depth NINE = new MaxDepth(9);

    private final List<Depth> depths = new ArrayList<Depth>();
    /**
     * Must stay below the Depth constants, or static initialisation order would hand nulls to the
     * constructor.
     */
    private static final DepthFactory INSTANCE = new DepthFactory(INFINITE, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE);

    /**
     * Creates a new depth factory.
     * @param depths depths
     */
    private DepthFactory(Depth... depths) {
        this.depths.addAll(Arrays.asList(depths));
    }

    /**
     * Gets the instance of this factory.
     * @return the factory
     */
    public static DepthFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a depth.
     * @param depth depth
     */
    public void add(Depth depth) {
        // Changes the shared singleton. getDepths returns this same live list, so every caller
        // sees the addition.
        depths.add(depth);
    }

    /**
     * Gets the default depth.
     * @return the default depth
     */
    public Depth getDefault() {
        return INFINITE;
    }

    /**
     * Gets the depths supported.
     * @return the depths
     */
    public List<Depth> getDepths() {
        return depths;
    }

    /**
     * Gets the depth by name.
     * @param name name of the depth
     * @return the depth
     */
    public Depth get(String name) {
        // The first depth whose toString equals the name wins. Unknown or null names fall back to
        // INFINITE.
        for (Depth depth : depths) {
            if (depth.toString().equals(name)) {
                return depth;
            }
        }
        return getDefault();
    }
}
