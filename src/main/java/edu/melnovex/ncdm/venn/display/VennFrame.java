/*
 * Draws a computed Venn diagram in a window that keeps it fitted to its size. The constructor
 * builds a panel whose paintComponent hands the panel's current width and height to paintDiagram
 * on every repaint, so the drawing follows resizes. paintDiagram takes the union of the circles'
 * bounds, scales it by one factor to fit inside the margin, and centres it. It then fills and
 * outlines each circle in its own hue, and writes the names in a second pass.
 */
package edu.melnovex.ncdm.venn.display;

import edu.melnovex.ncdm.venn.VennDiagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A window that shows a Venn diagram: each set's circle translucent, labelled with its name, the
 * whole scaled to fit the window.
 */
public class VennFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Pixels kept clear on each side; the scale fits the diagram into the width and height minus
     * twice this.
     */
    private static final int MARGIN = 20;

    /** Builds the window and shows it. */
    public VennFrame(final VennDiagram diagram) {
        super("Venn diagram");
        // Closing disposes only this window rather than ending the program.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final JPanel panel = new JPanel() {

            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(final Graphics g) {
                super.paintComponent(g);
                paintDiagram((Graphics2D) g, diagram, getWidth(), getHeight());
            }
        };
        panel.setBackground(Color.WHITE);
        // pack() below sizes the frame from this preferred size, so it has to be set first.
        panel.setPreferredSize(new Dimension(600, 500));
        add(panel);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private static void paintDiagram(final Graphics2D g, final VennDiagram diagram, final int width,
            final int height) {
        final Ellipse2D.Double[] circles = diagram.getCircles();
        // With no circles there are no bounds to start from, and circles[0] would throw.
        if (circles.length == 0) {
            return;
        }
        // Starting from the first circle's bounds, rather than an empty rectangle, keeps the union
        // from taking in the origin.
        final Rectangle2D bounds = circles[0].getBounds2D();
        for (final Ellipse2D.Double circle : circles) {
            bounds.add(circle.getBounds2D());
        }
        // The smaller ratio makes the diagram fit both ways with one scale, so circles stay round:
        // bounds 10 by 5 in a 600 by 500 panel give min(560/10, 460/5) = min(56, 92) = 56.
        final double scale = Math.min((width - 2 * MARGIN) / bounds.getWidth(),
                (height - 2 * MARGIN) / bounds.getHeight());
        // Centre the scaled diagram in the window.
        final double left = (width - scale * bounds.getWidth()) / 2 - scale * bounds.getX();
        // Subtracting the scaled bounds origin moves the bounds' top edge onto the centred
        // position: with scale 56 and bounds 5 high starting at y = -2 in a 500-high panel, top =
        // 110 + 112 = 222, so data y = -2 lands at pixel 110.
        final double top = (height - scale * bounds.getHeight()) / 2 - scale * bounds.getY();

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(1.5f));
        // Screen circles are kept so that the label pass can use their centres.
        final Ellipse2D.Double[] shown = new Ellipse2D.Double[circles.length];
        for (int i = 0; i < circles.length; i++) {
            final Ellipse2D.Double c = circles[i];
            shown[i] = new Ellipse2D.Double(left + scale * c.x, top + scale * c.y, scale * c.width,
                    scale * c.height);
            // Hues are spaced evenly by index: with four circles, i/4 gives 0, 0.25, 0.5 and 0.75.
            final Color color = Color.getHSBColor((float) i / circles.length, 0.7f, 0.85f);
            // Alpha 90 of 255 makes the fills translucent, so overlapping circles show through one
            // another.
            g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 90));
            g.fill(shown[i]);
            g.setColor(color.darker());
            g.draw(shown[i]);
        }
        // Labels last, so that no circle covers them.
        g.setColor(Color.BLACK);
        final FontMetrics metrics = g.getFontMetrics();
        for (int i = 0; i < circles.length; i++) {
            // Names pair with circles by index, so the list needs at least as many names as there
            // are circles.
            final String name = diagram.getNames().get(i);
            // Subtracting half the text width centres it across; putting the baseline half an
            // ascent below the centre puts the letters roughly at mid-height.
            g.drawString(name, (float) (shown[i].getCenterX() - metrics.stringWidth(name) / 2.0),
                    (float) (shown[i].getCenterY() + metrics.getAscent() / 2.0));
        }
    }
}
