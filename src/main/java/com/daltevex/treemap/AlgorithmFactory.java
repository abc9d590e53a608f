/*
 * Holds one shared instance of each layout algorithm and a registry listing them, through which
 * callers pick an algorithm by its display name. The constants are declared above the singleton so
 * they are already built when its constructor registers them.
 */
package com.daltevex.treemap;

import com.daltevex.treemap.tagcloud.TagCloudAlgorithm;
import com.daltevex.treemap.voronoi.VoronoiAlgorithm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlgorithmFactory {

    public final static Algorithm BINARY_TREE = new BinaryTreeAlgorithm();
    public final static Algorithm SLICE = new SliceAndDiceAlgorithm();
    public final static Algorithm SQUARIFIED = new SquarifiedAlgorithm();
    public final static Algorithm STRIP = new StripAlgorithm();
    public final static Algorithm PIVOT_BY_SPLIT_SIZE = new PivotByAlgorithm();
    public final static Algorithm SPLIT = new SplitAlgorithm();
    public final static Algorithm CIRCULAR = new CircularLayout();
    public final static Algorithm VORONOI = new VoronoiAlgorithm();
    public final static Algorithm TAG_CLOUD = new TagCloudAlgorithm();
    public final static Algorithm PIE = new PieAlgorithm();
    public final static Algorithm BAR = new BarAlgorithm();
    public final static Algorithm MATRIX = new MatrixAlgorithm();
    public final static Algorithm SUNBURST = new SunburstAlgorithm();
    public final static Algorithm ICICLE = new IcicleAlgorithm();

    private final List<Algorithm> algorithms = new ArrayList<Algorithm>();

    /**
     * All fourteen constants are registered here; the list order is the order getAlgorithms
     * reports.
     */
    private final static AlgorithmFactory instance = new AlgorithmFactory(BINARY_TREE, SLICE,
            SQUARIFIED, STRIP, PIVOT_BY_SPLIT_SIZE, SPLIT, CIRCULAR, VORONOI, BAR, PIE, SUNBURST, TAG_CLOUD, MATRIX, ICICLE);

    protected AlgorithmFactory(Algorithm... algorithms) {
        this.algorithms.addAll(Arrays.asList(algorithms));
    }

    public static AlgorithmFactory getInstance() {
        return instance;
    }

    public void add(Algorithm algorithm) {
        algorithms.add(algorithm);
    }

    public Algorithm getDefault() {
        return SQUARIFIED;
    }

    /**
     * Returns the registry list itself, so changes made through it, like add, affect later lookups
     * by get.
     */
    public List<Algorithm> getAlgorithms() {
        return algorithms;
    }

    /**
     * Compares against each algorithm's toString, so the first registered match wins; an unknown
     * name or null falls back to SQUARIFIED rather than returning null.
     */
    public Algorithm get(String s) {
        for (final Algorithm algorithm : algorithms) {
            if (algorithm.toString().equals(s)) {
                return algorithm;
            }
        }

        return getDefault();
    }

}
