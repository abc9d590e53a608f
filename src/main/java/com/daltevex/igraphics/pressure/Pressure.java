package com.daltevex.igraphics.pressure;

/**
 * Maps a density value before it is drawn.
 */
public interface Pressure {
    /**
     * Takes a density value and returns the value to draw.
     */
    double transform(double x);
}
