package com.daltevex.properties;

/**
 * A property whose value can also be written.
 */
public interface MutableProperty<T> extends Property<T> {
    /**
     * getValue returns this value from then on.
     */
    void setValue(T value);
}
