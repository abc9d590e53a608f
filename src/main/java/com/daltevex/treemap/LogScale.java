package com.daltevex.treemap;

class LogScale implements Scale {

    LogScale() {
    }

    @Override
    public double transform(double gradientValue, double colorGradientFromValue, double colorGradientToValue) {
        // Both gradient bounds are ignored; zero gives negative infinity and negative values give
        // NaN.
        return Math.log(gradientValue);
    }

    @Override
    public String toString() {
        return "Log";
    }
}
