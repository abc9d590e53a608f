package com.daltevex.treemap;

class Exp10Scale implements Scale {
    /**
     * Returns in raised to the tenth power. minimum and maximum are unused.
     */
    public double transform(double in, double minimum, double maximum) {
        return java.lang.Math.pow(in, 10d);
    }

    public String toString() {
        return "Exp10";
    }

}
