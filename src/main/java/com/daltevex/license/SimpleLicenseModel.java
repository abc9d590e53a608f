package com.daltevex.license;

/**
 * Keeps the product, licence name and key it is given. How a key is checked is not known here,
 * so no key is valid.
 */
public class SimpleLicenseModel implements LicenseModel {
    private final String product;
    private final String name;
    private final String key;

    public SimpleLicenseModel(String product, String name, String key) {
        this.product = product;
        this.name = name;
        this.key = key;
    }

    public boolean isValid() {
        return false;
    }

    @Override
    public String toString() {
        // The key itself is never printed, only whether it is null. A null product or name prints
        // as "null".
        return product + " licence for " + name + (key == null ? " without key" : "") + ": not valid";
    }
}
