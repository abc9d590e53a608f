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

    /**
     * False even though the only value it gives is null.
     */
    public boolean isEveryValueUnique() {
        return false;
    }

    /**
     * Lists and name lookups see the same None that getName gives.
     */
    public String toString() {
        return getName();
    }
}
