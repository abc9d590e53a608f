/*
 * Computes all eigenvalues and eigenvectors of a real symmetric matrix in three steps that
 * eigenSymmetric runs in a fixed order. tred2 reduces the matrix to tridiagonal form with
 * Householder reflections, building the orthogonal transform in v and leaving the diagonal in d
 * and the subdiagonal in e. tql2 then runs implicit-shift QL iterations on that pair and rotates
 * the columns of v along with them. sortEigenpairs orders eigenvalues from largest to smallest and
 * swaps the matching columns of v.
 */
package edu.melnovex.ncdm.venn;

import static java.lang.Double.isNaN;
import static java.lang.Math.abs;
import static java.lang.Math.sqrt;

public class Eigen {

    private Eigen() {
    }

    /**
     * Results go into arrays the caller owns: d gets the eigenvalues, largest first, and column j
     * of v holds the eigenvector for d[j]. n comes from d.length and v must be at least n by n.
     * Only the lower triangle of matrix is read, and matrix itself is never written.
     */
    public static void eigenSymmetric(final double[][] matrix, final double[][] v, final double[] d) {
        final double[] e = new double[d.length];

        tred2(matrix, v, d, e); // tridiagonalize the matrix.
        tql2(v, d, e); // find eigenvalues and eigenvectors of tridiagonal matrix
        sortEigenpairs(d, v); // sort eigenvectors de-scending
    }

    private static void tred2(final double[][] matrix, final double[][] v, final double[] d, final double[] e) {

        final int n = d.length;

        for (int i = 0; i < n; i++) {
            for (int j = 0; j <= i; j++) {
                v[i][j] = matrix[i][j];
            }
        }

        if (n > 1) {
            for (int i = n - 1; i > 0; i--) {
                final int j = i - 1;

                double h = 0;
                double scale = 0;
                // With j == 0 (i == 1) scale stays 0, so row 1 needs no reflection and its single
                // lower entry goes straight to e[1].
                if (j > 0) {
                    for (int k = 0; k <= j; ++k) {
                        scale = scale + abs(v[i][k]);
                    }
                }
                if (scale == 0) {
                    e[i] = v[i][j];
                } else {
                    for (int k = 0; k <= j; k++) {
                        v[i][k] /= scale;
                        h += v[i][k] * v[i][k];
                    }
                    final double f = v[i][j];
                    // g takes the sign opposite to f, so f - g adds magnitudes and avoids
                    // cancellation; with f = 3 and h = 25, g = -5, h becomes 40 and v[i][j]
                    // becomes 8.
                    final double g = f < 0 ? sqrt(h) : -sqrt(h);
                    e[i] = scale * g;
                    h = h - f * g;
                    v[i][j] = f - g;
                    double f2 = 0;
                    for (int k = 0; k <= j; k++) {
                        // The scaled Householder vector is copied into column i above the
                        // diagonal, where the accumulation loop below reads it back.
                        v[k][i] = v[i][k] / (scale * h);
                        double g2 = 0;
                        for (int m = 0; m <= k; m++) {
                            g2 += v[k][m] * v[i][m];
                        }
                        final int index = k + 1;
                        if (j >= index) {
                            for (int m = index; m <= j; m++) {
                                g2 += v[m][k] * v[i][m];
                            }
                        }
                        e[k] = g2 / h;
                        f2 += e[k] * v[i][k];
                    }
                    final double hh = f2 / (h + h);
                    for (int k = 0; k <= j; k++) {
                        final double f3 = v[i][k];
                        final double g3 = e[k] - hh * f3;
                        e[k] = g3;
                        for (int m = 0; m <= k; m++) {
                            v[k][m] = v[k][m] - f3 * e[m] - g3 * v[i][m];
                        }
                    }
                    for (int k = 0; k <= j; k++) {
                        v[i][k] *= scale;
                    }
                }
                // d[i] holds h only as a flag: zero means no reflection was applied at step i, and
                // the accumulation loop then skips that step.
                d[i] = h;
            }
        }
        d[0] = 0;
        e[0] = 0;

        // Accumulate transformations.

        for (int i = 0; i < n; i++) {
            final int j = i - 1;
            if (d[i] != 0) {
                for (int k = 0; k <= j; k++) {
                    double sum = 0;
                    for (int m = 0; m <= j; m++) {
                        sum += v[i][m] * v[m][k];
                    }
                    for (int m = 0; m <= j; m++) {
                        v[m][k] -= sum * v[m][i];
                    }
                }
            }
            d[i] = v[i][i];
            v[i][i] = 1.0;
            if (j >= 0) {
                for (int k = 0; k <= j; ++k) {
                    v[i][k] = 0;
                    v[k][i] = 0;
                }
            }
        }
    }

    private static int tql2(final double[][] v, final double[] d, final double[] e) {

        final double eps = 1e-15;

        final int n = d.length;

        if (n == 1)
            return 0;

        // Shifts e down so e[i] is the subdiagonal between d[i] and d[i+1], and the last slot
        // becomes 0.
        for (int i = 1; i < n; i++) // shift input e+
            e[i - 1] = e[i];
        e[n - 1] = 0.0;

        int m = 0;
        for (int l = 0; l < n; l++) {

            // Find small subdiagonal element

            int iter = 0;
            do {
                for (int k = l; k < n; k++) {
                    m = k;
                    // A subdiagonal counts as zero when it falls below eps times its neighbours'
                    // magnitudes; the k == n - 1 test is checked first, so d[k + 1] is never read
                    // past the end.
                    if (k == n - 1 || abs(e[k]) <= eps * (abs(d[k]) + abs(d[k + 1]))) {
                        break;
                    }
                }

                final double p = d[l];
                if (m != l) {
                    // Returns the index l of the eigenvalue that has not converged after 30
                    // iterations; a normal finish returns 0.
                    if (iter == 30) {
                        return l;
                    }
                    iter = iter + 1;

                    // Compute implicit shift

                    double r, s, c;
                    double g = (d[l + 1] - p) / (2.0 * e[l]);
                    r = sqrt(g * g + 1.0);
                    final double tmp = e[l] / (g < 0 ? g - r : g + r);
                    g = d[m] - p + tmp;
                    double pp = 0;
                    s = c = 1.0;
                    // Implicit QL transformation.
                    for (int i = 1, mml = m - l; i <= mml; i++) {
                        final int mmi = m - i;
                        double f = s * e[mmi];
                        double b = c * e[mmi];
                        final int next = mmi + 1;
                        // Dividing by whichever of f and g is larger keeps the value under the
                        // square root between 1 and 2, so large values are never squared.
                        if (abs(f) >= abs(g)) {
                            c = g / f;
                            r = sqrt(c * c + 1.0);
                            e[next] = f * r;
                            s = 1.0 / r;
                            c = c * s;
                        } else {
                            s = f / g;
                            r = sqrt(s * s + 1.0);
                            e[next] = g * r;
                            c = 1.0 / r;
                            s = s * c;
                        }
                        g = d[next] - pp;
                        final double h = (d[mmi] - g) * s + 2.0 * c * b;
                        pp = s * h;
                        d[next] = g + pp;
                        g = c * h - b;

                        // Accumulate transformation.

                        for (int k = 0; k < n; k++) {
                            f = v[k][next];
                            v[k][next] = s * v[k][mmi] + c * f;
                            v[k][mmi] = c * v[k][mmi] - s * f;
                        }

                    }
                    d[l] = d[l] - pp;
                    e[l] = g;
                    e[m] = 0.0;
                }
            } while (m != l);
        }
        return 0;
    }

    /**
     * Sort eigenpairs, eigenvalues descending order, corresponding eigenvectors
     */
    private static void sortEigenpairs(final double[] d, final double[][] v) {
        // shell sort
        final int n = d.length;

        int inc = 1;

        // Gaps follow 1, 4, 13, 40 and so on; for n = 5, inc stops at 13 and the outer loop then
        // sorts with gaps 4 and 1, where gap 1 is a plain insertion sort.
        while (inc <= n) {
            inc = 3 * inc + 1;
        }

        while (inc > 2) {
            inc /= 3;
            for (int i = 0; i < n - inc; i++) {
                for (int j = i; j >= 0; j -= inc) {
                    // A NaN at j is always swapped to the higher index, so NaN eigenvalues move
                    // toward the end; each swap also exchanges columns j and j + inc of v so pairs
                    // stay matched.
                    if (d[j] < d[j + inc] || isNaN(d[j])) {
                        double temp = d[j];
                        d[j] = d[j + inc];
                        d[j + inc] = temp;

                        for (int k = 0; k < n; k++) {
                            temp = v[k][j];
                            v[k][j] = v[k][j + inc];
                            v[k][j + inc] = temp;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }
}
