package com.daltevex.treemap.voronoi.debug;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Shows one shared window. It is created and made visible when the class is first used and always
 * draws the last shape passed in.
 */
public class ShapeRenderer {
    private static JFrame frame = new JFrame();

    private static Shape shape;

    static {
        frame.getContentPane().add(new JPanel() {
            @Override
            public void paint(Graphics g) {
                // Nothing is drawn before render has stored a shape.
                if (shape != null) {
                    ((Graphics2D) g).draw(shape);
                }
            }
        });
        frame.setVisible(true);
    }


    public static String render(Shape shape) {
        ShapeRenderer.shape = shape;
        Rectangle bounds = shape.getBounds();
        Dimension d = bounds.getSize();

        int borderWidthX = 10;
        int headerHeightY = 30;
        // Sized to reach the shape's far edges, since it is drawn at its own position, plus room
        // for the border and title bar.
        frame.setSize(bounds.x + d.width + borderWidthX, bounds.y + d.height + headerHeightY);
        frame.repaint();
        return shape.toString();
    }
}
