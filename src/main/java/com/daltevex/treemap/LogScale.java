package com.daltevex.treemap;

class LogScale implements Scale {

    LogScale() {
    }

    @Override
    public double transform(double value, double min, double max) {
        // Both bounds are ignored; zero gives negative infinity and negative values give
        // NaN.
        return Math.log(value);
    }

    @Override
    public String toString() {
        return "Log";
    }
}
