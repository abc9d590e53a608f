/*
 * Keeps the listener list shared by mutable two-dimensional screen transforms and delivers change
 * events to it. A listener is stored either directly or inside a weak holder that does not keep it
 * from being garbage collected, and removal finds it in either form. Subclasses call
 * notifyTransformChanged after changing their state, and a holder whose listener was collected
 * removes itself the next time an event reaches it.
 */
package com.daltevex.transform.twod;

import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractMutableTwoDScreenTransform implements MutableTwoDScreenTransform {
  /**
   * Copy-on-write lets notifyTransformChanged loop over a snapshot without the lock, so entries
   * may be removed during delivery, for example by a collected holder, without disturbing the
   * loop; the synchronized blocks keep the scan-then-remove in removeScreenTransformListener
   * atomic against other changes.
   */
  private final List<ScreenTransformListener> listeners = new CopyOnWriteArrayList<ScreenTransformListener>();

  protected AbstractMutableTwoDScreenTransform() {
  }

  public void addScreenTransformListener(ScreenTransformListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  /**
   * Each call adds a new holder, so registering a listener twice gives two entries, and each
   * removal call takes out one.
   */
  public void addWeakScreenTransformListener(ScreenTransformListener listener) {
    synchronized (listeners) {
      listeners.add(new WeakListener(listener));
    }
  }

  public void removeScreenTransformListener(ScreenTransformListener listener) {
    synchronized (listeners) {
      // A holder passed in, as a collected holder does for itself, is matched as the object
      // itself, since WeakListener does not override equals.
      if(listener instanceof WeakListener) {
        final boolean removed = listeners.remove(listener);
        assert removed : listener;
      } else {
        ScreenTransformListener match = null;
        // The scan keeps the last matching entry, so with duplicates only that one is removed; a
        // listener that is not registered is ignored.
        for(ScreenTransformListener entry : listeners) {
          final ScreenTransformListener unwrapped;
          if(entry instanceof WeakListener) {
            unwrapped = ((WeakListener) entry).getListener();
          } else {
            unwrapped = entry;
          }

          // unwrapped is null for a collected weak entry, so equals is called on the argument,
          // never on the entry.
          if(listener.equals(unwrapped)) {
            match = entry;
          }
        }
        if(match != null) {
          final boolean removed = listeners.remove(match);
          assert removed : listener;
        }
      }
    }
  }

  public void removeScreenTransformListeners() {
    synchronized (listeners) {
      listeners.clear();
    }
  }

  /**
   * Listeners are called on the caller's thread in registration order, without the lock; an
   * exception from one stops delivery to the rest.
   */
  protected void notifyTransformChanged(ScreenTransformEvent event) {
    for(ScreenTransformListener listener : listeners) {
      listener.transformChanged(event);
    }
  }

  /**
   * Inner, not static, so a holder can call the enclosing instance's removeScreenTransformListener
   * on itself.
   */
  private class WeakListener implements ScreenTransformListener {
    private final WeakReference<ScreenTransformListener> reference;

    public WeakListener(ScreenTransformListener listener) {
      reference = new WeakReference<ScreenTransformListener>(listener);
    }

    public void transformChanged(ScreenTransformEvent event) {
      final ScreenTransformListener listener = getListener();
      if(listener != null) {
        listener.transformChanged(event);
      } else {
        // The referent has been collected, so this event is dropped and the holder unregisters
        // itself.
        removeScreenTransformListener(this);
      }
    }

    private ScreenTransformListener getListener() {
      return reference.get();
    }

    @Override
    public String toString() {
      final ScreenTransformListener listener = getListener();
      if(listener != null) {
        return "Weak[" + listener + ']';
      } else {
        return super.toString();
      }
    }
  }
}
