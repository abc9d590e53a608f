/*
 * Callback a coloring calls with an event that tells which elements changed.
 */
package com.daltevex.coloring;

import com.daltevex.coloring.implementation.ColoringEvent;

public interface ColoringListener<E> {
    void coloringChanged(ColoringEvent<E> event);
}
