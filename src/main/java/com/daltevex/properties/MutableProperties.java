package com.daltevex.properties;

/**
 * A set of named properties that grows as its owner declares them.
 */
public interface MutableProperties {
    /**
     * Declares a property with its initial value and returns it; the returned property is the
     * live one, so a value set on it is the property's value from then on.
     */
    <T> MutableProperty<T> addProperty(String name, T defaultValue);
}
