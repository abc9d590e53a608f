/*
 * Shades a tree-map cell as a lit curved surface. Four coefficients describe the surface; the two
 * constructors build them either from scratch or by adding this cell's ridge onto a parent's, so
 * nested cells accumulate bumps. shadeRaster evaluates, at each pixel center, the cosine between
 * the surface normal and the model's normalized light direction and writes RGB triples into a
 * raster. shadeColor evaluates the same formula once, at the cell's center, and returns one color.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.image.WritableRaster;

/**
 * LightShader is encapsulates the computation of colors for a given 3D light
 * source.
 *
 */
class LightShader {
    /**
     * Indexes 0 and 1 hold the x and y quadratic terms and indexes 2 and 3 the linear ones, so the
     * surface height is c0*x*x + c2*x + c1*y*y + c3*y.
     */
    private final double[] coefficients = new double[4];

    public LightShader(TreeMapModel treeMapModel, int x, int absoluteX, int width, int y, int absoluteY, int height) {
        // Ridge height scales with the light source height setting; a cell with no width or height
        // gets a factor of 0 instead of a division by zero.
        double reflectionIntensity = 4 * treeMapModel.getSettings().getLightSourceHeight();
        double xFactor = (width <= 0 ? 0 : reflectionIntensity / (double) width);
        // Worked: width 100 and light height 1 give factor 0.04; with x + absoluteX = 120 the x
        // terms are -0.04 and 4.8, a parabola peaking at 60.
        coefficients[2] = xFactor * (absoluteX + x);
        coefficients[0] = -xFactor;

        double yFactor = (height <= 0 ? 0 : reflectionIntensity / (double) height);
        coefficients[3] = yFactor * (absoluteY + y);
        coefficients[1] = -yFactor;
    }

    public LightShader(LightShader parentLightShader, TreeMapModel treeMapModel, int x, int absoluteX, int width, int y, int absoluteY, int height) {
        // With a null parent the coefficients stay zero, a flat surface that shades every pixel
        // alike.
        if (parentLightShader != null) {
            double reflectionIntensity = 4 * treeMapModel.getSettings().getLightSourceHeight();
            double xFactor = (width <= 0 ? 0 : reflectionIntensity / (double) width);
            // This cell's ridge is added to the parent's, so each nesting level contributes
            // another bump.
            coefficients[2] = parentLightShader.coefficients[2] + xFactor * (absoluteX + x);
            coefficients[0] = parentLightShader.coefficients[0] - xFactor;

            double yFactor = (height <= 0 ? 0 : reflectionIntensity / (double) height);
            coefficients[3] = parentLightShader.coefficients[3] + yFactor * (absoluteY + y);
            coefficients[1] = parentLightShader.coefficients[1] - yFactor;
        }
    }

    /**
     * data must hold at least width*height*3 ints; it is filled row by row with RGB triples.
     */
    public void shadeRaster(TreeMapModel treeMapModel, Color color, int x, int y, int width, int height, WritableRaster writableRaster, int[] data) {
        if (color != null) {
            int yMax = y + height;
            int xMax = x + width;

            double originalRed = (double)color.getRed();
            double originalGreen = (double)color.getGreen();
            double originalBlue = (double)color.getBlue();

            double lightSourceAmbient = treeMapModel.getSettings().getLightSourceAmbient();
            // The diffuse weight is what the ambient leaves, so ambient 0.3 gives diffuse 0.7.
            double lightSourceDiffuse = 1.0d - treeMapModel.getSettings().getLightSourceAmbient();
            double lightSourceNormalizedX = treeMapModel.getNormalizedLightSourceX();
            double lightSourceNormalizedY = treeMapModel.getNormalizedLightSourceY();
            double lightSourceNormalizedZ = treeMapModel.getNormalizedLightSourceZ();

            double a0x2 = 2 * coefficients[0];
            double a1x2 = 2 * coefficients[1];
            double a2 = coefficients[2];
            double a3 = coefficients[3];

            assert !Double.isInfinite(a0x2) : a0x2;
            assert !Double.isInfinite(a1x2) : a1x2;
            assert !Double.isInfinite(a2) : a2;
            assert !Double.isInfinite(a3) : a3;

            int pos = 0;

            for (int yi = y; yi < yMax; yi++) {
                // The negated y slope at the pixel center (yi + 0.5) is the normal's y component;
                // it depends only on the row, so it is computed once per row.
                double dy = -(a1x2 * ((double)yi + 0.5d) + a3);

                for (int xi = x; xi < xMax; xi++) {
                    double dx = -(a0x2 * ((double)xi + 0.5d) + a2);

                    // Cosine of the angle between normal (dx, dy, 1) and the light direction,
                    // capped at 1, weighted by diffuse, plus ambient, clamped to 0..1; a flat spot
                    // with light z 0.8 and ambient 0.3 gives 0.7*0.8+0.3 = 0.86.
                    double shade = Math.min(1.0d,
                            Math.max(0.0d,
                            lightSourceDiffuse * Math.min(1.0d, (dx * lightSourceNormalizedX + dy * lightSourceNormalizedY + lightSourceNormalizedZ) / Math.sqrt(dx * dx + dy * dy + 1))
                            + lightSourceAmbient));
                    assert shade <= 1.0d : shade + ", " + dx + ", " + dy + ", " + a1x2 + ", " + a2 + ", " + color;

                    // Truncation, so a channel of 255 at shade 0.86 becomes 219.
                    int red = (int)(originalRed * shade);
                    int green = (int)(originalGreen * shade);
                    int blue = (int)(originalBlue * shade);

                    data[pos] = red;
                    data[pos + 1] = green;
                    data[pos + 2] = blue;
                    pos += 3;
                }
            }

            // Pixels go to the raster starting at its origin; x and y serve only as surface
            // coordinates.
            writableRaster.setPixels(0, 0, width, height, data);
        }
    }

    public Color shadeColor(TreeMapModel treeMapModel, Color color, int x, int y, int width, int height) {
        if (color != null) {
            int yMax = y + height;
            int xMax = x + width;

            double originalRed = (double)color.getRed();
            double originalGreen = (double)color.getGreen();
            double originalBlue = (double)color.getBlue();

            double lightSourceAmbient = treeMapModel.getSettings().getLightSourceAmbient();
            double lightSourceDiffuse = 1.0d - treeMapModel.getSettings().getLightSourceAmbient();
            double lightSourceNormalizedX = treeMapModel.getNormalizedLightSourceX();
            double lightSourceNormalizedY = treeMapModel.getNormalizedLightSourceY();
            double lightSourceNormalizedZ = treeMapModel.getNormalizedLightSourceZ();

            double a0x2 = 2 * coefficients[0];
            double a1x2 = 2 * coefficients[1];
            double a2 = coefficients[2];
            double a3 = coefficients[3];

            assert !Double.isInfinite(a0x2) : a0x2;
            assert !Double.isInfinite(a1x2) : a1x2;
            assert !Double.isInfinite(a2) : a2;
            assert !Double.isInfinite(a3) : a3;

            // One shade for the whole cell, taken at the integer center: x 10 with width 20 gives
            // xc 20.
            int yc = (y + yMax) / 2;
            int xc = (x + xMax) / 2;

            double dx = -(a0x2 * ((double)xc + 0.5d) + a2);
            double dy = -(a1x2 * ((double)yc + 0.5d) + a3);

            double shade = Math.min(1.0d,
                    Math.max(0.0d,
                    lightSourceDiffuse * Math.min(1.0d, (dx * lightSourceNormalizedX + dy * lightSourceNormalizedY + lightSourceNormalizedZ) / Math.sqrt(dx * dx + dy * dy + 1))
                    + lightSourceAmbient));

            return new Color((int)(originalRed * shade),
                    (int)(originalGreen * shade),
                    (int)(originalBlue * shade));
        } else {
            // A null color yields null instead of a shaded color.
            return null;
        }
    }
}
