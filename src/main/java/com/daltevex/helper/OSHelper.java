/*
 * Reads system properties to tell the platform: the os.name prefix for Mac and the specification
 * version for the Java major number.
 */
package com.daltevex.helper;

/**
 * Tells which operating system and Java version the program runs on.
 */
public class OSHelper {
    private OSHelper() {
    }

    public static boolean isMacOSX() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac os x");
    }

    public static boolean isJdk6Above() {
        return getJavaMajorVersion() >= 6;
    }

    public static boolean isJdk7Above() {
        return getJavaMajorVersion() >= 7;
    }

    /**
     * "1.6.0_45" gives 6, "17.0.2" gives 17.
     */
    static int getJavaMajorVersion() {
        // A missing property falls back to "0", which gives 0 and makes both version checks false.
        final String[] parts = System.getProperty("java.specification.version", "0").split("\\.");
        final int first = Integer.parseInt(parts[0]);
        // Old versions start with 1, so the number after the dot is the major one there.
        return first == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : first;
    }
}
