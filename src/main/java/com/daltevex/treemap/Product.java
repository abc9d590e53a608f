package com.daltevex.treemap;

/**
 * Marker interface.
 */
public interface Product {
}
