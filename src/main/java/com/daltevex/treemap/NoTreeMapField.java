package com.daltevex.treemap;

/**
 * Stands for no field: never valid, with no column and no values.
 */
public class NoTreeMapField implements TreeMapField {

    public boolean isValid() {
        return false;
    }

    public Class getType() {
        return Object.class;
    }

    public Object getIndex() {
        return null;
    }

    public String getName() {
        return "None";
    }

    public Object getValue(Object node) {
        return null;
    }

    public boolean isEveryValueUnique() {
        return false;
    }

    /**
     * A field that is no column has no settings of its own; the model's settings answer for it
     * with the default field settings.
     */
    public TreeMapFieldSettings getSettings() {
        return null;
    }

    public String toString() {
        return getName();
    }
}
