/*
 * Lays out the children of one tree map node as a tag cloud of their labels. Each child becomes a
 * Word whose outline is scaled by its share of the parent's size. The words are sorted largest
 * first, and each starts at the origin and is moved along an Archimedean spiral or a
 * PositionIterator path until it overlaps none of the words already placed. The finished cloud is
 * then scaled and centered into the bounds, and each placed word's outline becomes its node's
 * shape. The words list and lastIntersectedWord are instance state refilled on every layout, so
 * layouts on one instance must not run at the same time.
 */
package com.daltevex.treemap.tagcloud;

import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.SimpleProperties;
import com.daltevex.treemap.AbstractAlgorithm;
import com.daltevex.treemap.DefaultTreeMapFieldSettings;
import com.daltevex.treemap.MutableTreeMapNode;
import com.daltevex.treemap.TreeMapWorker;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TagCloudAlgorithm extends AbstractAlgorithm {

    public final static String PROPERTY_FONT = "font";
    public final static String PROPERTY_ORIENTATIONMODE = "orientationMode";
    public final static String PROPERTY_SPIRAL = "spiral";

    public static enum OrientationMode {
        AllHorizontal,
        HorizontalAndVertical
    }

    public static enum Spiral {
        Archimedean,
        Rectangular
    }

    /**
     * Serves as the source of a Graphics2D that Word uses to build outlines from the font; nothing
     * is drawn into it here.
     */
    private BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
    /**
     * Cap on how many children become words; children past it are never placed and end the layout
     * with a null shape.
     */
    private int maxTags = 500;
    /**
     * Passed to each Word as the subdivision count of its hierarchical bounding boxes.
     */
    private int nSubdivisions = 6;
    private final List<Word> words = new ArrayList<Word>();
    /**
     * The placed word that the last collision test hit. It is tested first on the next try,
     * because the next candidate position is close by and often hits the same word again.
     */
    private Word lastIntersectedWord;
    private final Debugger debugger;

    private final MutableProperties properties = new SimpleProperties();
    private final MutableProperty<Font> font = properties.addProperty(PROPERTY_FONT, DefaultTreeMapFieldSettings.getDefaultLabelingFont());
    private final MutableProperty<OrientationMode> orientationMode = properties.addProperty(PROPERTY_ORIENTATIONMODE, OrientationMode.AllHorizontal);
    private final MutableProperty<Spiral> spiral = properties.addProperty(PROPERTY_SPIRAL, Spiral.Rectangular);

    public TagCloudAlgorithm() {
        this.debugger = null;
    }

    public TagCloudAlgorithm(final OrientationMode orientationMode, final Spiral spiral, final Font font) {
        this.orientationMode.setValue(orientationMode);
        this.spiral.setValue(spiral);
        this.font.setValue(font);
        this.debugger = null;
    }

    @Override
    public MutableProperties getProperties() {
        return properties;
    }


    @Override
    public boolean breadthFirstLayout(final Shape bounds, final MutableTreeMapNode parent,
                                      final MutableTreeMapNode[] children, final double parentSize, final int startIndex, final int endIndex, final TreeMapWorker worker) {
        // Cleared because this list is a field that still holds the previous layout's words.
        words.clear();

        final List<Word> placedWords = new ArrayList<Word>();
        if (null != debugger) {
            debugger.setPlacedWords(placedWords);
        }

        // Fixed seed, so in HorizontalAndVertical mode the same children in the same order get the
        // same orientations on every layout.
        final Random random = new Random(1);

        final Graphics2D image2DGraphics = (Graphics2D) image.getGraphics();
        // With a null font the graphics keeps its default font, and Word derives its reference
        // size from that font.
        if (null != font.getValue()) {
            image2DGraphics.setFont(font.getValue());
        }

        final int n = Math.min(maxTags, children.length);
        for (int k = 0; k < n; k++) {
            // Returning true reports cancellation; at this point no node's shape has been changed
            // yet.
            if (worker != null && worker.isCancelled()) {
                return true;
            }

            final MutableTreeMapNode child = children[k];
            final String text = child.toString();
            final boolean verticalOrientation;
            switch (orientationMode.getValue()) {
                case AllHorizontal:
                    verticalOrientation = false;
                    break;
                case HorizontalAndVertical:
                    verticalOrientation = random.nextBoolean();
                    break;
                default:
                    verticalOrientation = false;
                    break;
            }
            final Orientation orientation = verticalOrientation ? Orientation.Vertical : Orientation.Horizontal;

            // Share of the parent's size, which Word uses as the scale of its outline; a child of
            // size 25 under a parent of 100 gives 0.25, a quarter of the reference outline.
            final double normedSize = (child.getSize() / parentSize);
            final Word word = new Word(image2DGraphics, text, normedSize, child, orientation, nSubdivisions);
            words.add(word);
        }
        if (worker != null && worker.isCancelled()) {
            return true;
        }

        // Sorting ascending and then reversing puts the largest word first, so the biggest words
        // are placed first, nearest the origin.
        Collections.sort(words);
        Collections.reverse(words);

        final TagCloudDiagram diagram = new TagCloudDiagram();
        ArchimedeanSpiral archimedeanSpiral = null;
        switch (spiral.getValue()) {
            case Archimedean:
                // After the reversal the last word is the smallest; 5% of its height sets the
                // spiral's parameter, so the spacing scales with the smallest text.
                double wordHeight = words.get(words.size() - 1).getShapeForLayout().getBounds().height;
                archimedeanSpiral = new ArchimedeanSpiral(wordHeight * 0.05);
                break;
            case Rectangular:
                archimedeanSpiral = null;
                break;
            default:
                break;
        }

        // One mutable point is reused for every candidate position of every word.
        final Point2d wordPosition = new Point2d(0.0, 0.0);
        final PositionIterator positionIterator = new PositionIterator(bounds);
        double maxDim = 0.0;
        lastIntersectedWord = null;
        int nSteps = 0;
        for (final Iterator<Word> wordIterator = words.iterator(); wordIterator.hasNext(); ) {
            if (worker != null && worker.isCancelled()) {
                return true;
            }
            final Word word = wordIterator.next();
            final double w = word.getShapeForLayout().getBounds2D().getWidth();
            final double h = word.getShapeForLayout().getBounds2D().getHeight();
            final double min = Math.min(w, h);
            final double max = Math.max(w, h);
            maxDim = Math.max(max, maxDim);
            // The step is the larger of a tenth of this word's longer side and a twentieth of the
            // longest side seen so far. A first word 200 wide gets a step of 20, and a later word
            // 50 wide still gets max(5, 10) = 10.
            positionIterator.resetIterator(Math.max(max / 10.0, maxDim / 20.0));
            // Each word starts at the origin; the first word has nothing to collide with, so it
            // stays there.
            diagram.add(word, 0.0, 0.0);
            if (null != debugger) {
                debugger.setNewWord(word, wordPosition);
            }
            double angle = 2.0 * Math.PI;
            int nBeforeIncrement = 0;
            // Tries positions until this word overlaps no placed word; nBeforeIncrement only
            // counts tries on the rectangular path.
            while (newWordIntersectsPlacedWords(word, placedWords)) {
                if (null != archimedeanSpiral) {
                    archimedeanSpiral.get(angle, wordPosition);
                    double r = archimedeanSpiral.getRadius(angle);
                    // The increment simplifies to 0.5 / r, so the angle step shrinks as the radius
                    // grows: at r = 5 it is 0.1 radians, and at r = 50 it is 0.01.
                    angle += (0.5 / (2.0 * r) * 2.0);
                } else {
                    // After more than 100 tries at one step size the step doubles, so a crowded
                    // area is left faster; the counter restarts for each word.
                    if (nBeforeIncrement > 100) {
                        positionIterator.doubleStepSize();
                        nBeforeIncrement = 0;
                    }
                    positionIterator.getNextPosition(wordPosition);
                    nBeforeIncrement++;
                }
                // Also moves the word's bounding boxes, which the next collision test reads.
                word.setLocation(wordPosition);
                nSteps++;
            }

            // Added only once it fits, so every later word is tested against it.
            placedWords.add(word);
            if (null != debugger) {
                debugger.boxToVisualize(word.getHierarchicalBoundingBoxes().topBox);
                debugger.removeTriedLocations();
            }
            nSteps++;
        }

        // All shapes are cleared first so that children beyond maxTags keep a null shape;
        // fitWordsToShape then sets a shape for each placed word.
        for (MutableTreeMapNode child : children) {
            child.setShape(null);
        }
        fitWordsToShape(bounds, placedWords);

        return false;
    }

    /**
     * Scales all placed words by one factor and shifts them so that their joint bounding box is
     * centered in the shape's bounds.
     */
    private void fitWordsToShape(Shape shape, List<Word> words) {
        // Starts as an empty box at (0, 0), so the union below always includes the origin, where
        // the first word sits.
        final Rectangle2D aabbWords = new Rectangle2D.Double();
        for (Iterator<Word> iterator = words.iterator(); iterator.hasNext(); ) {
            Word word = iterator.next();
            aabbWords.add(word.getShapeForLayout().getBounds2D());
        }
        final Rectangle2D shapeBounds = shape.getBounds2D();
        // Both values are width-to-height ratios. If the words are relatively wider than the
        // shape, width limits the scale; otherwise height does.
        final double shapeArea = shapeBounds.getWidth() / shapeBounds.getHeight();
        final double aabbArea = aabbWords.getWidth() / aabbWords.getHeight();
        final double factor;
        if (aabbArea > shapeArea) {
            factor = shapeBounds.getWidth() / aabbWords.getWidth();
        } else {
            factor = shapeBounds.getHeight() / aabbWords.getHeight();
        }

        // Leftover room along the axis that did not limit the scale, halved below to center the
        // cloud. A 400 by 200 shape and a 100 by 100 cloud give factor 200 / 100 = 2, spareX = 200
        // and spareY = 0, so the cloud shifts 100 to the right.
        final double spareX = shapeBounds.getWidth() - (aabbWords.getWidth() * factor);
        final double spareY = shapeBounds.getHeight() - (aabbWords.getHeight() * factor);

        // Offset that maps the scaled corner of the words' box onto the shape's corner plus half
        // the spare room.
        final Point2d transform = new Point2d(shapeBounds.getX() - aabbWords.getX() * factor + spareX / 2.0,
                shapeBounds.getY() - aabbWords.getY() * factor + spareY / 2.0);
        for (Iterator<Word> iterator = words.iterator(); iterator.hasNext(); ) {
            Word word = iterator.next();
            Shape shapeWord = getShape(transform, factor, word.getShapeForLayout());
            word.getTreeMapNode().setShape(shapeWord);
        }
    }

    /**
     * Scales about the origin and then translates, so a point p maps to p * scale + transform. The
     * layout shape itself is unchanged because TextShape transforms a copy.
     */
    public Shape getShape(final Point2d transform, final double scale, final TextShape wordShapeForLayout) {
        AffineTransform m = new AffineTransform(scale, 0, 0, scale, transform.x, transform.y);
        return wordShapeForLayout.createTransformedShape(m);
    }

    /**
     * Tests the cached last hit first, skips it in the loop and updates the cache on a new hit.
     * Returns false when nothing has been placed yet.
     */
    public boolean newWordIntersectsPlacedWords(final Word w, final List<Word> placedWords) {
        if (null != lastIntersectedWord) {
            if (w.intersects(lastIntersectedWord)) {
                return true;
            }
        }

        for (final Iterator<Word> iterator = placedWords.iterator(); iterator.hasNext(); ) {
            final Word wp = iterator.next();
            if (wp == lastIntersectedWord) {
                continue; // don't check twice
            }
            if (w.intersects(wp)) {
                lastIntersectedWord = wp;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCompatible(final Shape shape) {
        // Only rectangular bounds are accepted; the cloud is fitted into the shape's bounding
        // rectangle.
        return shape instanceof Rectangle2D;
    }

    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public boolean isRenderingLeafLabelsSupported() {
        return false;
    }

    @Override
    public boolean isRenderingParentLabelSupported() {
        return false;
    }

    @Override
    public String toString() {
        return "Tag Cloud";
    }

    public int getMaxTags() {
        return maxTags;
    }

    /**
     * Read at the start of each layout, so a change takes effect on the next one.
     */
    public void setMaxTags(int maxTags) {
        this.maxTags = maxTags;
    }

    public int getnSubdivisions() {
        return nSubdivisions;
    }

    public void setnSubdivisions(int nSubdivisions) {
        this.nSubdivisions = nSubdivisions;
    }

    public Font getFont() {
        return font.getValue();
    }

    public Spiral getSpiral() {
        return spiral.getValue();
    }

    public OrientationMode getOrientationMode() {
        return orientationMode.getValue();
    }

}
