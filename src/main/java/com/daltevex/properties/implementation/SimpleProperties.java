/*
 * Creates each property as a private holder around a volatile value and stores it under its name
 * in an insertion-ordered map. The caller keeps the returned holder and reads or writes through
 * it. When a name is added again, the old holder leaves the map, but callers that still hold it
 * can use it, detached from the map.
 */
package com.daltevex.properties.implementation;

import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps its properties by name, in the order they were added; adding a name again replaces the
 * earlier property.
 */
public class SimpleProperties implements MutableProperties {
    /**
     * The wildcard type lets properties of different value types share one map.
     */
    private final Map<String, MutableProperty<?>> properties = new LinkedHashMap<String, MutableProperty<?>>();

    public <T> MutableProperty<T> addProperty(String name, T defaultValue) {
        final MutableProperty<T> property = new SimpleProperty<T>(defaultValue);
        properties.put(name, property);
        return property;
    }

    @Override
    public String toString() {
        return properties.toString();
    }

    private static class SimpleProperty<T> implements MutableProperty<T> {
        /**
         * Volatile makes a value set on one thread visible to readers on other threads.
         */
        private volatile T value;

        SimpleProperty(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // String.valueOf prints a null value as "null" instead of failing.
            return String.valueOf(value);
        }
    }
}
