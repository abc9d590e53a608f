/*
 * Wraps a platform font so shared code can pass it around and unwrap it with getNativeFont.
 */
package com.daltevex.crossplatform;

/**
 * Cross-platform font
 */
public interface CPFont<Font> {
    Font getNativeFont();
}
