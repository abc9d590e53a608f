/*
 * Lays out children as rectangles that keep the given order, by picking a pivot node and packing
 * the nodes before it, the pivot itself and the nodes after it into strips. breadthFirstLayout
 * scales the bounds so that area equals total size, calls layout, then maps the returned
 * rectangles back to screen space by index. layout recurses on each group of two or more nodes.
 * For three to five nodes it lets chooseBestLayout swap in a plain strip or paired layout with a
 * lower average aspect ratio. The pivot rule is the pluggable Type held in splitType.
 */
package com.daltevex.treemap;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
* "Pivot by" treemap algorithm.
*/
public class PivotByAlgorithm extends AbstractAlgorithm {
    /**
    * Interface for different types of "pivot by" algorithms.
    */
    public interface Type {

        /**
        * Returns the index of the pivot element.
        */
        int computePivotIndex(TreeMapNode[] nodes);
    }

    /**
    * Chooses the pivot that best balances the sizes on both of its sides.
    */
    public static class SplitSize implements PivotByAlgorithm.Type {
        /**
         * Scores each index i by max(before/fromHere, fromHere/before) and keeps the lowest score,
         * where before sums nodes 0 to i-1 and fromHere sums nodes i to the end; ties keep the
         * earlier index. Sizes 1, 2, 3, 4 score infinity, 9, 2.33 and 1.5, so index 3 is the
         * pivot.
         */
        @Override
        public int computePivotIndex(TreeMapNode[] nodes) {
            int pivotIndex = 0;
            double lowest = 0;
            boolean first = true;

            double previousSum = 0;
            double nextSum = sum(nodes, 0, nodes.length - 1);

            for (int i = 0; i < nodes.length; i++) {
                // At i = 0 previousSum is 0, so the score is infinite; the first flag lets index 0
                // stand until any finite score replaces it.
                double splitValue = Math.max(previousSum / nextSum, nextSum / previousSum);

                if (first || splitValue < lowest) {
                    first = false;
                    lowest = splitValue;
                    pivotIndex = i;
                }

                // Moves node i from the right-hand sum to the left-hand one before index i + 1 is
                // scored.
                previousSum += nodes[i].getSize();
                nextSum -= nodes[i].getSize();
            }

            return pivotIndex;
        }

        @Override
        public String toString() {
            return "Split Size";
        }
    }

    /**
    * Treemap algorithm that chooses the biggest element as the pivot.
    */
    public static class Biggest implements Type {

        /**
         * Returns the index of the largest size; the strict > keeps the first of equal sizes, and
         * an empty array yields 0.
         */
        @Override
        public int computePivotIndex(TreeMapNode[] nodes) {
            int pivotIndex = 0;
            double size = 0;
            boolean first = true;

            for (int i = 0; i < nodes.length; i++) {
                if (first || nodes[i].getSize() > size) {
                    first = false;
                    size = nodes[i].getSize();
                    pivotIndex = i;
                }
            }

            return pivotIndex;
        }

        @Override
        public String toString() {
            return "Biggest";
        }
    }

    /**
    * Treemap algorithm that chooses the "middle element" as the pivot.
    */
    public static class Middle implements Type {
        @Override
        public int computePivotIndex(TreeMapNode[] nodes) {
            // Picks the lower middle for even lengths: 4 nodes give index 1 and 5 nodes give index
            // 2.
            return (nodes.length - 1) / 2;
        }

        @Override
        public String toString() {
            return "Middle";
        }
    }

    /**
     * Pivot rule that layout consults whenever it meets three or more nodes.
     */
    private final Type splitType;

    /**
    * Creates a new "pivot-by-size" treemap algorithm.
    * The pivot element is determined so that the children are more evenly balanced in their size.
    * This algorithm does not change the ordering of the elements.
    */
    public PivotByAlgorithm() {
        this(new SplitSize());
    }

    /**
     * splitType is stored as given and is used by layout and describe.
     */
    public PivotByAlgorithm(PivotByAlgorithm.Type splitType) {
        this.splitType = splitType;
    }

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode root, MutableTreeMapNode[] children, double rootValue, int depth, int maximumDepth, TreeMapWorker worker) {
        Rectangle2D bounds = shape.getBounds2D();
        
        // Scales so that, inside layout, one unit of size covers one unit of area: the scaled
        // rectangle's area W*H/multiplier² equals rootValue. For bounds of 200 by 100 and
        // rootValue 50, multiplier is 20 and layout gets a 10 by 5 rectangle.
        double multiplier = Math.sqrt(bounds.getWidth() * bounds.getHeight() / rootValue);
        Rectangle2D[] rectangles = layout(children, new Rectangle2D.Double(0, 0, bounds.getWidth() / multiplier, bounds.getHeight() / multiplier));

        // rectangles[i] belongs to children[i] because layout returns its rectangles in input
        // order; each one is scaled back up and shifted to the bounds origin.
        for (int i = 0; i < children.length; i++) {
            MutableTreeMapNode child = children[i];

            Rectangle2D rectangle2D = rectangles[i];

            child.setShape(new Rectangle2D.Double(
                    rectangle2D.getX() * multiplier + bounds.getX(),
                    rectangle2D.getY() * multiplier + bounds.getY(),
                    rectangle2D.getWidth() * multiplier,
                    rectangle2D.getHeight() * multiplier));
        }

        return false;
    }

    /**
     * Returns one rectangle per node, in node order, tiling rect with areas proportional to size.
     * Strip sizes below, such as preSum / h, assume that rect's area equals the nodes' total size,
     * which breadthFirstLayout sets up and each split keeps for its parts.
     */
    Rectangle2D[] layout(TreeMapNode[] nodes, Rectangle2D rect) {
        double aspectRatio = rect.getWidth() / rect.getHeight();

        if (nodes.length == 1) {
            Rectangle2D[] result = new Rectangle2D[1];
            result[0] = rect;

            return result;
        } else if (nodes.length == 2) {
            Rectangle2D[] result = new Rectangle2D[2];

            // Two nodes split rect across its longer side by the first node's share: sizes 3 and 1
            // in an 8 by 4 rectangle give 6 by 4 and 2 by 4.
            double fraction = nodes[0].getSize() / (nodes[0].getSize() + nodes[1].getSize());

            // aspectRatio >= 1 counts a square as wide; the same test picks the split axis in
            // every branch below.
            if (aspectRatio >= 1) {
                double w = fraction * rect.getWidth();

                result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), w, rect.getHeight());
                result[1] = new Rectangle2D.Double(rect.getX() + w, rect.getY(), rect.getWidth() - w, rect.getHeight());
            } else {
                double h = fraction * rect.getHeight();

                result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), h);
                result[1] = new Rectangle2D.Double(rect.getX(), rect.getY() + h, rect.getWidth(), rect.getHeight() - h);
            }

            return result;
        }

        int pivotIndex = splitType.computePivotIndex(nodes);

        TreeMapNode pivot = nodes[pivotIndex];
        int afterPivotCount = nodes.length - pivotIndex - 1;

        // preSiblings holds nodes 0 to pivotIndex - 1. With pivotIndex 0 it is empty, and
        // preMatrix stays null, so preRect is never placed.
        TreeMapNode[] preSiblings = new TreeMapNode[pivotIndex];
        System.arraycopy(nodes, 0, preSiblings, 0, pivotIndex);
        double preSum = sum(preSiblings, 0, preSiblings.length - 1);

        Rectangle2D preRect;
        Rectangle2D rest;
        // When rect is wide, the pre strip runs full height at the left and rest is everything to
        // its right; when it is tall, the strip runs full width along the top and rest lies below.
        // The thickness preSum / h turns the group's total size into area.
        if (aspectRatio >= 1) {
            double h = rect.getHeight();

            preRect = new Rectangle2D.Double(rect.getX(), rect.getY(),
                    preSum / h, h);

            rest = new Rectangle2D.Double(preRect.getX() + preRect.getWidth(), rect.getY(),
                    rect.getWidth() - preRect.getWidth(), rect.getHeight());
        } else {
            double w = rect.getWidth();

            preRect = new Rectangle2D.Double(rect.getX(), rect.getY(),
                    w, preSum / w);

            rest = new Rectangle2D.Double(preRect.getX(), preRect.getY() + preRect.getHeight(),
                    rect.getWidth(), rect.getHeight() - preRect.getHeight());
        }

        Rectangle2D pivotRect;

        TreeMapNode[] postSiblings = null;

        TreeMapNode[] subSiblings = null;
        Rectangle2D.Double subRect = null;
        Rectangle2D.Double postRect = null;

        // The split point between sub and post is searched rather than fixed, since it decides the
        // pivot's shape.
        if (afterPivotCount >= 3) {
            // pivot + submatrix + post

            boolean first = true;
            double lowest = 0;
            double width = 0;
            double height = 0;
            int submatrixEndIndex = 0;

            // pick the submatrix end whose pivot aspect ratio is closest to a square
            for (int subEnd = pivotIndex + 1; subEnd < nodes.length; subEnd++) {
                // Candidate split: sub takes nodes pivotIndex + 1 through subEnd, and post takes
                // the rest, which is empty on the last pass.
                double subSum = sum(nodes, pivotIndex + 1, subEnd);
                double postSum = sum(nodes, subEnd + 1, nodes.length - 1);

                double h;
                double w;
                double pivotAspectRatio;

                // fraction is the share of rest taken by pivot and sub together. It sets the width
                // of their column when wide, or the height of their row when tall. The pivot's own
                // share of that column or row sets the other side.
                double fraction = (pivot.getSize() + subSum) / (pivot.getSize() + subSum + postSum);

                if (aspectRatio >= 1) {
                    w = fraction * rest.getWidth();
                    h = pivot.getSize() / (pivot.getSize() + subSum) * rest.getHeight();
                } else {
                    w = pivot.getSize() / (pivot.getSize() + subSum) * rest.getWidth();
                    h = fraction * rest.getHeight();
                }

                // Example: in a 6 by 4 rest with pivot, sub and post sizes 8, 8 and 8, w = 2/3 * 6
                // = 4 and h = 8/16 * 4 = 2, so the pivot ratio is 2.
                pivotAspectRatio = w / h;

                if (first) {
                    first = false;
                    lowest = pivotAspectRatio;
                    width = w;
                    height = h;
                    submatrixEndIndex = subEnd;
                } else if (Math.abs(pivotAspectRatio - 1) < Math.abs(lowest - 1)) {
                    lowest = pivotAspectRatio;
                    width = w;
                    height = h;
                    submatrixEndIndex = subEnd;
                }
            }


            // Always holds at least one node, since subEnd begins right after the pivot.
            subSiblings = new TreeMapNode[submatrixEndIndex - pivotIndex];
            System.arraycopy(nodes, pivotIndex + 1, subSiblings, 0, subSiblings.length);

            // When the best split puts every remaining node in sub, postSiblings stays null and
            // postRect is never built.
            if (nodes.length - 1 - submatrixEndIndex > 0) {
                postSiblings = new TreeMapNode[nodes.length - 1 - submatrixEndIndex];
                System.arraycopy(nodes, submatrixEndIndex + 1, postSiblings, 0, postSiblings.length);
            } else {
                postSiblings = null;
            }

            // Wide: pivot sits above sub in a left column of the chosen width, and post fills the
            // column to their right. Tall: pivot sits left of sub in a top row of the chosen
            // height, and post fills the row below.
            if (aspectRatio >= 1) {
                pivotRect = new Rectangle2D.Double(rest.getX(), rest.getY(), width, height);
                subRect = new Rectangle2D.Double(rest.getX(), rest.getY() + height, width, rest.getHeight() - height);

                if (postSiblings != null) {
                    postRect = new Rectangle2D.Double(rest.getX() + width, rest.getY(), rest.getWidth() - width, rest.getHeight());
                }
            } else {
                pivotRect = new Rectangle2D.Double(rest.getX(), rest.getY(), width, height);
                subRect = new Rectangle2D.Double(rest.getX() + width, rest.getY(), rest.getWidth() - width, height);

                if (postSiblings != null) {
                    postRect = new Rectangle2D.Double(rest.getX(), rest.getY() + height, rest.getWidth(), rest.getHeight() - height);
                }
            }
        } else if (afterPivotCount > 0) {
            // pivot + submatrix

            subSiblings = new TreeMapNode[afterPivotCount];
            System.arraycopy(nodes, pivotIndex + 1, subSiblings, 0, subSiblings.length);

            // The pivot gets its size share of rest; it is stacked over sub when rect is wide and
            // placed beside it when tall.
            double pivotShare = pivot.getSize() / (pivot.getSize() + sum(subSiblings, 0, subSiblings.length - 1));

            if (aspectRatio >= 1) {
                double pivotHeight = pivotShare * rest.getHeight();

                pivotRect = new Rectangle2D.Double(rest.getX(), rest.getY(), rest.getWidth(), pivotHeight);
                subRect = new Rectangle2D.Double(rest.getX(), rest.getY() + pivotHeight, rest.getWidth(), rest.getHeight() - pivotHeight);
            } else {
                double pivotWidth = pivotShare * rest.getWidth();

                pivotRect = new Rectangle2D.Double(rest.getX(), rest.getY(), pivotWidth, rest.getHeight());
                subRect = new Rectangle2D.Double(rest.getX() + pivotWidth, rest.getY(), rest.getWidth() - pivotWidth, rest.getHeight());
            }
        } else {
            // single element
            pivotRect = rest;
        }

        // Groups of two or more recurse, a single node takes its whole region, and an empty group
        // gives null so nothing is copied for it; sub and post follow the same rule.
        Rectangle2D[] preMatrix;
        if (preSiblings.length > 1) {
            preMatrix = layout(preSiblings, preRect);
        } else if (preSiblings.length == 1) {
            preMatrix = new Rectangle2D[1];
            preMatrix[0] = preRect;
        } else {
            preMatrix = null;
        }

        Rectangle2D[] subMatrix = null;
        if (subSiblings != null) {
            if (subSiblings.length > 1) {
                subMatrix = layout(subSiblings, subRect);
            } else if (subSiblings.length == 1) {
                subMatrix = new Rectangle2D[1];
                subMatrix[0] = subRect;
            } else {
                subMatrix = null;
            }
        }

        Rectangle2D[] postMatrix = null;
        if (postSiblings != null) {
            if (postSiblings.length > 1) {
                postMatrix = layout(postSiblings, postRect);
            } else if (postSiblings.length == 1) {
                postMatrix = new Rectangle2D[1];
                postMatrix[0] = postRect;
            } else {
                postMatrix = null;
            }
        }

        // Always equals nodes.length, since pre, pivot, sub and post partition the input.
        int totalSize = preSiblings.length + 1;
        if (subSiblings != null) {
            totalSize += subSiblings.length;
        }
        if (postSiblings != null) {
            totalSize += postSiblings.length;
        }

        Rectangle2D[] result = new Rectangle2D[totalSize];

        int resultOffset = 0;

        if (preMatrix != null) {
            System.arraycopy(preMatrix, 0, result, 0, preMatrix.length);
            resultOffset = preMatrix.length;
        }

        // Copying pre, pivot, sub and post in that order keeps result[i] matched to nodes[i],
        // which breadthFirstLayout relies on.
        result[resultOffset] = pivotRect;
        resultOffset++;

        if (subMatrix != null) {
            System.arraycopy(subMatrix, 0, result, resultOffset, subMatrix.length);
            resultOffset += subMatrix.length;
        }

        if (postMatrix != null) {
            System.arraycopy(postMatrix, 0, result, resultOffset, postMatrix.length);
        }

        // try out a bunch of splitting schemes if we have 3 to 5 components

        if (result.length >= 3 && result.length <= 5) {
            // result.length equals nodes.length here, so chooseBestLayout switches on the same
            // count.
            return chooseBestLayout(nodes, rect, result);
        }

        return result;
    }

    /**
     * Compares the pivot layout with fixed alternatives by averageAspectRatio and returns the
     * lower one; on equal averages the layout passed in is kept. For four nodes the paired layout
     * is tried first, and the strip must then beat whichever of the two won.
     */
    Rectangle2D[] chooseBestLayout(TreeMapNode[] nodes, Rectangle2D rect,
                                   Rectangle2D[] result) {
        Rectangle2D[] candidate;

        switch (nodes.length) {
            // three elements in a single strip
            case 3:
                candidate = layoutThreeNodes(nodes, rect);
                if (averageAspectRatio(candidate) < averageAspectRatio(result)) {
                    return candidate;
                }
                break;

            // four elements as two pairs, or in a single strip
            case 4:
                candidate = layoutFourNodesPaired(nodes, rect);
                if (averageAspectRatio(candidate) < averageAspectRatio(result)) {
                    result = candidate;
                }

                candidate = layoutFourNodesStrip(nodes, rect);
                if (averageAspectRatio(candidate) < averageAspectRatio(result)) {
                    result = candidate;
                }

                break;

            case 5:
                candidate = layoutFiveNodes(nodes, rect);
                if (averageAspectRatio(candidate) < averageAspectRatio(result)) {
                    return candidate;
                }
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Three slices along the longer side, each sized by its share of the total: sizes 1, 1 and 2
     * in an 8 by 2 rectangle give widths 2, 2 and 4.
     */
    private Rectangle2D[] layoutThreeNodes(TreeMapNode[] nodes, Rectangle2D rect) {
        Rectangle2D[] result = new Rectangle2D[3];

        double sum = nodes[0].getSize() + nodes[1].getSize() + nodes[2].getSize();
        double percentage0 = nodes[0].getSize() / sum;
        double percentage1 = nodes[1].getSize() / sum;
        double percentage2 = nodes[2].getSize() / sum;

        if (rect.getWidth() / rect.getHeight() >= 1) {
            double width0 = percentage0 * rect.getWidth();
            double width1 = percentage1 * rect.getWidth();
            double width2 = percentage2 * rect.getWidth();

            result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), width0, rect.getHeight());
            result[1] = new Rectangle2D.Double(rect.getX() + width0, rect.getY(), width1, rect.getHeight());
            result[2] = new Rectangle2D.Double(rect.getX() + width0 + width1, rect.getY(), width2, rect.getHeight());
        } else {
            double height0 = percentage0 * rect.getHeight();
            double height1 = percentage1 * rect.getHeight();
            double height2 = percentage2 * rect.getHeight();

            result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), height0);
            result[1] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0, rect.getWidth(), height1);
            result[2] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0 + height1, rect.getWidth(), height2);
        }

        return result;
    }

    /**
     * Two columns for a wide rect, or two rows for a tall one. Nodes 0 and 1 share the first by
     * the pair's share of the total, nodes 2 and 3 the second, and each pair is split along the
     * other axis. Sizes 1, 3, 2, 2 in an 8 by 4 rectangle give a column width of 4, node 0 of
     * height 1 and node 2 of height 2.
     */
    private Rectangle2D[] layoutFourNodesPaired(TreeMapNode[] nodes, Rectangle2D rect) {
        Rectangle2D[] result = new Rectangle2D[4];

        double sum = nodes[0].getSize() + nodes[1].getSize() + nodes[2].getSize() + nodes[3].getSize();
        double percentage = (nodes[0].getSize() + nodes[1].getSize()) / sum;

        if (rect.getWidth() / rect.getHeight() >= 1) {
            double width = percentage * rect.getWidth();

            double height0 = nodes[0].getSize() / (nodes[0].getSize() + nodes[1].getSize()) * rect.getHeight();
            result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), width, height0);
            result[1] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0, width, rect.getHeight() - height0);

            double height1 = nodes[2].getSize() / (nodes[2].getSize() + nodes[3].getSize()) * rect.getHeight();
            result[2] = new Rectangle2D.Double(rect.getX() + width, rect.getY(), rect.getWidth() - width, height1);
            result[3] = new Rectangle2D.Double(rect.getX() + width, rect.getY() + height1, rect.getWidth() - width, rect.getHeight() - height1);
        } else {
            double height = percentage * rect.getHeight();

            double width0 = nodes[0].getSize() / (nodes[0].getSize() + nodes[1].getSize()) * rect.getWidth();
            result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), width0, height);
            result[1] = new Rectangle2D.Double(rect.getX() + width0, rect.getY(), rect.getWidth() - width0, height);

            double width1 = nodes[2].getSize() / (nodes[2].getSize() + nodes[3].getSize()) * rect.getWidth();
            result[2] = new Rectangle2D.Double(rect.getX(), rect.getY() + height, width1, rect.getHeight() - height);
            result[3] = new Rectangle2D.Double(rect.getX() + width1, rect.getY() + height, rect.getWidth() - width1, rect.getHeight() - height);
        }

        return result;
    }

    /**
     * Works like layoutThreeNodes with four slices; each slice starts where the sum of the earlier
     * ones ends.
     */
    private Rectangle2D[] layoutFourNodesStrip(TreeMapNode[] nodes, Rectangle2D rect) {
        Rectangle2D[] result = new Rectangle2D[4];

        double sum = nodes[0].getSize() + nodes[1].getSize() + nodes[2].getSize() + nodes[3].getSize();
        double percentage0 = nodes[0].getSize() / sum;
        double percentage1 = nodes[1].getSize() / sum;
        double percentage2 = nodes[2].getSize() / sum;
        double percentage3 = nodes[3].getSize() / sum;

        if (rect.getWidth() / rect.getHeight() >= 1) {
            double width0 = percentage0 * rect.getWidth();
            double width1 = percentage1 * rect.getWidth();
            double width2 = percentage2 * rect.getWidth();
            double width3 = percentage3 * rect.getWidth();

            result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), width0, rect.getHeight());
            result[1] = new Rectangle2D.Double(rect.getX() + width0, rect.getY(), width1, rect.getHeight());
            result[2] = new Rectangle2D.Double(rect.getX() + width0 + width1, rect.getY(), width2, rect.getHeight());
            result[3] = new Rectangle2D.Double(rect.getX() + width0 + width1 + width2, rect.getY(), width3, rect.getHeight());
        } else {
            double height0 = percentage0 * rect.getHeight();
            double height1 = percentage1 * rect.getHeight();
            double height2 = percentage2 * rect.getHeight();
            double height3 = percentage3 * rect.getHeight();

            result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), height0);
            result[1] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0, rect.getWidth(), height1);
            result[2] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0 + height1, rect.getWidth(), height2);
            result[3] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0 + height1 + height2, rect.getWidth(), height3);
        }

        return result;
    }

    /**
     * Five slices along the longer side, each sized by its share, built the same way as
     * layoutFourNodesStrip.
     */
    private Rectangle2D[] layoutFiveNodes(TreeMapNode[] nodes, Rectangle2D rect) {
        Rectangle2D[] result = new Rectangle2D[5];

        double sum = nodes[0].getSize() + nodes[1].getSize() + nodes[2].getSize() + nodes[3].getSize() + nodes[4].getSize();
        double percentage0 = nodes[0].getSize() / sum;
        double percentage1 = nodes[1].getSize() / sum;
        double percentage2 = nodes[2].getSize() / sum;
        double percentage3 = nodes[3].getSize() / sum;
        double percentage4 = nodes[4].getSize() / sum;

        if (rect.getWidth() / rect.getHeight() >= 1) {
            double width0 = percentage0 * rect.getWidth();
            double width1 = percentage1 * rect.getWidth();
            double width2 = percentage2 * rect.getWidth();
            double width3 = percentage3 * rect.getWidth();
            double width4 = percentage4 * rect.getWidth();

            result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), width0, rect.getHeight());
            result[1] = new Rectangle2D.Double(rect.getX() + width0, rect.getY(), width1, rect.getHeight());
            result[2] = new Rectangle2D.Double(rect.getX() + width0 + width1, rect.getY(), width2, rect.getHeight());
            result[3] = new Rectangle2D.Double(rect.getX() + width0 + width1 + width2, rect.getY(), width3, rect.getHeight());
            result[4] = new Rectangle2D.Double(rect.getX() + width0 + width1 + width2 + width3, rect.getY(), width4, rect.getHeight());
        } else {
            double height0 = percentage0 * rect.getHeight();
            double height1 = percentage1 * rect.getHeight();
            double height2 = percentage2 * rect.getHeight();
            double height3 = percentage3 * rect.getHeight();
            double height4 = percentage4 * rect.getHeight();

            result[0] = new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), height0);
            result[1] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0, rect.getWidth(), height1);
            result[2] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0 + height1, rect.getWidth(), height2);
            result[3] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0 + height1 + height2, rect.getWidth(), height3);
            result[4] = new Rectangle2D.Double(rect.getX(), rect.getY() + height0 + height1 + height2 + height3, rect.getWidth(), height4);
        }

        return result;
    }

    /**
     * Averages max(w/h, h/w), which is 1 for a square and grows as a rectangle gets thinner, so a
     * lower value is better.
     */
    double averageAspectRatio(Rectangle2D[] result) {
        double averageAspectRatio = 0;
        int count = 0;
        for (int i = 0; i < result.length; i++) {
            double width = result[i].getWidth();
            double height = result[i].getHeight();

            // Zero-width or zero-height rectangles, such as those for zero-size nodes, are left
            // out of both the sum and the count.
            if (width != 0 && height != 0) {
                double aspectRatio = Math.max(width / height, height / width);
                averageAspectRatio += aspectRatio;
                count++;
            }
        }

        // If every rectangle was skipped, count is 0 and the result is NaN. Any < comparison with
        // NaN is false, so chooseBestLayout then keeps the layout it already has.
        return averageAspectRatio / count;
    }

    @Override
    public boolean isCompatible(Shape shape) {
        // Only nodes; layout works on the shape's bounding rectangle.
        return shape instanceof Rectangle2D;
    }

    /**
     * With the default constructor this gives "Pivot by Split Size".
     */
    String describe() {
        return "Pivot by " + splitType.toString();
    }

    @Override
    public String toString() {
        return describe();
    }
}
