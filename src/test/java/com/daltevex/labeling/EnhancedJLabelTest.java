/*
 * Checks EnhancedJLabel against a desired size that is smaller than its text. Word wrap is
 * expected to grow taller as the desired width shrinks, and clipping is expected to keep a set
 * minimum of characters even below that width. The second test paints into a transparent image and
 * finds the right-most column with any ink.
 */
package com.daltevex.labeling;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class EnhancedJLabelTest {
    /**
     * A fixed font, so that the widths measured after painting match the painted text.
     */
    private final Font font = new Font(Font.DIALOG, Font.PLAIN, 12);

    @Test
    public void wordWrapGetsTallerAtANarrowDesiredWidth() {
        EnhancedJLabel label = new EnhancedJLabel();
        label.setFont(font);
        label.setText("a long label text that takes several lines when the cell is narrow");
        label.setRendering(EnhancedJLabel.Rendering.WordWrap);
        label.setDesiredSize(new Dimension(2000, 50));
        Dimension wide = label.getPreferredSize();
        label.setDesiredSize(new Dimension(80, 50));
        Dimension narrow = label.getPreferredSize();
        // At width 80 the text is expected to take at least three times the height it takes at
        // width 2000, and to be no wider than 80.
        assertTrue(wide + " " + narrow, narrow.height >= 3 * wide.height && narrow.width <= 80);
    }

    @Test
    public void clipKeepsTheMinimumCharacters() {
        EnhancedJLabel label = new EnhancedJLabel();
        label.setFont(font);
        label.setForeground(Color.BLACK);
        label.setHorizontalAlignment(EnhancedJLabel.LEFT);
        label.setText("Headers");
        label.setMinimumCharactersToDisplay(3);
        // A desired width of 5 is narrower than any character, so only the minimum of 3 decides
        // how much is shown, while the real size of 200 leaves room for the whole word.
        label.setDesiredSize(new Dimension(5, 20));
        label.setSize(200, 20);
        BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        label.paint(g);
        g.dispose();

        int right = -1;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The image starts fully transparent, so a non-zero alpha byte marks painted ink
                // and right ends at the last inked column.
                if ((image.getRGB(x, y) >>> 24) != 0) {
                    right = x;
                }
            }
        }
        FontMetrics fm = label.getFontMetrics(font);
        // "Hea..." is painted: more than the desired width, less than the whole text.
        assertTrue("ink ends at " + right, right >= fm.stringWidth("Hea") && right < fm.stringWidth("Hea..."));
    }
}
