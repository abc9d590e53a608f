package com.daltevex.treemap;

import com.daltevex.properties.MutableProperties;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Abstract class that implements basic method of the <code>Algorithm</code> interface.
 * You should extend from this class to create a new algorithm to define your own visualization.
 */
public abstract class AbstractAlgorithm implements Algorithm {

    @Override
    public MutableProperties getProperties() {
        // By default an algorithm has no configurable properties, and callers receive null rather
        // than an empty set.
        return null;
    }

    @Override
    public <N, Row, Column> Iterable<N> iterator(TreeMapModel<N, Row, Column> model, N n) {
        // The default visiting order is breadth-first, starting from n itself.
        return model.breadthFirstIterator(n);
    }

    /**
     * Lays out nested nodes within a parent node. Returns <code>false</code> if the algorithm does not
     * support the depth first layout rendering, i.e. it cannot render nested nodes within a parent node.
     *
     * @return whether the depth first layout was performed
     */
    @Override
    public boolean depthFirstLayout(Shape bounds, MutableTreeMapNode flatParentNode, MutableTreeMapNode[] renderedChildren, double size, int d, int h, TreeMapWorker worker) {
        // Returning false tells the caller that no nested layout took place.
        return false;
    }

    @Override
    public <N, Row, Column> void startLayout(Rectangle2D bigBounds, TreeMapModel<N, Row, Column> model, N root, TreeMapWorker worker) {
    }

    @Override
    public <N, Row, Column> void finishLayout(Rectangle2D bigBounds, TreeMapModel<N, Row, Column> model, N root) {
    }

    /**
     * Both start and end are inclusive, so sum(w, 2, 4) adds three sizes. When end < start the
     * loop does not run and the result is 0.
     */
    protected static final double sum(TreeMapNode[] weights, int start, int end) {
        double result = 0;
        for (int i = start; i <= end; i++) {
            result += weights[i].getSize();
        }

        return result;
    }

    @Override
    public boolean isRenderingLeafLabelsSupported() {
        return true;
    }

    @Override
    public boolean isRenderingParentLabelSupported() {
        return true;
    }

    @Override
    public boolean isColorParent() {
        return false;
    }

    @Override
    public boolean isChildContained() {
        return true;
    }

    @Override
    public boolean isSpaceFilling() {
        return true;
    }
}
