package com.daltevex.crossplatform;

/**
 * Panel whose components share the extra space by weight.
 */
public interface CPWeightedPanel<Component> extends CPComponent<Component> {
}
