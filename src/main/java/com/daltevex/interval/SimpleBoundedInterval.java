/*
 * Holds the range and its bounds in four doubles. Either setter notifies the listeners once, and
 * only when its pair of values changes. Nothing ties start to end or the range to the bounds, so
 * start may exceed end and the range may lie outside minimum to maximum. Listeners live in a
 * copy-on-write list, so adding or removing one during notification does not disturb the current
 * round.
 */
package com.daltevex.interval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bounded interval that keeps its values as given: the range is not forced inside the bounds.
 */
public class SimpleBoundedInterval implements MutableBoundedInterval {
    private final List<IntervalListener> listeners = new CopyOnWriteArrayList<IntervalListener>();
    private double start;
    private double end;
    private double minimum;
    private double maximum;

    /**
     * Starts with the range covering the whole bounds.
     */
    public SimpleBoundedInterval(double minimum, double maximum) {
        this.start = minimum;
        this.end = maximum;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    /**
     * Setting the values it already has sends no event.
     */
    public void setInterval(double start, double end) {
        // Doubles compare with !=, so 0.0 and -0.0 count as equal, while NaN always counts as
        // changed: setting NaN again notifies every time.
        if (this.start != start || this.end != end) {
            this.start = start;
            this.end = end;
            notifyIntervalChanged();
        }
    }

    public void setBounds(double minimum, double maximum) {
        // Bounds and range changes send the same event type, so a listener cannot tell which pair
        // changed and must read both.
        if (this.minimum != minimum || this.maximum != maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
            notifyIntervalChanged();
        }
    }

    public void addIntervalListener(IntervalListener listener) {
        listeners.add(listener);
    }

    public void removeIntervalListener(IntervalListener listener) {
        listeners.remove(listener);
    }

    protected void notifyIntervalChanged() {
        // The event carries only the source; listeners read the new values back from the interval.
        final IntervalEvent event = new IntervalEvent(this);
        for (IntervalListener listener : listeners) {
            listener.intervalChanged(event);
        }
    }

    @Override
    public String toString() {
        // For example a range 2 to 5 within bounds 0 to 10 prints [2.0, 5.0] in [0.0, 10.0].
        return "[" + start + ", " + end + "] in [" + minimum + ", " + maximum + ']';
    }
}
