package com.daltevex.crossplatform;

/**
 * Common interface for all CrossPlatform widgets
 */
public interface CPComponent<Component> {
    /**
     * Sets a space separated list of CSS style class names
     * @param styleClasses  List of CSS style class names. Pass no arguments to remove all style class names
     */
    void setStyleClass(String... styleClasses);

    /**
     * Returns the widget from the underlying toolkit that this wrapper holds.
     */
    Component getNativeComponent();
}
