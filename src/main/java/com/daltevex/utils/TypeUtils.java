package com.daltevex.utils;

import java.util.Date;

/**
 * Tells what kind of values a column class holds.
 */
public class TypeUtils {
    private TypeUtils() {
    }

    /**
     * Numbers, boxed or primitive (char and boolean are not numbers).
     */
    public static boolean isNumericType(Class type) {
        // void.class counts as primitive, so it is excluded here; boxed Character and Boolean are
        // not Numbers.
        return type != null && (Number.class.isAssignableFrom(type)
                || (type.isPrimitive() && type != boolean.class && type != char.class && type != void.class));
    }

    /**
     * Dates and their subclasses, whose values callers read with getTime().
     */
    public static boolean isTemporalType(Class type) {
        // null gives false.
        return type != null && Date.class.isAssignableFrom(type);
    }
}
