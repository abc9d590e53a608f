package com.daltevex.treemap;

class InverseScale implements Scale {
    /**
     * Returns 1 / in, so 0 gives infinity. minimum and maximum are unused.
     */
    public double transform(double in, double minimum, double maximum) {
        return 1d / in;
    }

    public String toString() {
        return "Inverse";
    }
}
