/*
 * Wraps a shape's quadtree, grown by a margin around the shape, and tests two such trees for
 * overlap. intersects walks both trees in step from their roots, pairing each child of one node
 * with each child of the other and keeping the pairs whose rectangles overlap; it returns true
 * once two overlapping leaves meet. setTranslation moves the whole tree to an absolute offset from
 * where it was built.
 */
package com.daltevex.treemap.tagcloud;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

public class HierarchicalBoundingBoxes {

    HierarchicalBoundingBox topBox;

    public HierarchicalBoundingBoxes(Shape shape, int deep, double boxRatio) {
        Rectangle2D bounds = shape.getBounds2D();
        double nodeWidthWanted;
        // The margin is (boxRatio - 1) times the longer side, split equally on both sides.
        // Example: bounds 10 by 4 with boxRatio 1.2 give margin 2, so the root covers 12 by 6,
        // starting 1 unit left of and above the shape.
        if (bounds.getWidth()/bounds.getHeight() > 1) {
            nodeWidthWanted = (boxRatio-1)*bounds.getWidth();
        } else {
            nodeWidthWanted = (boxRatio-1)*bounds.getHeight();
        }
        bounds.setRect(bounds.getX()-nodeWidthWanted/2,
                bounds.getY()-nodeWidthWanted/2,
                bounds.getWidth()+nodeWidthWanted,
                bounds.getHeight()+nodeWidthWanted);

        // The root counts as one level, so deep 1 makes the root itself a leaf.
        topBox = new HierarchicalBoundingBox(bounds, shape, deep-1);
    }

    public boolean intersects(HierarchicalBoundingBoxes other) {
        HierarchicalBoundingBox handle = topBox;
        HierarchicalBoundingBox otherHandle = other.topBox;
        // When the roots do not overlap, no node pair is examined and the result is false.
        if (handle.getBounds().intersects(otherHandle.getBounds())) {
            Stack<HierarchicalBoundingBoxPair> nodePairsToTry =
                    new Stack<>();
            nodePairsToTry.push(new HierarchicalBoundingBoxPair(topBox,
                    other.topBox));

            while (true) {

                // A leaf stands in for its own children, so a leaf can be compared against the
                // children of a deeper node.
                HierarchicalBoundingBox[] handleChildren;
                if (!handle.isLeaf()) {
                    handleChildren = handle.getChildren();
                } else {
                    handleChildren = new HierarchicalBoundingBox[]{handle};
                }
                HierarchicalBoundingBox[] otherChildren;
                if (!otherHandle.isLeaf()) {
                    otherChildren = otherHandle.getChildren();
                } else {
                    otherChildren = new HierarchicalBoundingBox[]{otherHandle};
                }
                for (HierarchicalBoundingBox currHandle : handleChildren) {
                    if (currHandle != null) {
                        for (HierarchicalBoundingBox otherCurrHandle : otherChildren) {
                            if (otherCurrHandle != null) {
                                if (currHandle.getBounds().intersects(otherCurrHandle.getBounds())) {
                                    // Only two overlapping leaves count as a hit; overlapping
                                    // inner nodes are pushed to be refined on a later pass.
                                    if (currHandle.isLeaf() && otherCurrHandle.isLeaf()) {
                                        return true;
                                    }
                                    nodePairsToTry.push(new HierarchicalBoundingBoxPair(currHandle,
                                            otherCurrHandle));
                                }
                            }
                        }
                    }
                }

                // Takes the next pair to expand; the loop ends when this pop leaves the stack
                // empty.
                HierarchicalBoundingBoxPair boxPair = nodePairsToTry.pop();

                handle = boxPair.getThisBox();
                otherHandle = boxPair.getOtherBox();

                if (nodePairsToTry.isEmpty()) {
                    break;
                }
            }
        }
        return false;


    }

    public void setTranslation(double x, double y) {
        topBox.setTranslation(x, y);
    }

    public HierarchicalBoundingBox getTopBox() {
            return topBox;
    }
}
