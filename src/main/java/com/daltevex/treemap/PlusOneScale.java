/*
 * A Scale that shifts each input up by one, ignoring min and max; 0 becomes 1.
 */
package com.daltevex.treemap;

class PlusOneScale implements Scale {
    @Override
    public double transform(double input, double min, double max) {
        return input + 1;
    }

    @Override
    public String toString() {
        return "x + 1";
    }
}
