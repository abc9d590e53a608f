/*
 * Describes a change to one property of a color map. It carries the source map, the property name
 * and its old and new values as plain objects for listeners to read.
 */
package com.daltevex.colormap;

public class ColorMapEvent {
    private final ColorMap colorMap;
    private String propertyName;
    private Object newValue;
    private Object oldValue;

    public ColorMapEvent(ColorMap colorMap, String propertyName, Object oldValue, Object newValue) {
        this.colorMap = colorMap;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public ColorMap getColorMap() {
        return colorMap;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }
}
