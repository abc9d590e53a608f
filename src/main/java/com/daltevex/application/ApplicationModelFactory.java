package com.daltevex.application;

/**
 * Identifiers of the products a licence can be issued for.
 */
public class ApplicationModelFactory {
    /**
     * The product identifier for version 4 of the treemap API.
     */
    public static final String TREEMAP_API_V4 = "treemap-api-4";

    /**
     * No instances: the class only holds constants.
     */
    private ApplicationModelFactory() {
    }
}
