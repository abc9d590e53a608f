/*
 * Follows the same start, stretch and stop flow as ScreenTransformRubberBand, but the rectangle
 * stays in raw screen pixels, so its world and screen coordinates are the same.
 */
package com.daltevex.rubberband;

import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;

/**
 * Rectangle2D as selection of screen coordinates, without any transformation.
 */
public class SimpleRubberBand implements RubberBand {
    private MutableSingleSelection<Rectangle2D> selection = new SimpleSingleSelection<Rectangle2D>();

    public void startRubberBand(int screenX, int screenY) {
        selection.setSelected(new Rectangle2D.Double(screenX, screenY, 0, 0));
    }

    public void stretchRubberBand(int screenX, int screenY) {
        // This is ignored unless a band has been started and not yet stopped.
        if (selection.isActive()) {
            Rectangle2D rectangle2D = selection.getSelected();

            // The anchor stays fixed and the width and height are signed; dragging from (10,10) to
            // (4,15) stores width -6 and height 5.
            selection.setSelected(new Rectangle2D.Double(rectangle2D.getX(), rectangle2D.getY(),
                    screenX - rectangle2D.getX(), screenY - rectangle2D.getY()));
        }

    }

    public void stopRubberBand() {
        selection.clearSelection();
    }

    public SingleSelection<Rectangle2D> getRubberBand() {
        return selection;
    }

    public Rectangle2D getRubberBandScreen() {
        if (selection.isActive()) {
            // No transform is applied here, but rounding and normalize still run, so callers get
            // the same kind of rectangle as from the transformed band.
            return worldToScreen(selection.getSelected()).normalize();
        } else {
            return null;
        }
    }

    public Rectangle2D worldToScreen(Rectangle2D r) {
        // The coordinates come from int mouse positions, so rounding leaves them unchanged; the
        // method only mirrors the shape of the transformed version.
        int x1 = (int) Math.round(r.getMinX());
        int x2 = (int) Math.round(r.getMaxX());
        int y1 = (int) Math.round(r.getMinY());
        int y2 = (int) Math.round(r.getMaxY());
        return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    }

}
