package com.daltevex.treemap;

class ExpScale implements Scale {
    /**
     * Returns e to the power of in. minimum and maximum are unused.
     */
    public double transform(double in, double minimum, double maximum) {
        return java.lang.Math.exp(in);
    }

    public String toString() {
        return "Exp";
    }

}
