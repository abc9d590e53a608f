/*
 * Two layout directions for a word: horizontal or vertical.
 */
package com.daltevex.treemap.tagcloud;

public enum Orientation {
    Horizontal, Vertical
}
