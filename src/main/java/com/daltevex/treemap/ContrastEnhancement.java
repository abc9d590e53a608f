package com.daltevex.treemap;

import java.awt.Color;

/**
 * Keeps a label readable on its background: a label colour whose brightness is too close to the
 * background's is replaced by black or white, whichever stands out more.
 */
public class ContrastEnhancement {
    /**
     * The least difference of brightness, from 0 to 1, that a label keeps its colour with.
     */
    private final float threshold;

    public ContrastEnhancement(float threshold) {
        this.threshold = threshold;
    }

    public Color adjustLabelColor(Color labelColor, Color backgroundColor) {
        float background = brightness(backgroundColor);
        // A null label colour always gives black or white.
        if (labelColor != null && Math.abs(brightness(labelColor) - background) >= threshold) {
            return labelColor;
        }
        // Dark backgrounds get white: Color.DARK_GRAY (64, 64, 64) has a brightness of about 0.25.
        return background < 0.5f ? Color.WHITE : Color.BLACK;
    }

    /**
     * Perceived brightness (Rec. 601 weights), from 0 to 1.
     */
    private static float brightness(Color color) {
        return (0.299f * color.getRed() + 0.587f * color.getGreen() + 0.114f * color.getBlue()) / 255f;
    }
}
