/*
 * Checks eigenSymmetric on a symmetric 3x3 matrix: the eigenvalues come back in d largest first,
 * and column k of v is an eigenvector for d[k].
 */
package edu.melnovex.ncdm.venn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EigenTest {

    @Test
    public void eigenvaluesComeLargestFirstWithTheirVectors() {
        // The block {{2, 1}, {1, 2}} has eigenvalues 3 and 1; the separate diagonal 5 is the
        // largest.
        final double[][] matrix = {{2, 1, 0}, {1, 2, 0}, {0, 0, 5}};
        final double[][] v = new double[3][3];
        final double[] d = new double[3];
        Eigen.eigenSymmetric(matrix, v, d);
        assertArrayEquals(new double[] {5, 3, 1}, d, 1e-12);
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < 3; i++) {
                double product = 0;
                for (int j = 0; j < 3; j++) {
                    product += matrix[i][j] * v[j][k];
                }
                // Row i of the matrix times column k must equal d[k] times entry i of that column.
                assertEquals(d[k] * v[i][k], product, 1e-12);
            }
        }
    }
}
