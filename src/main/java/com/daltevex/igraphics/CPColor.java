package com.daltevex.igraphics;

/**
 * A color of the underlying toolkit, whose color type is Color.
 */
public interface CPColor<Color> {
}
