/*
 * Keeps the rubber band as a rectangle in world coordinates, converting mouse positions through a
 * TwoDScreenTransform on each start and stretch, and converting back to rounded screen pixels on
 * request. Because world values are stored, the screen rectangle follows the current transform if
 * it changes during a drag. Calls are expected in the order start, any number of stretches, then
 * stop, which clears the selection.
 */
package com.daltevex.rubberband;

import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.transform.twod.TwoDScreenTransform;

/**
 * Rectangle2D as selection of double (world) coordinates.
 */
public class ScreenTransformRubberBand implements RubberBand {

    private MutableSingleSelection<Rectangle2D> selection = new SimpleSingleSelection<Rectangle2D>();
    private TwoDScreenTransform transform;

    public ScreenTransformRubberBand(TwoDScreenTransform transform) {
        this.transform = transform;
    }

    public void startRubberBand(int screenX, int screenY) {
        double worldX = transform.getX().screenToWorld(screenX);
        double worldY = transform.getY().screenToWorld(screenY);
        selection.setSelected(new Rectangle2D.Double(worldX, worldY, 0, 0));
    }

    public void stretchRubberBand(int screenX, int screenY) {
        // A stretch before any start, or after stop, is ignored because there is no active
        // selection.
        if (selection.isActive()) {
            double worldX = transform.getX().screenToWorld(screenX);
            double worldY = transform.getY().screenToWorld(screenY);

            Rectangle2D rectangle2D = selection.getSelected();

            // Keeps the anchor corner and stores width and height as signed offsets, so dragging
            // left or up gives negative sizes; for example, an anchor at x=5 dragged to x=2 gives
            // a width of -3.
            selection.setSelected(new Rectangle2D.Double(rectangle2D.getX(), rectangle2D.getY(), worldX - rectangle2D.getX(), worldY - rectangle2D.getY()));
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
            // Normalizing is needed because the converted width or height can be negative, for
            // example after dragging left, or when a transform maps rising world values to falling
            // screen values.
            return worldToScreen(selection.getSelected()).normalize();
        } else {
            return null;
        }
    }

    public Rectangle2D worldToScreen(Rectangle2D worldRectangle) {
        // Each edge uses the precise double mapping and is rounded once, so the result sits on
        // whole pixels; for example, edges at 10.4 and 20.6 become 10 and 21, giving a width of
        // 11.
        int x1 = (int) Math.round(transform.getX().worldToScreenPrecise(worldRectangle.getMinX()));
        int x2 = (int) Math.round(transform.getX().worldToScreenPrecise(worldRectangle.getMaxX()));
        int y1 = (int) Math.round(transform.getY().worldToScreenPrecise(worldRectangle.getMinY()));
        int y2 = (int) Math.round(transform.getY().worldToScreenPrecise(worldRectangle.getMaxY()));
        return new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1);
    }

}
