/*
 * Maps pressure to its natural logarithm; zero yields negative infinity.
 */
package com.daltevex.igraphics.pressure;

public class LogPressure implements Pressure {
    @Override
    public double transform(double x) {
        return Math.log(x);
    }
}
