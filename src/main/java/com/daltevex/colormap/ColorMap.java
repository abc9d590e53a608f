package com.daltevex.colormap;

import java.awt.Color;

/**
 * Maps values to colours: numbers along a GRADIENT between their minimum and maximum, other
 * values to a cycle of distinct category colours.
 */
public class ColorMap {
    /**
     * Red through grey to green for numbers, spread evenly from the minimum to the maximum.
     */
    private static final Color[] GRADIENT = {new Color(214, 39, 40), new Color(128, 128, 128), new Color(44, 160, 44)};
    /**
     * Twelve category colours.
     */
    private static final Color[] CATEGORIES = {new Color(31, 119, 180), new Color(255, 127, 14), new Color(44, 160, 44),
            new Color(214, 39, 40), new Color(148, 103, 189), new Color(140, 86, 75),
            new Color(227, 119, 194), new Color(127, 127, 127), new Color(188, 189, 34),
            new Color(23, 190, 207), new Color(174, 199, 232), new Color(255, 187, 120)};

    /**
     * Values outside min..max get the end colours; a range of zero width gives the middle.
     */
    public Color getColor(double value, double min, double max) {
        // For example, value 5 in 0..10 gives 0.5. A max not above min gives the middle, so there
        // is no division by zero.
        double position = max > min ? (value - min) / (max - min) : 0.5;
        // Clamped to 0..1, then scaled to 0..2 across the three stops.
        position = Math.max(0, Math.min(1, position)) * (GRADIENT.length - 1);
        // Capping at the last pair keeps position 2, the maximum, from indexing past the array: it
        // becomes pair 1 with t 1.
        int index = Math.min((int) position, GRADIENT.length - 2);
        // Position 1.5 gives pair 1 at t 0.5, halfway from grey to green.
        float t = (float) (position - index);
        Color from = GRADIENT[index];
        Color to = GRADIENT[index + 1];
        return new Color(Math.round(from.getRed() + t * (to.getRed() - from.getRed())),
                Math.round(from.getGreen() + t * (to.getGreen() - from.getGreen())),
                Math.round(from.getBlue() + t * (to.getBlue() - from.getBlue())));
    }

    /**
     * The colour of the category at this index among the field's sorted distinct values.
     */
    public Color getColor(int category) {
        // The cycle repeats after twelve: category 12 gets the first colour again.
        return CATEGORIES[category % CATEGORIES.length];
    }
}
