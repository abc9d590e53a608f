package com.daltevex.labeling;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicHTML;

/**
 * A label that fits its text into a desired size, by clipping it or by wrapping it at word
 * boundaries, and that can paint a glow or a shadow behind the text for contrast. The effect is
 * painted in the background colour at the effect opacity, and only when a background colour is
 * set on the label itself.
 * <p>
 * Only plain text is laid out here. HTML text and labels with an icon are painted by JLabel.
 */
@SuppressWarnings("serial")
public class EnhancedJLabel extends JLabel {

    /**
     * Appended after clipped text, and its width counts toward the fit.
     */
    private static final String ELLIPSIS = "...";

    /**
     * What is painted behind the text.
     */
    public enum Effect {
        /** A shadow one pixel down and to the right. */
        Emphasize,
        /** A halo around every glyph. */
        Glow
    }

    /**
     * How text wider than the desired width is shown.
     */
    public enum Rendering {
        /** One line, cut and ended with an ellipsis. */
        Clip,
        /** Several lines, broken between words. */
        WordWrap
    }

    private Effect effect;
    /**
     * Clip by default, so the label stays on one line until WordWrap is chosen.
     */
    private Rendering rendering = Rendering.Clip;
    /**
     * Zero by default, so clipping may keep no character and show only the ellipsis.
     */
    private int minimumCharactersToDisplay;
    /**
     * Fully opaque by default. Values outside 0..1 are clamped when painting.
     */
    private float effectOpacity = 1f;
    private Dimension desiredSize;

    public EnhancedJLabel() {
        super();
    }

    /**
     * @param effect the effect, or null for none
     */
    public void setEffect(Effect effect) {
        this.effect = effect;
        repaint();
    }

    public void setRendering(Rendering rendering) {
        this.rendering = rendering;
        // Revalidate, because word wrapping changes the preferred size.
        revalidate();
        repaint();
    }

    /**
     * Clipping keeps at least this many characters of the text, even when they do not fit.
     */
    public void setMinimumCharactersToDisplay(int minimumCharactersToDisplay) {
        this.minimumCharactersToDisplay = minimumCharactersToDisplay;
        repaint();
    }

    /**
     * @param effectOpacity the opacity of the effect, from 0 (invisible) to 1
     */
    public void setEffectOpacity(float effectOpacity) {
        this.effectOpacity = effectOpacity;
        repaint();
    }

    /**
     * Sets the size the text has to fit into. Word wrapping breaks lines at its width, and the
     * text is never laid out wider than it.
     */
    public void setDesiredSize(Dimension desiredSize) {
        this.desiredSize = desiredSize;
        revalidate();
        repaint();
    }

    /**
     * With word wrapping and a desired size, the size of the wrapped lines: for example a long
     * text gets taller as the desired width gets narrower.
     */
    @Override
    public Dimension getPreferredSize() {
        // Every other case keeps JLabel's size, including a size set with setPreferredSize.
        if (rendering != Rendering.WordWrap || desiredSize == null || isPreferredSizeSet() || !isPlainText()) {
            return super.getPreferredSize();
        }
        final Insets insets = getInsets();
        final FontMetrics fm = getFontMetrics(getFont());
        // Wraps at the desired width less the insets, as painting does when the label is at least
        // that wide.
        final List<String> lines = wrap(fm, desiredSize.width - insets.left - insets.right);
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, fm.stringWidth(line));
        }
        // The width is that of the widest line, so it can be narrower than the desired width. A
        // single word wider than the desired width makes it wider.
        return new Dimension(width + insets.left + insets.right,
                lines.size() * fm.getHeight() + insets.top + insets.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // HTML, icons, and null or empty text are painted by JLabel.
        if (!isPlainText()) {
            super.paintComponent(g);
            return;
        }
        // This method replaces JLabel's painting, so an opaque label has to fill its own
        // background.
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        // A copy, so font, colour and composite changes stay out of other painting; disposed in
        // finally.
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setFont(getFont());
            final FontMetrics fm = getFontMetrics(getFont());
            final Insets insets = getInsets();
            // The narrower of the label and the desired size.
            int width = getWidth();
            if (desiredSize != null && desiredSize.width < width) {
                width = desiredSize.width;
            }
            // In a tiny label the width can drop below zero. Nothing fits then, and clipping keeps
            // only the minimum characters.
            width -= insets.left + insets.right;
            final int height = getHeight() - insets.top - insets.bottom;

            final List<String> lines = rendering == Rendering.WordWrap
                    ? wrap(fm, width) : Collections.singletonList(clip(fm, getText(), width));

            final int textHeight = lines.size() * fm.getHeight();
            int y = insets.top;
            if (getVerticalAlignment() == SwingConstants.CENTER) {
                // Text taller than the area gets a negative offset and spills out equally above
                // and below: height 20 with text 40 gives -10.
                y += (height - textHeight) / 2;
            } else if (getVerticalAlignment() == SwingConstants.BOTTOM) {
                y += height - textHeight;
            }
            final boolean leftToRight = getComponentOrientation().isLeftToRight();
            for (String line : lines) {
                final int lineWidth = fm.stringWidth(line);
                int x = insets.left;
                switch (getHorizontalAlignment()) {
                    case SwingConstants.CENTER:
                        x += (width - lineWidth) / 2;
                        break;
                    case SwingConstants.RIGHT:
                        x += width - lineWidth;
                        break;
                    case SwingConstants.LEADING:
                        // LEADING and TRAILING follow the orientation: in right-to-left, leading
                        // is the right side.
                        x += leftToRight ? 0 : width - lineWidth;
                        break;
                    case SwingConstants.TRAILING:
                        x += leftToRight ? width - lineWidth : 0;
                        break;
                    // LEFT lands here and keeps the line at the left inset.
                    default:
                        break;
                }
                // drawString takes the baseline, so each line is drawn one ascent below its top.
                paintLine(g2, line, x, y + fm.getAscent());
                y += fm.getHeight();
            }
        } finally {
            g2.dispose();
        }
    }

    private void paintLine(Graphics2D g, String line, int x, int baseline) {
        // Empty lines get no effect, because TextLayout rejects an empty string. The background
        // must be set on this label, not inherited from a parent.
        if (effect != null && isBackgroundSet() && !line.isEmpty()) {
            final Composite composite = g.getComposite();
            // Clamped because AlphaComposite rejects an alpha outside 0..1.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, effectOpacity))));
            g.setColor(getBackground());
            final TextLayout layout = new TextLayout(line, getFont(), g.getFontRenderContext());
            if (effect == Effect.Glow) {
                // The outline and its stroke filled as one area, so the halo has the same opacity
                // everywhere.
                final Shape outline = layout.getOutline(AffineTransform.getTranslateInstance(x, baseline));
                // A 3-pixel round stroke reaches 1.5 pixels beyond the glyph outline.
                final Area halo = new Area(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND).createStrokedShape(outline));
                halo.add(new Area(outline));
                g.fill(halo);
            } else {
                // The shadow is the glyph outline moved one pixel right and one down.
                g.fill(layout.getOutline(AffineTransform.getTranslateInstance(x + 1, baseline + 1)));
            }
            // Restored before the text, so the text is drawn with the caller's composite, not the
            // effect opacity.
            g.setComposite(composite);
        }
        g.setColor(getForeground());
        g.drawString(line, x, baseline);
    }

    private boolean isPlainText() {
        final String text = getText();
        // HTML text keeps its rendering view in the BasicHTML client property.
        return text != null && !text.isEmpty() && getIcon() == null && getClientProperty(BasicHTML.propertyKey) == null;
    }

    /**
     * Text wider than the width keeps the longest start that fits with an ellipsis, but at least
     * the minimum number of characters.
     */
    private String clip(FontMetrics fm, String text, int width) {
        if (fm.stringWidth(text) <= width) {
            return text;
        }
        // Starts one character short, since the whole text does not fit.
        int keep = text.length() - 1;
        // Drops one character at a time from the end and measures each candidate with the
        // ellipsis.
        while (keep > 0 && fm.stringWidth(text.substring(0, keep) + ELLIPSIS) > width) {
            keep--;
        }
        // The minimum wins over fitting but never exceeds the text length.
        keep = Math.max(keep, Math.min(minimumCharactersToDisplay, text.length()));
        // A minimum of 10 on a 6-character text keeps all 6, without an ellipsis.
        return keep == text.length() ? text : text.substring(0, keep) + ELLIPSIS;
    }

    /**
     * Breaks the text between words into lines no wider than the width. A word wider than the
     * width gets a line of its own.
     */
    private List<String> wrap(FontMetrics fm, int width) {
        final List<String> lines = new ArrayList<String>();
        String line = null;
        // Limit -1 keeps empty words, so leading, trailing and repeated spaces survive: "a  b"
        // stays "a  b" when it fits.
        for (String word : getText().split(" ", -1)) {
            if (line == null) {
                line = word;
            } else if (fm.stringWidth(line + ' ' + word) <= width) {
                line = line + ' ' + word;
            } else {
                lines.add(line);
                line = word;
            }
        }
        // The last line is always added, so the list is never empty.
        lines.add(line);
        return lines;
    }
}
