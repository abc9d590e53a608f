package com.daltevex.treemap;

class InverseScale implements Scale {
    /**
     * Returns 1 / in, so 0 gives infinity. minimum and range are unused.
     */
    public double transform(double in, double minimum, double range) {
        return 1d / in;
    }

    public String toString() {
        return "Inverse";
    }
}
