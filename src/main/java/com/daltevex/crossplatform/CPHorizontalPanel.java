/*
 * Weighted panel that takes child components, each optionally with a weight.
 */
package com.daltevex.crossplatform;

public interface CPHorizontalPanel<Component> extends CPWeightedPanel<Component> {
    void add(CPComponent<Component> component);

    void add(CPComponent<Component> component, double weight);
}
