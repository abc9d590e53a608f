/*
 * Swing panel, shared as one lazily created instance, that draws the state of a tag-cloud layout:
 * the placed words, the word being tried, every location tried for it, a tree of boxes, and box
 * pairs marked by a visited flag. Callers push state in through setNewWord, setPlacedWords,
 * setHierarchicalBoundingBoxPair and boxToVisualize, and paintComponent redraws everything from
 * the stored fields. Each paint first refits scale and origin so that all words fill the panel,
 * replacing any zoom set by the mouse wheel. Tried locations are read and written only while
 * holding the list's own lock, and pair results sit in a ConcurrentHashMap.
 */
package com.daltevex.treemap.tagcloud;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Debugger extends JPanel {
    private List<Word> placedWords;
    private TagCloudAlgorithm algorithm;
    private Word currentWord;
    /**
     * Every position passed to setNewWord, kept until removeTriedLocations clears it.
     */
    private final List<Point2d> triedLocations = new ArrayList<>();
    private final Point2d origin = new Point2d();
    /**
     * Screen pixels per layout unit; a layout value v maps to origin + v * scale on each axis.
     */
    private double scale;

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static Debugger instance;

    /**
     * Maps each reported box pair to its visited flag. HierarchicalBoundingBoxPair does not
     * override equals, so every report adds a new key, and nothing here removes keys.
     */
    private final ConcurrentHashMap<HierarchicalBoundingBoxPair, Boolean > pairResults = new ConcurrentHashMap<>();

    private HierarchicalBoundingBox visualizedBox;
    private Debugger() {

        // Starting view: layout (0, 0) at pixel (200, 100) and 10 pixels per unit; the first paint
        // replaces both through fitToShape.
        origin.set(200, 100);
        scale = 10;

        this.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Positive wheel rotation zooms in by twice the notch count; negative zooms out by
                // the same factor, and a zero rotation leaves the scale.
                int direction = e.getWheelRotation();

                double scaleFactor = 1;
                // Example: a rotation of 3 multiplies scale by 6, and a rotation of -3 divides it
                // by 6.
                if (direction > 0) {
                    scaleFactor = 2 * direction;
                } else if (direction < 0) {
                    scaleFactor = 1. / (-2 * direction);
                }
                scale = scale * scaleFactor;

            }
        });
    }

    /**
     * Stores the algorithm that turns word shapes into screen shapes, then opens a 500 by 500
     * window holding this panel; paintComponent calls algorithm once a word is set, so this must
     * run first.
     */
    public void showFrame(TagCloudAlgorithm algo) {
        algorithm = algo;
        JFrame window = new JFrame();
        window.setSize(500, 500);
        window.setVisible(true);
        window.getContentPane().add(this);
    }
    /**
     * Opens a window of the given pixel size holding any panel; no Debugger state is read or
     * changed.
     */
    public static void creatDrawFrame(int width, int height, JPanel panel) {
        JFrame window = new JFrame();
        window.setSize(width, height);
        window.setVisible(true);
        window.getContentPane().add(panel);
    }

    public void setPlacedWords(List<Word> placedWords) {
        this.placedWords = placedWords;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is drawn, not even the background, until setNewWord has supplied a word;
        // fitToShape also reads currentWord.
        if (currentWord == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Rectangle bounds = this.getBounds();
        // Refit first so every coordinate computed below uses the new scale and origin.
        fitToShape(bounds);
        g2d.setColor(this.getBackground());
        g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        g2d.setColor(Color.black);

        // Axis lines through layout x 200 and y 100, spanning layout x 0 to 400 and y 0 to 200.
        int leftX = toScreenX(0);
        int midY = toScreenY(100);
        int midX = toScreenX(200);
        int rightX = toScreenX(400);
        g2d.drawLine(midX, toScreenY(0), midX, toScreenY(200));
        g2d.drawLine(leftX, midY, rightX, midY);
        // Each tried location becomes a 4-pixel dot centred on its screen point, offset by half
        // the size.
        final int size = 4;
        synchronized (triedLocations) {
            for (Point2d pt : Collections.unmodifiableList(triedLocations)) {
                g2d.fillOval((int) (origin.x + pt.x*scale)-size/2,(int)(origin.y +pt.y*scale)-size/2,size,size);
            }
        }

        // Any exception from drawing the placed words is swallowed, e.g. when placedWords has not
        // been set; the current word is drawn all the same.
        try {
            for (Word word : placedWords) {
                g2d.draw(algorithm.getShape(origin, scale, word.getShapeForLayout()));
            }



        } catch (Exception e) {}
        g2d.draw(algorithm.getShape(origin, scale, currentWord.getShapeForLayout()));


        if (visualizedBox != null) {
            drawBoxTree(visualizedBox, g2d);
        }
        // Red marks pairs reported with visited true, green those with false; both boxes of a pair
        // share the colour, and a null box in a pair is skipped.
        Set<HierarchicalBoundingBoxPair> pairsToVisualize = pairResults.keySet();
        for(HierarchicalBoundingBoxPair pair : pairsToVisualize) {
            boolean visited = pairResults.get(pair);
            if (visited) {
                g2d.setColor(Color.red);
            } else {
                g2d.setColor(Color.green);
            }
            HierarchicalBoundingBox thisBox = pair.getThisBox();
            if (thisBox != null) {
                Rectangle2D bounds2D = thisBox.getBounds();
                g2d.drawRect((int) Math.round(origin.x + scale*bounds2D.getX()),
                        (int) Math.round(origin.y + scale*bounds2D.getY()),
                        (int) Math.round(scale*bounds2D.getWidth()),
                        (int) Math.round(scale*bounds2D.getHeight()));
            }
            HierarchicalBoundingBox otherBox = pair.getOtherBox();
            if (otherBox != null) {
                Rectangle2D bounds2D = otherBox.getBounds();
                g2d.drawRect((int) (origin.x + scale*bounds2D.getX()),
                        (int) (origin.y + scale*bounds2D.getY()),
                        (int) (scale*bounds2D.getWidth()),
                        (int) (scale*bounds2D.getHeight()));
            }
        }
    }

    private int toScreenX(double val) {
        return (int) (origin.x + val * scale);
    }

    private int toScreenY(double val) {
        return (int) (origin.y + val * scale);
    }

    /**
     * Draws box and then every non-null descendant in blue, walking depth first with an explicit
     * stack; each child is drawn when pushed and expanded when popped.
     */
    private void drawBoxTree(HierarchicalBoundingBox box, Graphics2D g) {
        g.setColor(Color.blue);
        drawBox(box, g);
        if (box.isLeaf()) {
            return;
        }
        Stack<HierarchicalBoundingBox> boxStack = new Stack<>();
        HierarchicalBoundingBox currBox = box;
        while (true) {
            if (!currBox.isLeaf()) {
                for (HierarchicalBoundingBox child : currBox.getChildren()) {
                    if (child != null) {
                        drawBox(child, g);
                        boxStack.push(child);
                    }
                }
            }

            if (boxStack.isEmpty()) {
                return;
            }

            currBox = boxStack.pop();
        }

    }

    private void drawBox(HierarchicalBoundingBox box, Graphics2D g2d) {
        Rectangle2D bounds2D = box.getBounds();
        g2d.drawRect((int) (origin.x + scale*bounds2D.getX()),
                (int) (origin.y + scale*bounds2D.getY()),
                (int) (scale*bounds2D.getWidth()),
                (int) (scale*bounds2D.getHeight()));
    }

    /**
     * Takes the union of all word bounds, uses the scale that lets the limiting dimension fill the
     * panel, then shifts origin so the union's top-left lands on the panel's top-left. Example:
     * panel 400 by 200 (ratio 2), words 50 by 10 (ratio 5): width limits, so scale is 8 and the
     * words span 400 by 80 pixels.
     */
    private void fitToShape(Shape shape) {
        Rectangle2D wordExtrema = new Rectangle2D.Double();
        try {
            // An exception while collecting placed-word bounds is dropped, so the fit then covers
            // only the bounds added before it plus the current word.
            for (Word word : placedWords) {
                wordExtrema.add(word.getShapeForLayout().getBounds2D());
            }
        } catch (Exception e) {}


        wordExtrema.add(currentWord.getShapeForLayout().getBounds2D());

        Rectangle2D box = shape.getBounds2D();
        double targetRatio = box.getWidth()/box.getHeight();

        double currRatio = wordExtrema.getWidth() / wordExtrema.getHeight();
        if (currRatio>targetRatio) {
            scale = box.getWidth()/ wordExtrema.getWidth();
        } else {
            scale = box.getHeight()/ wordExtrema.getHeight();
        }

        origin.set(box.getX()-wordExtrema.getX()*scale,
                box.getY()-wordExtrema.getY()*scale);

    }


    /**
     * Adds a new Point2d built from pos, makes the word current and schedules a repaint, all while
     * holding the list's lock.
     */
    public void setNewWord(Word currentWord, Point2d pos) {
        synchronized (triedLocations) {
            triedLocations.add(new Point2d(pos));
            this.currentWord = currentWord;
            repaint();
        }

    }

    /**
     * Clears only the dots; the current word and pair results stay, and no repaint is scheduled.
     */
    public void removeTriedLocations() {
        synchronized (triedLocations) {
            triedLocations.clear();
        }
    }

    public void setHierarchicalBoundingBoxPair(HierarchicalBoundingBox handle,
                                               HierarchicalBoundingBox other, boolean visited) {
        this.pairResults.put(new HierarchicalBoundingBoxPair(handle, other), visited);
        repaint();
    }
    /**
     * Does not call repaint, so the tree shows up on the next paint.
     */
    public void boxToVisualize(HierarchicalBoundingBox box) {
        this.visualizedBox = box;
    }

    public static Debugger getInstance() {
        if (instance == null) {
            instance = new Debugger();
        }

        return instance;
    }

}
