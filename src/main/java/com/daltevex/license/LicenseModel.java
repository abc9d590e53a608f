package com.daltevex.license;

/**
 * The licence a view runs under.
 */
public interface LicenseModel {
    /**
     * Whether the licence the view runs under is valid.
     */
    boolean isValid();
}
