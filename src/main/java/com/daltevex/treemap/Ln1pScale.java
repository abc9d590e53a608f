package com.daltevex.treemap;

class Ln1pScale implements Scale {
    public double transform(double in, double minimum, double maximum) {
        // Returns ln(1 + in), so 0 maps to 0. minimum and maximum are unused.
        return java.lang.Math.log1p(in);
    }

    public String toString() {
        return "Ln(1+x)";
    }

}
