/*
 * Turns a label into an outline used both for collision tests and for the final node shape. The
 * constructor takes the text's outline at a 40-point reference font, centers it on the origin,
 * scales it by the word's size and, for vertical words, turns it a quarter turn; that normalized
 * outline never changes afterwards. Placing the word moves only a location and the hierarchical
 * bounding boxes that intersects compares. getShapeForLayout builds a translated copy on demand.
 * Words order by size, ascending.
 */
package com.daltevex.treemap.tagcloud;

import com.daltevex.treemap.MutableTreeMapNode;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Word implements Comparable<Word> {

    private final String text;
    private final double size;
    private final MutableTreeMapNode treeMapNode;
    private final Point2d location = new Point2d();
    private final TextShape normalizedShape;
    private HierarchicalBoundingBoxes hierarchicalBoundingBoxes;

    private static final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);

    public Word(final Graphics2D image2DGraphics, final String text, final double size, final MutableTreeMapNode treeMapNode, final Orientation orientation, final int nSubdivisions) {
        this.text = text;
        this.size = size;
        this.treeMapNode = treeMapNode;

        // Every word starts from the same 40-point font before scaling, so sizes differ only
        // through the size factor. The font is also set on the caller's graphics, which keeps 40
        // points afterwards.
        final double referenceFontSize = 40;
        final Font referenceFont = image2DGraphics.getFont().deriveFont((float) referenceFontSize);
        image2DGraphics.setFont(referenceFont);
        final FontRenderContext fontRenderContext = image2DGraphics.getFontRenderContext();

        TextLayout layout = new TextLayout(this.text, referenceFont, fontRenderContext);

        TextShape fontShapeArea = new TextShape(this.text, (GeneralPath) layout.getOutline(null));


        // center the shape
        Rectangle2D boundingBox = fontShapeArea.getBounds2D();
        // Centering comes before scaling and rotation, which both act about the origin, so the
        // outline stays centered there. With size 0.25 a 40-point outline shrinks to a quarter,
        // and a vertical word then reads top to bottom in y-down coordinates.
        fontShapeArea = (TextShape) fontShapeArea.createTransformedShape(
                AffineTransform.getTranslateInstance(-boundingBox.getCenterX(), -boundingBox.getCenterY()));
        fontShapeArea = (TextShape) fontShapeArea.createTransformedShape(AffineTransform.getScaleInstance(size, size));
        if ( orientation == Orientation.Vertical) {
            fontShapeArea = (TextShape) fontShapeArea.createTransformedShape(AffineTransform.getRotateInstance(Math.PI/2.0));
        }
        this.normalizedShape = fontShapeArea;
        // Built from the final outline at the origin; setLocation later only translates these
        // boxes.
        this.hierarchicalBoundingBoxes = new HierarchicalBoundingBoxes(fontShapeArea, nSubdivisions, 1.25);
    }

    /**
     * Compares bounding boxes only, so the result depends on both words' current locations.
     */
    public boolean intersects(final Word w) {
        return hierarchicalBoundingBoxes.intersects(w.hierarchicalBoundingBoxes);
    }


    public double getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public MutableTreeMapNode getTreeMapNode() {
        return treeMapNode;
    }

    @Override
    public int compareTo(final Word w) {
        // Ascending by size; equal sizes compare as 0.
        return Double.compare(this.size, w.getSize());
    }

    /**
     * Location and boxes must move together, because intersects reads the boxes and
     * getShapeForLayout reads the location.
     */
    public void setLocation(final double x, final double y){
        this.location.set(x, y);
        this.hierarchicalBoundingBoxes.setTranslation(x, y);
    }


    public TextShape getShapeForLayout(){
        // Returns a new translated copy on every call; normalizedShape stays at the origin.
        return (TextShape) normalizedShape.createTransformedShape(AffineTransform.getTranslateInstance(this.location.x, this.location.y));
    }

    public void setLocation(final Point2d position) {
        this.setLocation(position.x, position.y);
    }

    public HierarchicalBoundingBoxes getHierarchicalBoundingBoxes() {
        return hierarchicalBoundingBoxes;
    }

    @Override
    public String toString() {
        return "Word{" +
                "text='" + text + '\'' +
                ", size=" + size +
                ", child=" + treeMapNode +
                ", location=" + location +
                ", normedAndCenteredShape=" + normalizedShape +
                ", hierarchicalBoundingBoxes=" + hierarchicalBoundingBoxes +
                '}';
    }
}
