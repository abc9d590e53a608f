package com.daltevex.interval;

/**
 * An interval that moves within the bounds minimum to maximum, as a visible range within the
 * whole extent.
 */
public interface BoundedInterval extends Interval {
    /**
     * Lower end of the bounds that the range moves within.
     */
    double getMinimum();

    double getMaximum();
}
