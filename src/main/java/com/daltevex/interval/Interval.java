package com.daltevex.interval;

/**
 * A range of doubles from start to end that tells its listeners when it changes.
 */
public interface Interval {
    double getStart();

    double getEnd();

    /**
     * Listeners hear changes of the range; the event's source is the interval.
     */
    void addIntervalListener(IntervalListener listener);

    void removeIntervalListener(IntervalListener listener);
}
