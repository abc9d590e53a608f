package com.daltevex.treemap;

/**
 * Transforms a size value before the layout uses it. min and max are the size field's smallest and
 * largest values over the whole model.
 */
public interface Scale {
    /**
     * The result is the size the layout shares out in place of value.
     */
    double transform(double value, double min, double max);
}
