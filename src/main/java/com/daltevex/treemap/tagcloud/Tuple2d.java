/*
 * A mutable pair of doubles with in-place arithmetic; every operation overwrites this tuple's own
 * fields.
 */
package com.daltevex.treemap.tagcloud;

public class Tuple2d {

    public double x,y;

    public Tuple2d() {

    }

    public Tuple2d(double x, double y) {
        this.x=x;
        this.y=y;
    }

    public Tuple2d(Tuple2d t1) {
        x=t1.x;
        y=t1.y;
    }

    public void set(double x1, double y1) {
        x=x1;
        y=y1;
    }

    public void set(Tuple2d t1) {
        x=t1.x;
        y=t1.y;
    }

    /**
     * Stores t1 minus t2 in this tuple. The arguments are only read, so this tuple may also be one
     * of them.
     */
    public void sub(Tuple2d t1, Tuple2d t2) {
        x = t1.x - t2.x;
        y = t1.y - t2.y;
    }

    public void sub(Tuple2d t1) {
        x -= t1.x;
        y -= t1.y;
    }

    public void add(Tuple2d t1) {
        x += t1.x;
        y += t1.y;
    }

    /**
     * Rounds each coordinate to three decimals.
     */
    public String toString() {
        return String.format("(%.3f, %.3f)", x, y);
    }

    public void scale(double v) {
        this.x *= v;
        this.y *= v;
    }

}
