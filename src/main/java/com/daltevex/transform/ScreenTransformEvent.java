package com.daltevex.transform;

/**
 * Tells that the mapping between screen and world changed; listeners ask the transform again.
 */
public class ScreenTransformEvent {
}
