/*
 * Reports which elements a coloring change touched by testing membership in the set it was given,
 * kept as passed.
 */
package com.daltevex.coloring.implementation;

import java.util.Set;

public class SimpleColoringEvent<E> implements ColoringEvent<E> {
    private final Set<E> elements;

    public SimpleColoringEvent(Set<E> elements) {
        this.elements = elements;
    }

    @Override
    public boolean isAffected(E element) {
        return elements.contains(element);
    }
}
