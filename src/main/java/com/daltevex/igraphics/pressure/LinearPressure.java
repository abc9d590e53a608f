/*
 * Pressure transform that returns its input value unchanged, a straight mapping.
 */
package com.daltevex.igraphics.pressure;

public class LinearPressure implements Pressure {
    @Override
    public double transform(double x) {
        return x;
    }
}
