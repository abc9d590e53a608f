/*
 * Computes start + fraction * (end - start) into res; fraction 0.25 between 0 and 8 gives 2.
 */
package com.daltevex.treemap.tagcloud;

public class Interpolator {

    public static void getInterpolated(Tuple2d startPoint, Tuple2d endPoint, double fraction,
                                       Tuple2d res) {
        res.set(endPoint);
        res.sub(startPoint);
        res.scale(fraction);
        res.add(startPoint);
    }
}
