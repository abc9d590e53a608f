package com.daltevex.treemap.voronoi;

/**
 * The average of the last values added, up to a fixed window.
 */
public class MovingAverager {

  private final double[] values;
  private int count = 0;
  private int next = 0;
  private double sum = 0.0;

  public MovingAverager(int window) {
    // window must be at least 1; with an empty array add throws.
    values = new double[window];
  }

  /**
   * Once the window is full, each value replaces the oldest one.
   */
  public void add(double value) {
    // Slots start at 0, so until the window fills, the subtracted value adds nothing.
    sum += value - values[next];
    values[next] = value;
    next = (next + 1) % values.length;
    count = Math.min(count + 1, values.length);
  }

  /**
   * Example: window 2 after adding 1, 2 and 4 gives 3. Before any value it gives 0.
   */
  public double getAverage() {
    return count == 0 ? 0.0 : sum / count;
  }
}
