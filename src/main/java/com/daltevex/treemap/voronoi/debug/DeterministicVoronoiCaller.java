/*
 * Runs a fixed two-level Voronoi layout as a repeatable debugging case. The two upper nodes are
 * first laid out under the root inside a 400 by 400 rectangle. Then each upper node's five lower
 * nodes are laid out inside the shape that the first pass gave that node. The second pass
 * therefore depends on the first, since it reads each upper node's shape as its bounds.
 */
package com.daltevex.treemap.voronoi.debug;

import com.daltevex.treemap.Algorithm;
import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.voronoi.VoronoiAlgorithm;

import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates a single voronoi layout for use in debugging
 * It calls the Voronoi algorithm to layout this:
 *
 *     root
 *       |
 *      / \
 *     u1 u2       two upper children
 *     | |
 *     1 2
 *     ...         five lower children each
 */
public class DeterministicVoronoiCaller {


    /**
     * All the work happens in the constructor; main only creates an instance.
     */
    public DeterministicVoronoiCaller() {
        Algorithm breadthFirst = new VoronoiAlgorithm(0.005, -0.4844, 1, 40, 11, 20, VoronoiAlgorithm.WeightType.AW);
        final int width = 400, height = 400;

        // create root
        MyMutableTreeMapNode root = new MyMutableTreeMapNode("root", 30);

        // create upper children
        MyMutableTreeMapNode[] upperNodes = new MyMutableTreeMapNode[]{new MyMutableTreeMapNode("Upper 1", 90), new MyMutableTreeMapNode("Upper 2", 30)};
        // 90 + 30 = 120; the root's own size of 30 is not included.
        final double upperNodesTotalWeight = totalSize(upperNodes);
        breadthFirst.breadthFirstLayout(new Rectangle(width, height), root, upperNodes, upperNodesTotalWeight, 4, 3, null);

        // map upper nodes to their lower nodes
        Map<MutableTreeMapNode, MyMutableTreeMapNode[]> children = new LinkedHashMap<>(upperNodes.length);
        MyMutableTreeMapNode[] lowerNodes1 = new MyMutableTreeMapNode[]{
                new MyMutableTreeMapNode("Lower 1 1", 90),
                new MyMutableTreeMapNode("Lower 1 2", 30),
                new MyMutableTreeMapNode("Lower 1 3", 70),
                new MyMutableTreeMapNode("Lower 1 4", 40),
                new MyMutableTreeMapNode("Lower 1 5", 10)};
        // Registers Lower 1 5, the smallest node, with the shared Debugger so that later code can
        // retrieve it.
        Debugger.instance().setInterrestingChild(lowerNodes1[4]);
        MyMutableTreeMapNode[] lowerNodes2 = new MyMutableTreeMapNode[]{
                new MyMutableTreeMapNode("Lower 2 1", 90),
                new MyMutableTreeMapNode("Lower 2 2", 30),
                new MyMutableTreeMapNode("Lower 2 3", 70),
                new MyMutableTreeMapNode("Lower 2 4", 40),
                new MyMutableTreeMapNode("Lower 2 5", 10)};
        children.put(upperNodes[0], lowerNodes1);
        children.put(upperNodes[1], lowerNodes2);

        // layout lower children
        for (MyMutableTreeMapNode n : upperNodes) { // each upper node
            // Each lower layout receives the upper total of 120, not the sum of its own children
            // (240).
            final double rootTotalWeight = upperNodesTotalWeight;
            // The lookup matches by node identity, since this node type keeps Object's equality;
            // LinkedHashMap keeps the upper nodes in insertion order.
            breadthFirst.breadthFirstLayout(n.getShape(), n, children.get(n), rootTotalWeight, 4, 3, null);
        }
    }

    /**
     * Sums getSize over the array; an empty array gives 0.
     */
    private double totalSize(MyMutableTreeMapNode[] children) {
        double sum = 0;
        for (MyMutableTreeMapNode n : children)
            sum += n.getSize();
        return sum;
    }

    public static void main(String[] args) {
        new DeterministicVoronoiCaller();
    }


}
