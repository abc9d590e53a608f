package com.daltevex.properties;

/**
 * A named setting whose value can be read.
 */
public interface Property<T> {
    /**
     * The current value, which changes when set through MutableProperty.
     */
    T getValue();
}
