package com.daltevex.treemap.voronoi;

/**
 * A random number generator interface
 */
public interface VoronoiRandom {

    /**
     * Returns the next double in the sequence
     *
     * @return the next double in a sequence
     */
    double nextDouble();

    /**
     * Resets the random sequence to its initial state
     */
    void reset();

}
