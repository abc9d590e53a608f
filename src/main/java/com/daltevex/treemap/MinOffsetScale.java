/*
 * Shifts a value by the minimum and ignores the maximum: value 7 with min 2 gives 5.
 */
package com.daltevex.treemap;

class MinOffsetScale implements Scale {
    public double transform(double value, double min, double max) {
        return value - min;
    }

    public String toString() {
        return "x - Min";
    }
}
