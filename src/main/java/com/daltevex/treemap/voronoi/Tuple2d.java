package com.daltevex.treemap.voronoi;

/**
 * A mutable pair of double coordinates; all operations change this instance in place.
 */
public class Tuple2d {

    /**
     * The x coordinate.
     */
    public double x;

    /**
     * The y coordinate.
     */
    public double y;

    /**
     * Constructs and initializes a Tuple2d to (0,0).
     */
    public Tuple2d() {
    }

    /**
     * Constructs and initializes a Tuple2d from the specified xy coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public Tuple2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Constructs a new tuple with the same values as the Tuple2d parameter.
     *
     * @param t1 the tuple to be copied
     */
    public Tuple2d(Tuple2d t1) {
        x = t1.x;
        y = t1.y;
    }

    /**
     * Sets the value of this tuple to the specified xy coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the value of this tuple to the value of tuple tuple1.
     *
     * @param tuple1 the tuple to be copied
     */
    public void set(Tuple2d tuple1) {
        x = tuple1.x;
        y = tuple1.y;
    }

    /**
     * Computes the difference of two Tuple2d objects.<br/>
     * The result of this method is assigned to this object.
     *
     * @param tuple1 The first vector for the subtraction.
     * @param tuple2 The second vector for the subtraction.
     */
    public void sub(Tuple2d tuple1, Tuple2d tuple2) {
        // Either argument may be this object, since each coordinate is read before it is written.
        x = tuple1.x - tuple2.x;
        y = tuple1.y - tuple2.y;
    }

    /**
     * Subtracts another Tuple2d from this object.<br/>
     * This object is modified due to the subtraction.
     *
     * @param tuple The Tuple2d which has to be subtracted from this one.
     */
    public void sub(Tuple2d tuple) {
        x -= tuple.x;
        y -= tuple.y;
    }

    /**
     * Adds another Tuple2d to this object.<br/>
     * This object is modified due to the addition.
     *
     * @param tuple The Tuple2d which has to be added to this one.
     */
    public void add(Tuple2d tuple) {
        x += tuple.x;
        y += tuple.y;
    }

    @Override
    public String toString() {
        // Three decimals only, so nearby values can print the same.
        return String.format("(%.3f, %.3f)", x, y);
    }

    /**
     * Scales the x and the y coordinate of this Tuple2d object by the given
     * scale.
     *
     * @param scale The factor by which the x and y coordinates are multiplied.
     */
    public void scale(double scale)  {
        x *= scale;
        y *= scale;
    }

}
