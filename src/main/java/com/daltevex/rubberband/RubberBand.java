package com.daltevex.rubberband;

import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.selection.SingleSelection;

/**
 * Represented as a single selection of Rectangle2D
 */
public interface RubberBand {

    /**
     * Begins a new band with zero size at the given pixel, replacing any previous one.
     */
    void startRubberBand(int screenX, int screenY);

    void stretchRubberBand(int screenX, int screenY);

    /**
     * Clears the selection so the band becomes inactive.
     */
    void stopRubberBand();

    SingleSelection<Rectangle2D> getRubberBand();

    /**
     * Rubberband in screen pixels.
     */
    Rectangle2D getRubberBandScreen();

}
