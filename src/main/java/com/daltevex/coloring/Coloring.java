package com.daltevex.coloring;

import com.daltevex.igraphics.CPColor;

/**
 * Colors some elements; iterating it gives the colored elements.
 */
public interface Coloring<Color, E> extends Iterable<E> {
    /**
     * Listeners get an event that tells which elements a change affects.
     */
    void addColoringListener(ColoringListener<E> listener);

    /**
     * The coloring holds the listener only weakly.
     */
    void addWeakColoringListener(ColoringListener<E> listener);

    void removeColoringListener(ColoringListener<E> listener);

    void removeColoringListeners();

    /**
     * Counts only the elements that have a color.
     */
    int getColoredCount();

    boolean isColored(E element);

    /**
     * Returns null for an element without color.
     */
    CPColor<Color> getColor(E element);
}
