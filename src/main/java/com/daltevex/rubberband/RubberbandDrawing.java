/*
 * Draws a RubberBand's screen rectangle as a dashed one-pixel outline and redraws it whenever the
 * band changes. The constructor registers a listener on the band's selection that calls
 * notifyIDrawingChanged, so each start, stretch and stop asks for a repaint. Subclasses supply the
 * color theme, which picks a light or dark outline color.
 */
package com.daltevex.rubberband;

import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.properties.Property;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

/**
 * Draw a rectangle based on another IDrawing's rubberband.
 */
public abstract class RubberbandDrawing<Color, FontMetrics> extends AbstractIDrawing<Color, FontMetrics> {
    private final CPColorFactory<Color> colorFactory;
    private final RubberBand rubberBand;
    final SingleSelectionListener<Rectangle2D> selectionListener = new SingleSelectionListener<Rectangle2D>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<Rectangle2D> event) {
            notifyIDrawingChanged();
        }
    };

    public RubberbandDrawing(CPColorFactory<Color> colorFactory, RubberBand rubberBand) {
        this.colorFactory = colorFactory;
        this.rubberBand = rubberBand;
        rubberBand.getRubberBand().addSingleSelectionListener(selectionListener);
    }

    protected abstract Property<ColorTheme> getColorTheme();

    public boolean isActive() {
        // Counts as active only while a band exists and has nonzero width and height, so the
        // zero-size rectangle made by startRubberBand alone does not count.
        return rubberBand.getRubberBand().isActive() && rubberBand.getRubberBand().getSelected().getWidth() != 0
                && rubberBand.getRubberBand().getSelected().getHeight() != 0;
    }

    public void draw(IGraphics g, Point screenPixel, double paintX, double paintY, Rectangle screen) {
        float[] dash = new float[]{10, 2, 2, 2};
        g.setLineWidth(1);
        g.setLineDash(dash);

        // The outline is near-white on dark themes and near-black on light ones, so it contrasts
        // with the background; both colors use 220 as the fourth component.
        if (getColorTheme().getValue().isDark()) {
            g.setColor(colorFactory.createColor(255, 255, 255, 220));
        } else {
            g.setColor(colorFactory.createColor(0, 0, 0, 220));
        }
        // getRubberBandScreen already returns normalized screen pixels, so no transform is applied
        // here; it returns null when no band is active.
        g.drawShape(rubberBand.getRubberBandScreen());
    }


}
