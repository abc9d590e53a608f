package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Factory for {@link Rendering}, looked up by their toString names.
 */
public class RenderingFactory {
    public static final Rendering FLAT = new FlatRendering();
    public static final Rendering FLAT_NO_BORDER = new FlatNoBorderRendering();
    public static final Rendering CUSHION = new CushionRendering();

    /**
     * Filled once by the constructor. get searches it in that order, so the first rendering whose
     * name matches wins.
     */
    private final List<Rendering> renderings = new ArrayList<Rendering>();
    /**
     * Must stay below the Rendering constants, or static initialisation order would hand nulls to
     * the constructor.
     */
    private static final RenderingFactory INSTANCE = new RenderingFactory(FLAT, FLAT_NO_BORDER, CUSHION);

    private RenderingFactory(Rendering... renderings) {
        this.renderings.addAll(Arrays.asList(renderings));
    }

    /**
     * Gets the instance of this factory.
     * @return the factory
     */
    public static RenderingFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the default rendering.
     * @return the default rendering
     */
    public Rendering getDefault() {
        // FLAT is the fallback of get, so unknown names render flat.
        return FLAT;
    }

    /**
     * Gets the rendering by name; unknown or null names fall back to the default.
     * @param name name of the rendering
     * @return the rendering
     */
    public Rendering get(String name) {
        for (Rendering rendering : renderings) {
            // equals is called on the rendering's name, so a null name reaches the default instead
            // of throwing.
            if (rendering.toString().equals(name)) {
                return rendering;
            }
        }
        return getDefault();
    }
}
