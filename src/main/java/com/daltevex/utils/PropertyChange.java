package com.daltevex.utils;

import java.beans.PropertyChangeListener;

/**
 * An object that reports changes of its properties as property change events.
 */
public interface PropertyChange {
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
