/*
 * Holds two tree nodes as a pair for intersection stacks and drawing maps; equality and hashing
 * are Object's, by reference, since neither is overridden.
 */
package com.daltevex.treemap.tagcloud;

public class HierarchicalBoundingBoxPair {

    HierarchicalBoundingBox thisBox;
    HierarchicalBoundingBox otherBox;

    public HierarchicalBoundingBoxPair(HierarchicalBoundingBox boxFromThis,
                                       HierarchicalBoundingBox boxFromOther) {
        thisBox = boxFromThis;
        otherBox = boxFromOther;
    }

    public HierarchicalBoundingBox getThisBox() {
        return thisBox;
    }

    public HierarchicalBoundingBox getOtherBox() {
        return otherBox;
    }
}
