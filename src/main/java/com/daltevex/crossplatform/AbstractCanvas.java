/*
 * Holds the showTiming flag as a named property, false by default, and a list of canvas listeners
 * that subclasses notify of size changes.
 */
package com.daltevex.crossplatform;

import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.SimpleProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract canvas
 */
public abstract class AbstractCanvas<Component> implements CPCanvas<Component> {

    protected final MutableProperties properties = new SimpleProperties();

    protected MutableProperty<Boolean> showTiming = properties.addProperty("showTiming", false);

    private final List<CanvasListener> canvasListeners = new ArrayList<>();

    @Override
    public boolean isShowTiming() {
        return showTiming.getValue();
    }

    @Override
    public void setShowTiming(boolean showTiming) {
        this.showTiming.setValue(showTiming);
    }

    @Override
    public void addCanvasListener(CanvasListener canvasListener) {
        canvasListeners.add(canvasListener);
    }

    /**
     * Listeners are called in the order added; one added twice is called twice.
     */
    protected void notifySizeChanged(int width, int height) {
        for (CanvasListener canvasListener : canvasListeners) {
            canvasListener.sizeChange(width, height);
        }
    }
}
