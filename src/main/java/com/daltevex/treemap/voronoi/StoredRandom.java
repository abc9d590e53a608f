package com.daltevex.treemap.voronoi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

/**
 * An implementation of the VoronoiRandom interface that replays a fixed
 * sequence of random values. The values are generated from the given seed and
 * stored in a file named after the seed and the count; if that file already
 * exists, the values are read from it instead.
 */

public class StoredRandom implements VoronoiRandom {

  private double[] values;
  int index = 0;

  /**
   * The same seed and count always give the same file name, so later runs replay the stored
   * sequence.
   */
  public StoredRandom(int seed, int count) {
    String filename = "Randoms_seed_" + seed + '_' + count + "_values.doubleArray";
    File file = new File(filename);
    if (!file.exists()) {
      try {
        Random r = new Random(seed);
        values = new double[count];
        for (int i = 0; i < count; i++) {
          values[i] = r.nextDouble();
        }
        try (FileOutputStream fos = new FileOutputStream(file);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
          oos.writeObject(values);
        }
      }
      catch (IOException e) {
        e.printStackTrace();
        // A partly written file is removed, so later runs do not read it.
        file.delete();
      }
    }
    else {
      try (FileInputStream fis = new FileInputStream(file);
           ObjectInputStream ois = new ObjectInputStream(fis)) {
        values = (double[]) ois.readObject();
      }
      catch (Exception e) {
        // If reading fails values stays null and nextDouble will throw.
        e.printStackTrace();
      }
    }
  }


  @Override
  public double nextDouble() {
    // The index wraps, so after count calls the sequence repeats from the start; a count of 0
    // makes every call fail.
    double d = values[index];
    index++;
    index %= values.length;
    return d;
  }

  @Override
  public void reset() {
    index = 0;
  }
}
