package com.daltevex.treemap.voronoi;

import java.util.Random;

/**
 * An implementation of the VoronoiRandom interface that replays a fixed
 * sequence of random values, generated in memory from the given seed.
 */
public class PrecomputedRandom implements VoronoiRandom {

  private final double[] values;
  private int index = 0;

  public PrecomputedRandom(int seed, int count) {
    // The same seed always gives the same sequence.
    Random r = new Random(seed);
    values = new double[count];
    for (int i = 0; i < count; i++) {
      values[i] = r.nextDouble();
    }
  }

  @Override
  public double nextDouble() {
    // After count calls the sequence repeats from the start.
    double d = values[index];
    index++;
    index %= values.length;
    return d;
  }

  @Override
  public void reset() {
    // The next call returns the first value again.
    index = 0;
  }
}
