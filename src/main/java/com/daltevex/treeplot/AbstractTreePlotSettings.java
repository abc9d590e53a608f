package com.daltevex.treeplot;

import com.daltevex.treemap.TreeMapSettingsEvent;
import com.daltevex.treemap.TreeMapSettingsListener;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract implementation of just the settings part with the standard listener
 * functionality
 */
public abstract class AbstractTreePlotSettings implements TreePlotSettings {

    /** Covers all settings listeners */
    private final List<TreeMapSettingsListener> treeMapSettingsListeners = new CopyOnWriteArrayList<>();

    /** Supports all property change listeners */
    PropertyChangeSupport changeSupport;

    protected AbstractTreePlotSettings() {
        super();
    }

    /**
     * Adds the specified {@code listener} to receive {@link com.daltevex.treemap.TreeMapSettingsEvent}s from this component.
     * <p>
     * See {@link #removeTreeMapSettingsListener(TreeMapSettingsListener)}.
     */
    @Override
    public void addTreeMapSettingsListener(TreeMapSettingsListener listener) {
        // The list is guarded by its own lock so add, remove and clear never interleave. Iteration
        // in notifySettingsChanged takes no lock.
        synchronized (treeMapSettingsListeners) {
            treeMapSettingsListeners.add(listener);
        }
    }

    /**
     * Removes the specified {@code TreeMapSettingsListener}, so it no longer receives {@link com.daltevex.treemap.TreeMapSettingsEvent}s from this component.
     * <p>
     * See {@link #addTreeMapSettingsListener(TreeMapSettingsListener)}.
     */
    @Override
    public void removeTreeMapSettingsListener(TreeMapSettingsListener listener) {
        synchronized (treeMapSettingsListeners) {
            treeMapSettingsListeners.remove(listener);
        }
    }

    /**
     * Removes all registered {@link com.daltevex.treemap.TreeMapSettingsListener}s.
     */
    @Override
    public void removeTreeMapSettingsListener() {
        synchronized (treeMapSettingsListeners) {
            treeMapSettingsListeners.clear();
        }
    }

    /**
     * Notifies about a settings change
     *
     * @param treeMapSettingsEvent Event about the settings change
     */
    protected void notifySettingsChanged(TreeMapSettingsEvent treeMapSettingsEvent) {
        // The loop walks a snapshot of the copy-on-write list. A listener may add or remove
        // listeners while being notified without breaking the loop, and one removed mid-dispatch
        // still receives this event. An exception thrown by a listener stops delivery to the rest.
        for (TreeMapSettingsListener treeMapSettingsListener : treeMapSettingsListeners) {
            treeMapSettingsListener.settingsChanged(treeMapSettingsEvent);
        }
    }

    // Property change support

    /**
     * Add a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param listener The PropertyChangeListener to be added
     */
    @Override
    public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
        // Null listeners are ignored silently rather than stored.
        if (listener == null) {
            return;
        }

        // The support object is created lazily on the first registration, with this settings
        // object as the event source. Until then every fire method returns without doing anything.
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }

        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove a PropertyChangeListener from the listener list.
     *
     * @param listener The PropertyChangeListener to be removed
     */
    @Override
    public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
        // Removing a listener before any was added is a no-op.
        if (listener == null || changeSupport == null) {
            return;
        }

        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Return an array of all of the listeners which have been associated with
     * all named properties.
     *
     * @return all of the PropertyChangeListeners associated
     * with all named properties
     */
    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        // An empty array rather than null is returned when nothing was ever registered.
        if (changeSupport == null) {
            return new PropertyChangeListener[0];
        }

        return changeSupport.getPropertyChangeListeners();
    }

    /**
     * Add a PropertyChangeListener for a specific property.
     * The listener will be invoked only when a call on firePropertyChange
     * names that specific property.
     *
     * @param propertyName The name of the property to listen on.
     * @param listener     The PropertyChangeListener to be added
     */
    @Override
    public synchronized void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }

        // Per-property listeners share the same lazily created support as the all-property
        // listeners.
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }

        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Remove a PropertyChangeListener for a specific property.
     *
     * @param propertyName The name of the property that was listened on.
     * @param listener     The PropertyChangeListener to be removed
     */
    @Override
    public synchronized void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        if (listener == null || changeSupport == null) {
            return;
        }

        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Return an array of all of the listeners that were added to the
     * PropertyChangeSupport object with addPropertyChangeListener(String propertyName,
     * PropertyChangeListener listener).
     *
     * @param propertyName The name of the property being listened to
     * @return all of the PropertyChangeListeners associated with
     * the named property.
     */
    public synchronized PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        if (changeSupport == null) {
            return new PropertyChangeListener[0];
        }

        return changeSupport.getPropertyChangeListeners(propertyName);
    }

    /**
     * Report a bound property update to any registered listeners.
     * No event is fired if old and new values are equal and non-null.
     *
     * @param propertyName The name of the property that was changed.
     * @param oldValue     The old value of the property.
     * @param newValue     The new value of the property.
     */
    protected synchronized void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Listeners run on the calling thread while this object's monitor is held.
        // PropertyChangeSupport drops the event when old and new values are equal and non-null.
        PropertyChangeSupport support = changeSupport;

        if (support == null) {
            return;
        }

        support.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * For the boolean overload the event is dropped when oldValue == newValue. Otherwise the
     * values are delivered boxed.
     */
    protected synchronized void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        PropertyChangeSupport support = changeSupport;

        if (support == null) {
            return;
        }

        support.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * For the int overload the event is likewise dropped when oldValue == newValue.
     */
    protected synchronized void firePropertyChange(String propertyName, int oldValue, int newValue) {
        PropertyChangeSupport support = changeSupport;

        if (support == null) {
            return;
        }

        support.firePropertyChange(propertyName, oldValue, newValue);
    }
}
