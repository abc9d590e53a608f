/*
 * Stores a mutable mapping from elements to colors in a hash map and tells registered listeners
 * which elements changed after each mutation. A null color means removing the element's color. The
 * bulk and single setters report only elements whose entry was written or actually removed.
 * Iteration walks the colored elements as the map's key set.
 */
package com.daltevex.coloring.implementation;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.igraphics.CPColor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class SimpleColoring<Color, E> extends AbstractColoring<Color, E> implements MutableColoring<Color, E> {
    private final Map<E, CPColor<Color>> colors = new HashMap<E, CPColor<Color>>();

    @Override
    public int getColoredCount() {
        return colors.size();
    }

    @Override
    public boolean isColored(E element) {
        return colors.containsKey(element);
    }

    @Override
    public CPColor<Color> getColor(E element) {
        return colors.get(element);
    }

    @Override
    public Iterator<E> iterator() {
        return colors.keySet().iterator();
    }

    @Override
    public void clearColoring() {
        // Keys are copied first because the map is cleared before the event is built; an empty
        // coloring still sends an event with an empty set.
        Set<E> elements = new HashSet<E>();
        for (E element : this) {
            elements.add(element);
        }

        colors.clear();
        notifyColoringChanged(new SimpleColoringEvent(elements));
    }

    @Override
    public void setColor(E element, CPColor<Color> color) {
        // A non-null color always writes and notifies, even when the element already had that same
        // color.
        if (color != null) {
            Set<E> elements = new HashSet<E>();
            elements.add(element);

            colors.put(element, color);
            notifyColoringChanged(new SimpleColoringEvent<E>(elements));
        } else if (isColored(element)) {
            Set<E> elements = new HashSet<E>();
            elements.add(element);

            colors.remove(element);
            notifyColoringChanged(new SimpleColoringEvent<E>(elements));
        }
    }

    @Override
    public void setColorElements(Iterable<E> elements, CPColor<Color> color) {
        if (color != null) {
            Set<E> affectedElements = new HashSet<E>();
            for (E element : elements) {
                affectedElements.add(element);
                colors.put(element, color);
            }
            // An empty iterable yields no event, and duplicates in it collapse into one affected
            // element.
            if (affectedElements.size() > 0) {
                notifyColoringChanged(new SimpleColoringEvent<E>(affectedElements));
            }
        } else {
            Set<E> affectedElements = new HashSet<E>();
            for (E element : elements) {
                // Only previously colored elements count, so uncoloring three elements of which
                // one was colored reports just that one.
                if (isColored(element)) {
                    affectedElements.add(element);
                    colors.remove(element);
                }
            }
            if (affectedElements.size() > 0) {
                notifyColoringChanged(new SimpleColoringEvent<E>(affectedElements));
            }
        }
    }
}
