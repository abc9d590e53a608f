package com.daltevex.coloring.implementation;

/**
 * Tells which elements a change of a coloring affects.
 */
public interface ColoringEvent<E> {
    /**
     * Ask per element: the event has no list of affected elements.
     */
    boolean isAffected(E element);
}
