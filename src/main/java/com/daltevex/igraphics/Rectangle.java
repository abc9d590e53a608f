/*
 * A mutable box with public int fields. Its toString shows position then size, for example
 * Rectangle[2, 3, 10 x 4].
 */
package com.daltevex.igraphics;

/**
 * A rectangle of screen pixels without java.awt, as java.awt.Rectangle.
 */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Rectangle[" + x + ", " + y + ", " + width + " x " + height + ']';
    }
}
