/*
 * A coloring whose colors can be set for one element, set alike for a group of elements, or
 * cleared all at once.
 */
package com.daltevex.coloring;

import com.daltevex.igraphics.CPColor;

public interface MutableColoring<Color, E> extends Coloring<Color, E> {
    void clearColoring();

    /**
     * A null color uncolors the element.
     */
    void setColor(E element, CPColor<Color> color);

    void setColorElements(Iterable<E> elements, CPColor<Color> color);
}
