/*
 * Maps pressure to its square root; negative input yields NaN.
 */
package com.daltevex.igraphics.pressure;

public class SquareRootPressure implements Pressure {
    @Override
    public double transform(double x) {
        return Math.sqrt(x);
    }
}
