package com.daltevex.crossplatform;

/**
 * Panel holding a single component.
 */
public interface CPOverlayPanel<Component> extends CPComponent<Component> {

    /**
     * Sets the single one component.
     * @param component     Component
     */
    void set(CPComponent<? extends Component> component);
}
