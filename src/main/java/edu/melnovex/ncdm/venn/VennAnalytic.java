package edu.melnovex.ncdm.venn;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

import edu.melnovex.ncdm.venn.data.VennData;

import java.awt.geom.Ellipse2D;
import java.util.BitSet;

/**
 * Lays out a Venn diagram with circles. Each set gets a circle whose area is its size. For each
 * pair of sets the size of their intersection gives the distance at which the two circles
 * overlap by that area: touching from outside for disjoint sets, touching from inside (or closer)
 * for a set inside the other. Classical scaling of these distances gives the starting centres;
 * gradient descent then lowers the squared gaps between the centres' distances and the wanted
 * ones. Deterministic: the same data gives the same diagram.
 */
public class VennAnalytic {

    private static final int MAX_STEPS = 1000;

    public VennDiagram compute(final VennData data) {
        final int n = data.getSetNames().size();

        final double[] size = new double[n];
        final double[][] common = new double[n][n];
        for (final BitSet sets : data.getMemberships().values()) {
            // Each membership counts once for every set it is in and once for every pair of those
            // sets.
            for (int i = sets.nextSetBit(0); i >= 0; i = sets.nextSetBit(i + 1)) {
                size[i]++;
                for (int j = sets.nextSetBit(i + 1); j >= 0; j = sets.nextSetBit(j + 1)) {
                    common[i][j]++;
                    common[j][i]++;
                }
            }
        }

        final double[] radius = new double[n];
        for (int i = 0; i < n; i++) {
            // Area πr² equals the size: size π gives radius 1, size 0 gives radius 0.
            radius[i] = sqrt(size[i] / PI);
        }

        // target: the wanted distance of the centres. free: the sign of a gap that costs nothing
        // (disjoint sets may lie farther apart, a set inside another may lie closer in).
        final double[][] target = new double[n][n];
        final int[][] free = new int[n][n];
        double norm = 0;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                // Disjoint sets: circles touch from outside, and a larger distance costs nothing
                // (free 1).
                if (common[i][j] == 0) {
                    target[i][j] = radius[i] + radius[j];
                    free[i][j] = 1;
                } else if (common[i][j] >= min(size[i], size[j])) {
                    target[i][j] = abs(radius[i] - radius[j]);
                    free[i][j] = -1;
                } else {
                    // Partial overlap keeps free 0, so a gap either way costs.
                    target[i][j] = distanceForOverlap(radius[i], radius[j], common[i][j]);
                }
                target[j][i] = target[i][j];
                // norm puts the reported mismatch on a scale independent of the sizes; it is 0
                // only if every radius is 0.
                norm += (radius[i] + radius[j]) * (radius[i] + radius[j]);
            }
        }

        double[][] centres = classicalScaling(target);
        double mismatch = mismatch(centres, target, free, null);
        // The step grows by 1.2 after each success and halves after each failure. The loop ends
        // after 1000 steps, at mismatch 0, or at a step below 1e-12.
        double step = 0.1;
        for (int k = 0; k < MAX_STEPS && mismatch > 0 && step > 1e-12; k++) {
            // A fresh array on each step, because mismatch adds into the gradient.
            final double[][] gradient = new double[2][n];
            mismatch(centres, target, free, gradient);
            final double[][] moved = new double[2][n];
            for (int i = 0; i < n; i++) {
                moved[0][i] = centres[0][i] - step * gradient[0][i];
                moved[1][i] = centres[1][i] - step * gradient[1][i];
            }
            final double movedMismatch = mismatch(moved, target, free, null);
            if (movedMismatch < mismatch) {
                centres = moved;
                mismatch = movedMismatch;
                step *= 1.2;
            } else {
                step *= 0.5;
            }
        }

        final Ellipse2D.Double[] circles = new Ellipse2D.Double[n];
        for (int i = 0; i < n; i++) {
            circles[i] = new Ellipse2D.Double(centres[0][i] - radius[i], centres[1][i] - radius[i],
                    2 * radius[i], 2 * radius[i]);
        }
        return new VennDiagram(data.getSetNames(), circles, norm > 0 ? mismatch / norm : 0);
    }

    /**
     * Returns the sum of the squared gaps over all pairs and, when gradient is not null, adds its
     * gradient with respect to the centres into it.
     */
    private static double mismatch(final double[][] centres, final double[][] target, final int[][] free,
            final double[][] gradient) {
        double sum = 0;
        final int n = target.length;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                final double dx = centres[0][i] - centres[0][j];
                final double dy = centres[1][i] - centres[1][j];
                final double distance = sqrt(dx * dx + dy * dy);
                double gap = distance - target[i][j];
                // A gap towards the free side is set to 0 and adds neither cost nor gradient.
                if (gap * free[i][j] > 0) {
                    gap = 0;
                }
                sum += gap * gap;
                if (gradient != null && gap != 0) {
                    // Centres on the same spot are pushed apart along x.
                    final double ux = distance > 0 ? dx / distance : 1;
                    final double uy = distance > 0 ? dy / distance : 0;
                    // d(gap²)/d(centre i) = 2·gap·(unit vector from j to i); j gets the opposite.
                    gradient[0][i] += 2 * gap * ux;
                    gradient[1][i] += 2 * gap * uy;
                    gradient[0][j] -= 2 * gap * ux;
                    gradient[1][j] -= 2 * gap * uy;
                }
            }
        }
        return sum;
    }

    /**
     * Classical (Torgerson) scaling: the top two eigenvectors of the double-centred matrix of
     * squared distances, scaled by the roots of their eigenvalues, as x and y.
     */
    private static double[][] classicalScaling(final double[][] distance) {
        final int n = distance.length;
        final double[][] centres = new double[2][n];
        if (n == 0) {
            return centres;
        }
        final double[] rowMean = new double[n];
        double mean = 0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // rowMean holds the row means of the squared distances, and mean the grand mean.
                rowMean[i] += distance[i][j] * distance[i][j] / n;
            }
            mean += rowMean[i] / n;
        }
        final double[][] b = new double[n][n];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                b[i][j] = -0.5 * (distance[i][j] * distance[i][j] - rowMean[i] - rowMean[j] + mean);
            }
        }
        final double[][] v = new double[n][n];
        final double[] d = new double[n];
        Eigen.eigenSymmetric(b, v, d);
        // A negative eigenvalue is cut to 0, which puts every centre at 0 on that axis. With n = 1
        // only x is set, and y stays 0.
        for (int axis = 0; axis < min(2, n); axis++) {
            final double scale = sqrt(max(d[axis], 0));
            for (int i = 0; i < n; i++) {
                centres[axis][i] = v[i][axis] * scale;
            }
        }
        return centres;
    }

    /**
     * The distance of the centres at which circles of radii r1 and r2 overlap by the given area,
     * for an area between 0 and the smaller circle's, found by bisection.
     */
    private static double distanceForOverlap(final double r1, final double r2, final double overlap) {
        // near is the distance at which the smaller circle lies fully inside; far is the distance
        // at which the circles touch. The lens area falls as the distance grows.
        double near = abs(r1 - r2);
        double far = r1 + r2;
        // 60 halvings shrink the interval far below double precision.
        for (int k = 0; k < 60; k++) {
            final double middle = (near + far) / 2;
            if (lensArea(r1, r2, middle) > overlap) {
                near = middle;
            } else {
                far = middle;
            }
        }
        return (near + far) / 2;
    }

    /** The area of the intersection of two circles whose centres lie d apart, |r1 - r2| < d < r1 + r2. */
    private static double lensArea(final double r1, final double r2, final double d) {
        final double cos1 = (d * d + r1 * r1 - r2 * r2) / (2 * d * r1);
        final double cos2 = (d * d + r2 * r2 - r1 * r1) / (2 * d * r2);
        // Rounding can push the cosines past ±1, where acos gives NaN; hence the clamp.
        final double a1 = r1 * r1 * acos(max(-1, min(1, cos1)));
        final double a2 = r2 * r2 * acos(max(-1, min(1, cos2)));
        // The root is 4 times the area of the triangle with sides d, r1, r2 (Heron's formula).
        // Half of it is the kite of both centres and both crossing points.
        final double kite = sqrt(max(0, (-d + r1 + r2) * (d + r1 - r2) * (d - r1 + r2) * (d + r1 + r2)));
        // Example: r1 = r2 = d = 1 gives 2π/3 − √3/2 ≈ 1.228.
        return a1 + a2 - kite / 2;
    }
}
