package com.daltevex.treemap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Factory for {@link Labeling}, looked up by their toString names.
 */
public class LabelingFactory {
    public static final Labeling EXPAND = new ExpandLabeling();
    public static final Labeling VERTICAL_OVERLAY = new VerticalOverlayLabeling();
    public static final Labeling SURROUND = new SurroundLabeling();
    public static final Labeling COLORED_SURROUND = new ColoredSurroundLabeling();

    /**
     * Filled once by the constructor. get searches it in that order, so the first labeling whose
     * name matches wins.
     */
    private final List<Labeling> labelings = new ArrayList<Labeling>();
    /**
     * Must stay below the Labeling constants, or static initialisation order would hand nulls to
     * the constructor.
     */
    private static final LabelingFactory INSTANCE = new LabelingFactory(EXPAND, VERTICAL_OVERLAY, SURROUND, COLORED_SURROUND);

    private LabelingFactory(Labeling... labelings) {
        this.labelings.addAll(Arrays.asList(labelings));
    }

    /**
     * Gets the instance of this factory.
     * @return the factory
     */
    public static LabelingFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the default labeling.
     * @return the default labeling
     */
    public Labeling getDefault() {
        // SURROUND is both a registered labeling and the fallback of get.
        return SURROUND;
    }

    /**
     * Gets the labeling by name; unknown or null names fall back to the default.
     * @param name name of the labeling
     * @return the labeling
     */
    public Labeling get(String name) {
        for (Labeling labeling : labelings) {
            // equals is called on the labeling's name, not on the argument, so a null name reaches
            // the default instead of throwing.
            if (labeling.toString().equals(name)) {
                return labeling;
            }
        }
        return getDefault();
    }
}
