/*
 * Reverses values against the upper bound, ignoring the lower one: high 10 and value 3 give 7.
 */
package com.daltevex.treemap;

class ReversedScale implements Scale {

    public double transform(double value, double scaleLowBound, double scaleHighBound) {
        return scaleHighBound - value;
    }

    public String toString() {
        return "Max - x";
    }

}
