package com.daltevex.properties;

/**
 * A named setting whose value can be read and written.
 */
public interface MutableProperty<T> {
    T getValue();

    void setValue(T value);
}
