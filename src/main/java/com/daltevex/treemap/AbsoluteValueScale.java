/*
 * A Scale that maps each input to its absolute value, ignoring min and max.
 */
package com.daltevex.treemap;

class AbsoluteValueScale implements Scale {
    @Override
    public double transform(double input, double min, double max) {
        return Math.abs(input);
    }

    @Override
    public String toString() {
        return "Absolute value";
    }
}
