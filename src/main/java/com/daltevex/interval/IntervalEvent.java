package com.daltevex.interval;

import java.util.EventObject;

/**
 * Tells that an interval changed; the source is the interval.
 */
public class IntervalEvent extends EventObject {
    /**
     * Carries no values; read start and end from the source.
     */
    public IntervalEvent(Interval source) {
        super(source);
    }
}
