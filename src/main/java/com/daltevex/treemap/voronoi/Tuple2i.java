package com.daltevex.treemap.voronoi;

/**
 * A mutable pair of int coordinates; operations change this instance in place and int arithmetic
 * wraps on overflow.
 */
public class Tuple2i {

    /**
     * The x coordinate.
     */
    public int x;

    /**
     * The y coordinate.
     */
    public int y;

    /**
     * Constructs and initializes a Tuple2i to (0,0).
     */
    public Tuple2i() {
    }

    /**
     * Constructs and initializes a Tuple2i from the specified xy coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public Tuple2i(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Constructs a new tuple with the same values as the Tuple2i parameter.
     *
     * @param t1 the tuple to be copied
     */
    public Tuple2i(Tuple2i t1) {
        x = t1.x;
        y = t1.y;
    }

    /**
     * Sets the value of this tuple to the specified xy coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the value of this tuple to the value of tuple tuple1.
     *
     * @param tuple1 the tuple to be copied
     */
    public void set(Tuple2i tuple1) {
        x = tuple1.x;
        y = tuple1.y;
    }

    /**
     * Computes the difference of two Tuple2i objects.<br/>
     * The result of this method is assigned to this object.
     *
     * @param tuple1 The first vector for the subtraction.
     * @param tuple2 The second vector for the subtraction.
     */
    public void sub(Tuple2i tuple1, Tuple2i tuple2) {
        // Either argument may be this object, since each coordinate is read before it is written.
        x = tuple1.x - tuple2.x;
        y = tuple1.y - tuple2.y;
    }

    /**
     * Subtracts another Tuple2i from this object.<br/>
     * This object is modified due to the subtraction.
     *
     * @param tuple The Tuple2i which has to be subtracted from this one.
     */
    public void sub(Tuple2i tuple) {
        x -= tuple.x;
        y -= tuple.y;
    }

    /**
     * Adds another Tuple2i to this object.<br/>
     * This object is modified due to the addition.
     *
     * @param tuple The Tuple2i which has to be added to this one.
     */
    public void add(Tuple2i tuple) {
        x += tuple.x;
        y += tuple.y;
    }

    @Override
    public String toString() {
        return String.format("(%d, %d)", x, y);
    }

    /**
     * Scales the x and the y coordinate of this Tuple2i object by the given
     * scale; the results are truncated to integers.
     *
     * @param scale The factor by which the x and y coordinates are multiplied.
     */
    public void scale(double scale)  {
        // The compound assignment truncates toward zero, for example 3 scaled by 0.5 gives 1 and
        // -3 gives -1.
        x *= scale;
        y *= scale;
    }

}
