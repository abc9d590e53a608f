/*
 * Accumulates drawing into per-pixel totals rather than one image: each pixel a draw touches adds
 * one to its entry in overlay and adds the current color, scaled to 0..1 per channel, to its rgb
 * triple. A pixel's average color is therefore its rgb sums divided by its count. The inner
 * graphics object turns lines, outlined and filled shapes, points, rectangles and ellipses into
 * single pixel visits. All of those visits pass through one visitor, which applies the size bounds
 * and the per-pixel update, while shape filling runs a column-wise scanline fill clipped to the
 * cx/cy bounds.
 */
package com.daltevex.crossplatform;

import com.daltevex.igraphics.AbstractIGraphics;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.Edge;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.PathIterator;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.Shape;
import com.daltevex.igraphics.line.BresenhamLineDrawer;
import com.daltevex.igraphics.line.LineDrawer;

public class AbstractAveragingLayer {

    /**
     * Hit count per pixel, indexed y * width + x; it and rgb must hold at least width * height
     * entries, since the visitor indexes them for every in-bounds pixel.
     */
    protected int[] overlay;
    /**
     * Per-pixel running sums of red, green and blue in 0..1; each entry needs at least three slots
     * and also serves as the lock for that pixel's updates.
     */
    protected float[][] rgb;

    /**
     * One line rasterizer shared by every instance, reporting each pixel of a line to the visitor
     * it is given.
     */
    private static final LineDrawer lineDrawer = new BresenhamLineDrawer();

    protected int width;
    protected int height;

    // Clipping
    protected int cx1;
    /**
     * The clip bounds are inclusive: filled spans are cut to rows cy1..cy2 and shape fills to
     * columns cx1..cx2, while lines, points, rectangles and ellipses are bounded only by width and
     * height.
     */
    protected int cy1;
    protected int cx2;
    protected int cy2;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Create a graphics client
    //

    protected final IGraphics g = new OverlayGraphics();

    /**
     * Graphics client that turns each drawing call into visits of single pixels through one shared
     * visitor; the color set last applies to everything drawn afterwards, and translate, rotate
     * and the path-building calls throw.
     */
    private class OverlayGraphics extends AbstractIGraphics {

        @Override
        public boolean isThreadSafe() {
            return false;
        }

        //////////////////////////////////////////////////////////////////////////////////////
        //
        // Style
        //

        @Override
        public void setLineWidth(float lineWidth) {
        }

        /**
         * Stays null until setColor is called, and while null every pixel visit is dropped, so
         * nothing is recorded.
         */
        private CPColor color;

        @Override
        public void setColor(CPColor c) {
            this.color = c;
        }

        //////////////////////////////////////////////////////////////////////////////////////
        //
        // Drawing
        //

        @Override
        public void translate(int tx, int ty) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void rotate(double theta) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void beginPath() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void moveTo(double x, double y) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void lineTo(double x, double y) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void closePath() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stroke() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void fill() {
            throw new UnsupportedOperationException();
        }

        /**
         * Single visitor reused by all drawing methods, so every pixel goes through the same
         * bounds and color handling.
         */
        private final PixelVisitor visitor = new PixelVisitor();

        private final class PixelVisitor implements LineDrawer.LineVisitor {

            @Override
            public void process(int x, int y) {
                // Pixels outside 0..width-1 by 0..height-1 are ignored, which keeps index inside
                // the arrays.
                if (x >= 0 && y >= 0 && x < width && y < height) {
                    if (color != null) {
                        int index = y * width + x;
                        // The count and the three sums of one pixel change together under that
                        // pixel's rgb array lock, so another thread holding the same lock never
                        // sees a count without its sums.
                        synchronized (rgb[index]) {
                            overlay[index]++;
                            // Channels are scaled from 0..255 to 0..1, so for example a red of 51
                            // adds 0.2; alpha is not used.
                            float red = (float) color.getRed() / 255f;
                            float green = (float) color.getGreen() / 255f;
                            float blue = (float) color.getBlue() / 255f;

                            rgb[index][0] += red;
                            rgb[index][1] += green;
                            rgb[index][2] += blue;
                            // Each sample adds at most 1 per channel, so a channel sum divided by
                            // the count cannot exceed 1.
                            assert rgb[index][0] / overlay[index] <= 1 : rgb[index][0] / overlay[index]+", "+overlay[index]+", "+rgb[index][0];
                        }
                    }
                }
            }
        }

        @Override
        public void draw(Shape shape) {
            // A null shape draws nothing; coordinates are cut to int, and any segment type other
            // than move, line or close stops with an Error.
            if (shape != null) {
                PathIterator i = shape.getPathIterator();
                float[] coords = new float[6];

                int x0 = 0;
                int y0 = 0;
                int startX = 0;
                int startY = 0;
                boolean first = true;

                while (!i.isDone()) {
                    switch (i.currentSegment(coords)) {
                        case 0: // move to
                            // The move point is kept as the subpath start so a later close can
                            // draw back to it.
                            x0 = startX = (int) coords[0];
                            y0 = startY = (int) coords[1];
                            first = true;
                            break;
                        case 1: { // line to
                            int x1 = (int) coords[0];
                            int y1 = (int) coords[1];
                            // The last flag to the line drawer is true only for the first segment
                            // after a move; later segments of the same subpath pass false.
                            lineDrawer.drawLine(x0, y0, x1, y1, AbstractAveragingLayer.this.getWidth(), AbstractAveragingLayer.this.getHeight(), visitor, first);
                            first = false;
                            x0 = x1;
                            y0 = y1;
                        }
                        break;
                        // A close draws the closing edge back to the subpath start.
                        case 4: // close
                            lineDrawer.drawLine(x0, y0, startX, startY, AbstractAveragingLayer.this.getWidth(), AbstractAveragingLayer.this.getHeight(), visitor, first);
                            first = false;
                            x0 = startX;
                            y0 = startY;
                            break;
                        default:
                            throw new Error("Segmented type unsupported");
                    }
                    i.next();
                }
            }
        }

        @Override
        public void drawLine(int x1, int y1, int x2, int y2) {
            // A lone line is always passed as the first segment of its own path.
            lineDrawer.drawLine(x1, y1, x2, y2, AbstractAveragingLayer.this.getWidth(), AbstractAveragingLayer.this.getHeight(), visitor, true);
        }

        @Override
        public void drawLine(double x1, double y1, double x2, double y2) {
            // Coordinates are truncated toward zero, e.g. 2.9 becomes 2 and -0.5 becomes 0.
            drawLine((int) x1, (int) y1, (int) x2, (int) y2);
        }

        /**
         * Individual point plotting
         *
         * @param x horizontal coordinate
         * @param y vertical coordinate
         */
        private void plot(int x, int y) {
            visitor.process(x, y);
        }

        /**
         * Plot a vertical span in column fixed, from row from to row to
         *
         * @param from  from coordinate
         * @param fixed fixed coordinate
         * @param to    to coordinate
         */
        private void plotSpan(int from, int fixed, int to) {
            // A span wholly outside rows cy1..cy2 returns at once, otherwise its ends are pulled
            // in to the limits; e.g. rows 3..10 with cy1 5 and cy2 8 plot rows 5..8 in column
            // fixed.
            if ((from > cy2) || (to < cy1))
                return;

            if (from < cy1)
                from = cy1;

            if (to > cy2)
                to = cy2;

            for (int i = from; i <= to; i++)
                plot(fixed, i);
        }

        @Override
        public void fill(Shape shape) {
            Rectangle2D r = shape.getBounds2D();

            int pointsUsed;

            // appelle a voir le contour de la forme
            PathIterator theIterator;

            int xValue[];
            int yValue[];
            int k;

            boolean newContour = false;
            float res[] = new float[6];
            int x, y;

            // The bounding box gives inclusive columns x1..x2 and rows y1..y2, e.g. x 10 and width
            // 5 give columns 10..14; a box that misses the clip area draws nothing.
            int x1 = (int) r.getX();
            int y1 = (int) r.getY();
            int x2 = (int) (r.getX() + r.getWidth() - 1d);
            int y2 = (int) (r.getY() + r.getHeight() - 1d);

            if ((x1 > cx2) || (y1 > cy2) || (x2 < cx1) || (y2 < cy1))
                return;

            theIterator = shape.getPathIterator(0.33333);

            // Each pass collects points until a close ends the contour or the path ends, then
            // fills them as one polygon, so contours ended by a close are filled in separate
            // passes.
            while (theIterator.isDone() != true) {

                // Point buffers start at 100 entries and double whenever one slot is left.
                k = 100;
                xValue = new int[k];
                yValue = new int[k];

                pointsUsed = 0;
                x = 0;
                y = 0;

                newContour = true;

                while (theIterator.isDone() != true) {

                    int type = theIterator.currentSegment(res);

                    switch (type) {
                        case 0: // move to
                            // A move after points of an open contour appends that contour's start
                            // point to close it, then starts the next contour in the same buffer,
                            // so both are filled as one polygon.
                            if (newContour == false) {
                                xValue[pointsUsed] = x;
                                yValue[pointsUsed] = y;
                                pointsUsed = pointsUsed + 1;
                            }

                            xValue[pointsUsed] = (int) res[0];
                            yValue[pointsUsed] = (int) res[1];

                            // x and y hold the start point of the current contour, used to close
                            // it.
                            x = xValue[pointsUsed];
                            y = yValue[pointsUsed];
                            newContour = false;

                            pointsUsed = pointsUsed + 1;
                            break;
                        case 1: // line to
                            xValue[pointsUsed] = (int) res[0];
                            yValue[pointsUsed] = (int) res[1];

                            newContour = false;
                            pointsUsed = pointsUsed + 1;
                            break;
                        case 4: // close
                            // A close appends the start point and marks the contour finished,
                            // which ends this pass.
                            xValue[pointsUsed] = x;
                            yValue[pointsUsed] = y;

                            newContour = true;
                            pointsUsed = pointsUsed + 1;
                            break;
                        default:
                            // Unsupported segment types are only reported; the buffers are left
                            // unchanged.
                            System.err.println("Unsupported type " + type);
                            break;
                    }
                    // The buffers grow while fewer than two slots are free, since a move may write
                    // two points, so the indexes pointsUsed and pointsUsed + 1 are always in range.
                    if (pointsUsed + 1 >= xValue.length) {
                        int oldY[] = yValue;
                        yValue = new int[oldY.length * 2];
                        System.arraycopy(oldY, 0, yValue, 0, oldY.length);

                        int oldX[] = xValue;
                        xValue = new int[oldX.length * 2];
                        System.arraycopy(oldX, 0, xValue, 0, oldX.length);
                    }
                    // After a close the iterator is stepped past it before leaving, so the next
                    // pass starts at the following segment.
                    if (newContour) {
                        if (theIterator.isDone() == false)
                            theIterator.next();
                        break;
                    }
                    if (theIterator.isDone() == false)
                        theIterator.next();
                }

                // A contour left open at the end of the path is closed here by repeating its start
                // point.
                if (!newContour) {
                    xValue[pointsUsed] = x;
                    yValue[pointsUsed] = y;
                    pointsUsed = pointsUsed + 1;
                }

                // The table has one bucket per column and is indexed by column number, so it is
                // sized to the larger of height and width; each bucket is an empty head Edge whose
                // next starts its list.
                int maxCount = Math.max(height, width);
                Edge[] table = new Edge[maxCount];
                for (int i=0; i<table.length; i++) {
                    table[i] = new Edge();
                }


                // At least three points are needed to enclose an area; the column range is the box
                // clipped to cx1..cx2.
                if (pointsUsed > 2) {
                    fillPolygon(table, xValue, yValue, pointsUsed, (int) Math.max(r.getX(), cx1), (int) Math.min(r.getX() + r.getWidth() - 1d, cx2));
                }
            }
        }

        // Scanlines run along x (columns); spans are filled vertically
        void fillPolygon(Edge[] table, int[] x, int[] y, int count, int xMin, int xMax) {
            // etMark heads the active edge list, kept sorted by intersect; for each column, edges
            // starting there join it, the rows between each pair are filled, finished edges drop
            // out, the rest advance one column, and the list is re-sorted because crossing edges
            // change order.
            Edge etMark = new Edge();

            buildEdges(table, x, y, count);

            for (int i = xMin; i <= xMax; i++) {
                addBucketEdges(table, i, etMark);
                fillSpans(i, etMark);
                advanceEdges(i, etMark);
                sortEdges(etMark);
                // The bucket is cleared because its edges were relinked into the active list,
                // which rewrote their next fields.
                table[i].next = null;
            }
        }

        /**
         * Keeps ascending intersect order; an edge equal to an existing one goes after it, and
         * setting p to null ends the walk at the insertion point.
         */
        void insertEdge(Edge list, Edge edge) {
            Edge p, q = list;

            p = q.next;
            while (p != null) {
                if (edge.intersect < p.intersect)
                    p = null;
                else {
                    q = p;
                    p = p.next;
                }
            }

            edge.next = q.next;
            q.next = edge;
        }

        void buildEdges(Edge[] table, int[] x, int[] y, int count) {
            // The loop below finds j, the highest index whose predecessor has a different x, and
            // x0, that predecessor's x; these seed the previous vertex for the wrap-around edge
            // into point 0.
            int x0 = x[count - 2];

            int j = count - 1;
            while (j >= 1) {
                x0 = x[j - 1];
                if (x0 != x[j])
                    break;

                --j;
            }

            int x1 = x0;

            int i = 0;

            // Each edge runs from the previous point j to point k and is stored from its lower-x
            // end; equal x at both ends means the edge lies along a column and is skipped. A
            // rising edge gets the next different x after k, a falling one the x before j, so
            // addEdge can tell whether the path keeps going the same way.
            while (i < count) {
                int k = i;
                if (x[j] != x[k]) {
                    Edge edge = new Edge();
                    if (x[j] < x[k]) {
                        addEdge(table, j, k, nextDiffScan(i, x, count), edge, x, y);
                    } else {
                        addEdge(table, k, j, x1, edge, x, y);
                    }

                    // Only points that start a stored edge update x1, so it stays the last
                    // distinct x before the next edge's start.
                    x1 = x[j];
                }
                j = k;
                i++;
            }
        }

        int nextDiffScan(int cur, int[] x, int count) {
            int idx;

            // Walks forward from cur, wrapping to 0, until a point's x differs from x[cur], and
            // returns that x; e.g. x = [2, 7, 7, 4] with cur 1 returns 4. It only ends because
            // buildEdges calls it just for non-vertical edges.
            if ((cur + 1) >= count)
                idx = 0;
            else
                idx = cur + 1;

            while (x[cur] == x[idx]) {
                if ((idx + 1) >= count)
                    idx = 0;
                else
                    ++idx;
            }
            return (x[idx]);
        }

        void addEdge(Edge[] table, int i, int j, int x1, Edge newEdge, int[] x, int[] y) {
            // dPerScan is the change in row per column and intersect starts at the row of the
            // lower-x end, e.g. (0,0) to (4,2) gives 0.5 per column; an end left of cx1 is moved
            // along the edge to column cx1.
            newEdge.dPerScan = (float) (y[j] - y[i]) / (x[j] - x[i]);
            newEdge.intersect = (float) y[i];
            if (x[i] < cx1)
                newEdge.intersect += newEdge.dPerScan * (cx1 - x[i]);
            // When the path continues past the upper end in the same direction, the edge stops one
            // column early so that vertex is not counted by two edges; at a turning point both
            // edges keep it.
            if (x[j] < x1)
                newEdge.upper = x[j] - 1;
            else
                newEdge.upper = x[j];
            // Edges wholly outside cx1..cx2 are dropped; others go into the bucket of their first
            // visible column.
            if ((x[i] > cx2) || (newEdge.upper < cx1))
                ;
            else
                insertEdge(table[Math.max(cx1, x[i])], newEdge);
        }

        void addBucketEdges(Edge[] table, int i, Edge pLet) {
            Edge p1 = table[i].next;

            Edge p2;

            while (p1 != null) {
                p2 = p1.next;
                insertEdge(pLet, p1);
                p1 = p2;
            }
        }

        void fillSpans(int i, Edge pLet) {
            Edge p1;
            Edge p2;

            // Active edges are taken in pairs and column i is filled from the first intersect
            // rounded to nearest to the second truncated, e.g. 2.4 and 6.8 fill rows 2..6; the
            // pairing needs an even number of active edges.
            p1 = pLet.next;
            while (p1 != null) {
                p2 = p1.next;
                plotSpan((int) (p1.intersect + 0.5f), i, (int) p2.intersect);
                p1 = p2.next;
            }
        }

        void advanceEdges(int i, Edge pLet) {
            Edge p;
            Edge prev;
            // An edge whose upper column is reached is unlinked with prev left in place so the
            // following edge is examined next; others step their intersect by one slope for the
            // next column.
            p = pLet;
            prev = pLet;
            p = prev.next;

            while (p != null) {
                if (i >= p.upper) {
                    p = p.next;
                    removeNext(prev);
                } else {
                    p.intersect += p.dPerScan;
                    prev = p;
                    p = p.next;
                }
            }
        }

        void removeNext(Edge pFrom) {
            // The node after pFrom must exist.
            pFrom.next = pFrom.next.next;
        }

        // re-sorts the active edges by intersection (insertion sort)
        void sortEdges(Edge pLet) {
            Edge p1;
            Edge p2;

            // Detaching the list first lets insertEdge rebuild it from an empty head.
            p1 = pLet.next;
            pLet.next = null;
            while (p1 != null) {
                p2 = p1.next;
                insertEdge(pLet, p1);
                p1 = p2;
            }
        }


        //////////////////////////////////////////////////////////////////////////////////////
        //
        // Points
        //

        @Override
        public void drawPoint(Point pt) {
            // Null points are ignored; coordinates are cut to int before the bounds check.
            if (pt != null) {
                visitor.process((int) pt.getX(), (int) pt.getY());
            }
        }

        //////////////////////////////////////////////////////////////////////////////////////
        //
        // Rectangles
        //

        @Override
        public void fillCircle(Rectangle2D r) {
            // Fills the ellipse inscribed in r; boxes two units or less across in either direction
            // are filled as the plain rectangle.
            if (r.getWidth() <= 2.0 || r.getHeight() <= 2.0) {
                fillRectange(r);
                return;
            }

            // a and b are the truncated half axes; x and y walk a quarter of the boundary from (0,
            // b) towards (a, 0) by the midpoint method, T being the error term and start and
            // finish the thresholds for a pure x or pure y step.
            int a = (int) (r.getWidth() / 2d),
                    b = (int) (r.getHeight() / 2d),
                    x = 0,
                    y = b;
            long aa = a * a,
                    bb = b * b,
                    //
                    // Decision parameter
                    //
                    start = 3 * aa / 4 + 1,
                    finish = 3 * bb / 4 + 1,
                    T = bb + aa - 2 * aa * y,
                    //
                    // Partial derivatives
                    //
                    partialX = bb * (3 + x + x),
                    partialY = aa * (3 - y - y),
                    //
                    // Partial second derivatives
                    //
                    partialXX = 2 * bb,
                    partialYY = 2 * aa;

            // plot for the center lines first, so it's easy to do a fill
            final Rectangle r1 = new Rectangle((int) r.getX() + a, (int) r.getY(), (int) r.getWidth() & 1, 1);
            // r1 is the band along the top edge and r2 along the bottom, each one row high and one
            // column wide for odd widths, zero for even; e.g. r at (10, 20) sized 9 by 7 gives a
            // 4, b 3, r1 at (14, 20) and r2 at (14, 26).
            final Rectangle r2 = new Rectangle((int) r.getX() + a, (int) (r.getY() + r.getHeight()) - 1, (int) r.getWidth() & 1, 1);

            // Steps in x widen both bands by one column on each side; steps in y make them one row
            // taller, r2 growing upward.
            while (y > 0) {
                if (T + aa * y < start) {
                    x++;
                    T = T + partialX;
                    partialX += partialXX;

                    r1.x--;
                    r1.width += 2;
                    r2.x--;
                    r2.width += 2;
                } else if (T - bb * x >= finish) {
                    y--;
                    T = T + partialY;
                    partialY += partialYY;

                    r1.height++;
                    r2.height++;
                    r2.y--;
                } else {
                    x++;
                    y--;
                    T = T + partialX + partialY;
                    partialX += partialXX;
                    partialY += partialYY;

                    // On a diagonal step the finished bands are filled only while the top band
                    // still ends above the bottom one, so no row is drawn twice; both then restart
                    // as one-row bands next to the rows already covered.
                    if (r1.width > 0 && r1.height>0) {
                        if (r1.y + r1.height < r2.y) {
                            fillRectange(r1);
                            fillRectange(r2);
                        }

                        r1.y+=r1.height;
                        r1.height=1;

                        r2.y--;
                        r2.height=1;
                    } else {
                        r1.height++;
                        r2.height++;
                        r2.y--;
                    }

                    r1.x--;
                    r1.width += 2;
                    r2.x--;
                    r2.width += 2;
                }
            }

            // The remaining rows, from the top band through the bottom band, are filled across the
            // full width of r; if the bands met or crossed and x has not passed a, the overlapping
            // rows are filled at full width instead.
            if (r1.y < r2.y) {
                r1.x = (int) r.getX();
                r1.width = (int) r.getWidth();
                r1.height = r2.y + r2.height - r1.y;

                fillRectange(r1);
            } else if (x <= a) {
                r1.x = (int)r.getX();
                r1.width = (int)r.getWidth();
                r1.height = r1.y + r1.height - r2.y;
                r1.y = r2.y;

                fillRectange(r1);
            }
        }

        /**
         * Visits columns x1 through x2 inclusive in row y, and nothing when x2 is less than x1.
         */
        void fillRow(int x1, int y, int x2) {
            for (int x = x1; x <= x2; x++) {
                visitor.process(x, y);
            }
        }

        @Override
        public void fillRectange(Rectangle2D r) {
            // Covers columns from the truncated x to x + width - 1, one row per unit of height;
            // e.g. x 3.5 and width 2 give columns 3..4.
            int x2 = (int) (r.getX() + r.getWidth()) - 1;
            for (int j = 0; j < r.getHeight(); j++) {
                fillRow((int) r.getX(), (int) (r.getY() + j), x2);
            }
        }
    }

}
