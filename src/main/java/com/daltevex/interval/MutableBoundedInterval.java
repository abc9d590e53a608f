package com.daltevex.interval;

/**
 * A bounded interval whose range and bounds can be set; each setter tells the listeners once.
 */
public interface MutableBoundedInterval extends BoundedInterval {
    /**
     * Sets both ends together, so listeners hear one change, not two.
     */
    void setInterval(double start, double end);

    void setBounds(double minimum, double maximum);
}
