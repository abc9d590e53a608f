/*
 * Counts how often each pixel is touched instead of painting it: the IGraphics object g turns
 * lines, points, filled polygons, ellipses and rectangles into increments in overlay, a row-major
 * array of width times height counts. Lines go through a shared Bresenham drawer that reports each
 * pixel to one of two visitors: a bounded one that tests the buffer limits, and an unchecked one
 * used when both endpoints lie inside the clip rectangle cx1..cx2, cy1..cy2. Polygon fills are
 * scan-converted column by column, with edges kept in buckets indexed by x. Overlay, width, height
 * and the clip fields must be set before drawing, and the clip must lie inside the buffer for the
 * unchecked paths to stay in range.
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

public class AbstractDensityLayer {

    /**
     * Shared by every instance; each call says which visitor receives the pixels.
     */
    private static final LineDrawer lineDrawer = new BresenhamLineDrawer();
    private final LineDrawer.LineVisitor boundedVisitor = new BoundedVisitor();
    private final LineDrawer.LineVisitor uncheckedVisitor = new UncheckedVisitor();

    /**
     * Hit counts, one int per pixel at index y * width + x, so overlapping strokes add up.
     */
    protected int[] overlay;
    protected int width;
    protected int height;

    /**
     * Inclusive clip bounds (all tests use <= and >=); fills and spans are cut to them, and lines
     * whose ends both lie inside them skip per-pixel bounds checks.
     */
    protected int cx1;
    protected int cx2;
    protected int cy1;
    protected int cy2;

    /**
     * Colour and line width are ignored, so every stroke adds exactly one to each pixel it
     * crosses.
     */
    protected final IGraphics g = new AbstractIGraphics() {
        @Override
        public boolean isThreadSafe() {
            return true;
        }

        @Override
        public void setLineWidth(float lineWidth) {
        }

        @Override
        public void setColor(CPColor color) {
        }

        @Override
        public void draw(Shape s) {
            if(s != null) {
                PathIterator pi = s.getPathIterator();
                float coords[] = new float[6];
                int type;
                int previousX = 0, previousY = 0;
                int startX = 0, startY = 0;
                // True only for the first segment after a move-to, and passed on so the drawer can
                // tell a subpath's first segment from a continuing one.
                boolean moved = true;
                while(!pi.isDone()) {
                    type = pi.currentSegment(coords);

                    switch(type) {
                        case 0: // move to
                            // The casts truncate toward zero, so -0.5 and 0.7 both become 0.
                            previousX = startX = (int)coords[0];
                            previousY = startY = (int)coords[1];
                            moved = true;
                            break;
                        case 1: // line to
                            int x = (int)coords[0];
                            int y = (int)coords[1];
                            // Both ends inside the clip means every Bresenham pixel is inside it
                            // too, so the per-pixel test can be skipped.
                            if(previousX >= cx1 && previousX <= cx2 && previousY >= cy1 && previousY <= cy2 && x >= cx1 && x <= cx2 && y >= cy1 && y <= cy2) {
                                lineDrawer.drawLine(previousX, previousY, x, y, width, height, uncheckedVisitor, moved);
                            } else {
                                lineDrawer.drawLine(previousX, previousY, x, y, width, height, boundedVisitor, moved);
                            }
                            moved = false;
                            previousX = x;
                            previousY = y;
                            break;
                        // Close draws the closing edge back to the subpath start.
                        case 4: // close
                            // The closing edge always uses the bounded visitor, whatever its
                            // endpoints.
                            lineDrawer.drawLine(previousX, previousY, startX, startY, width, height, boundedVisitor, moved);
                            moved = false;
                            previousX = startX;
                            previousY = startY;
                            break;
                        default:
                            // Any segment type other than move, line or close, such as a curve,
                            // aborts the whole draw.
                            throw new Error("Segmented type " + type + "unsupported");
                    }
                    pi.next();
                }
            }
        }

        @Override
        public void drawLine(int x1, int y1, int x2, int y2) {
            // The bounded visitor tests against the buffer size, not the clip, so pixels outside
            // the clip but inside the buffer are still counted.
            if(x1 < cx1 || x1 > cx2 || y1 < cy1 || y1 > cy2 || x2 < cx1 || x2 > cx2 || y2 < cy1 || y2 > cy2) {
                lineDrawer.drawLine(x1, y1, x2, y2, AbstractDensityLayer.this.getWidth(), AbstractDensityLayer.this.getHeight(), boundedVisitor, true);
            } else {
                lineDrawer.drawLine(x1, y1, x2, y2, AbstractDensityLayer.this.getWidth(), AbstractDensityLayer.this.getHeight(), uncheckedVisitor, true);
            }
        }

        @Override
        public void drawLine(double x1, double y1, double x2, double y2) {
            drawLine((int)x1, (int)y1, (int)x2, (int)y2);
        }

        private void incrementPixel(int x, int y) {
            // No bounds test; callers keep x and y inside the clip.
            int i = y * width + x;
            overlay[i]++;
        }

        private void fillColumn(int y1, int x, int y2) {
            // Both ends are inclusive; with cy1 = 0 and cy2 = 99, a span from 90 to 120 is cut to
            // 90..99.
            if(y1 > cy2 || y2 < cy1) {
                // Span is not in clip area
                return;
            }

            if(y1 < cy1) {
                y1 = cy1;
            }

            if(y2 > cy2) {
                y2 = cy2;
            }

            for(int y = y1; y <= y2; y++) {
                incrementPixel(x, y);
            }
        }

        @Override
        public void fill(Shape s) {
            Rectangle2D bounds = s.getBounds2D();
            int x1 = (int)bounds.getX();
            int y1 = (int)bounds.getY();
            // Inclusive last column and row; x = 2.0 with width 5 gives x2 = 6.
            int x2 = (int)(x1 + bounds.getWidth() - 1);
            int y2 = (int)(y1 + bounds.getHeight() - 1);

            if(x1 > cx2 || y1 > cy2 || x2 < cx1 || y2 < cy1) {
                // Bounds not visible
                return;
            }

            PathIterator pi = s.getPathIterator(0.33333);

            // Each outer pass collects one polygon, ending at a close or at the end of the path,
            // and fills it.
            while(!pi.isDone()) {
                int [] pointsX = new int[100];
                int [] pointsY = new int[100];
                int numPoints = 0;

                int type;
                float coords[] = new float[6];
                // Starts true so the first move-to does not add a closing point.
                boolean closePath = true;
                int previousX = 0, previousY = 0;
                while (!pi.isDone()) {
                    type = pi.currentSegment(coords);
                    switch(type) {
                        case 0: // move to
                            // A move-to after an unclosed subpath appends that subpath's start,
                            // then keeps the new subpath in the same point list, so both are
                            // filled as one polygon.
                            if(!closePath) {
                                // Close path

                                pointsX[numPoints] = previousX;
                                pointsY[numPoints] = previousY;
                                numPoints++;
                            }

                            // previousX and previousY keep the subpath start, not the last point,
                            // so close and the final step can return to it.
                            pointsX[numPoints] = previousX = (int)coords[0];
                            pointsY[numPoints] = previousY = (int)coords[1];
                            numPoints++;

                            closePath = false;

                            break;
                        case 1: // line to
                            pointsX[numPoints] = (int)coords[0];
                            pointsY[numPoints] = (int)coords[1];
                            numPoints++;

                            closePath = false;

                            break;
                        case 4: // close
                            pointsX[numPoints] = previousX;
                            pointsY[numPoints] = previousY;
                            numPoints++;

                            closePath = true;

                            break;
                        default:
                            // Unknown segments add no point and are skipped.
                            System.err.println("Unsupported type " + type);
                    }

                    // Doubles both arrays as soon as fewer than two slots are free, so the next
                    // segment, which may write two points at a move-to, always has room.
                    if(numPoints + 1 >= pointsX.length) {
                        int[] oldPointsX = pointsX;
                        pointsX = new int[2 * oldPointsX.length];
                        System.arraycopy(oldPointsX, 0, pointsX, 0, oldPointsX.length);
                        int[] oldPointsY = pointsY;
                        pointsY = new int[2 * oldPointsY.length];
                        System.arraycopy(oldPointsY, 0, pointsY, 0, oldPointsY.length);
                    }

                    if(!closePath) {
                        pi.next();
                    } else {
                        // After a close, step past it and leave the inner loop so the next subpath
                        // starts a fresh polygon.
                        if(!pi.isDone()) {
                            pi.next();
                        }
                        break;
                    }
                }

                if(!closePath) {
                    // Close path

                    pointsX[numPoints] = previousX;
                    pointsY[numPoints] = previousY;
                    numPoints++;
                }

                // Fill the current polygon
                Edge [] edges = new Edge[Math.max(height, width)];
                for(int i = 0; i < edges.length; i++) {
                    edges[i] = new Edge();
                }

                if(numPoints > 2) {
                    // Polygon is a triangle or higher

                    scanFill(edges,
                            pointsX,
                            pointsY,
                            numPoints,
                            Math.max((int)bounds.getX(), cx1),
                            Math.min((int)(bounds.getX() + bounds.getWidth() - 1), cx2));
                }
            }
        }

        // Sweeps columns left to right: the edges starting at x join the active list, spans
        // between pairs of edges are filled, finished edges drop out, the rest step one column,
        // and the list is re-sorted by y.
        void scanFill(Edge edges[], int[]  pointsX, int[] pointsY, int numPoints, int x1, int x2) {
            Edge edgeBucket = new Edge();

            buildEdges(edges, pointsX, pointsY, numPoints);

            // Process all polygon bounding box x values (1 scan line)
            for(int x = x1; x <= x2; x++) {
                collectEdges(edges, x, edgeBucket);
                drawSpans(x, edgeBucket);
                advanceEdges(x, edgeBucket);
                sortEdges(edgeBucket);
                // Clear the bucket
                edges[x].next = null;
            }
        }

        // Keeps the list sorted by intersect; an edge equal to an existing one goes after it.
        void insertEdge(Edge list, Edge edge) {
            Edge p = list;
            Edge q = list.next;

            while(q != null) {
                if(edge.intersect < q.intersect) {
                    // Ends the loop with p as the last edge that does not exceed the new one.
                    q = null;
                } else {
                    p = q;
                    q = q.next;
                }
            }
            edge.next = p.next;
            p.next = edge;
        }

        // Walks the closed point list as pairs of consecutive vertices, from p to q, and turns
        // each non-vertical pair into an edge stored left end first.
        void buildEdges(Edge[] edges, int[] pointsX, int pointsY[], int numPoints) {
            int prevX = pointsX[numPoints - 2];
            int p;

            // Start from the last vertex whose x differs from the one before it
            for(p = numPoints - 1; p >= 1; p--) {
                prevX = pointsX[p - 1];
                if(prevX != pointsX[p]) {
                    break;
                }
            }

            for(int q = 0; q < numPoints; q++) {
                // Equal x means a vertical edge, which crosses no column boundary and adds no
                // edge.
                if(pointsX[p] != pointsX[q]) {
                    Edge edge = new Edge();

                    if(pointsX[p] < pointsX[q]) {
                        // Left-to-right edge: the vertex after its right end decides whether that
                        // end is shortened.
                        addEdge(edges, p, q, nextDifferentX(q, pointsX, pointsY, numPoints), edge, pointsX, pointsY);
                    } else {
                        // Right-to-left edge, stored reversed; prevX, the x before p, decides
                        // whether its right end is shortened.
                        addEdge(edges, q, p, prevX, edge, pointsX, pointsY);
                    }
                    // The vertex where this edge starts becomes the predecessor for the next one.
                    prevX = pointsX[p];
                }
                p = q;
            }
        }

        // Callers pass a start whose x differs from at least one other vertex, so the circular
        // search always stops.
        int nextDifferentX(int start,int[] pointsX,int[] pointsY,int numPoints) {
            int next = (start + 1 >= numPoints) ? 0 : start + 1;
            while(pointsX[start] == pointsX[next]) {
                next = (next + 1 >= numPoints) ? 0 : next + 1;
            }

            return pointsX[next];
        }

        void addEdge(Edge[]edges, int p, int q,int x, Edge edge,int[] pointsX,int[] pointsY) {
            // Change in y per column; from (2,10) to (6,2) it is (2 - 10) / (6 - 2) = -2.
            edge.dPerScan = ((float)(pointsY[q] - pointsY[p])) / (pointsX[q] - pointsX[p]);
            edge.intersect = pointsY[p];
            if(pointsX[p] < cx1) {
                // Moves the start to column cx1; with cx1 = 4 the example above starts at 10 + -2
                // * 2 = 6.
                edge.intersect += edge.dPerScan * (cx1 - pointsX[p]);
            }
            // If the path keeps going right past the right end, that end shares its column with
            // the next edge, so this edge stops one column early and the shared vertex gets only
            // one crossing.
            if(pointsX[q] < x) {
                edge.upper = pointsX[q] - 1;
            } else {
                edge.upper = pointsX[q];
            }

            // Edges wholly left or right of the clip are dropped.
            if(pointsX[p] > cx2 || edge.upper < cx1) {
                // Nothing in clip region
            } else {
                // Filed in the bucket of its first visible column.
                insertEdge(edges[Math.max(cx1, pointsX[p])], edge);
            }
        }

        void collectEdges(Edge[] edges,int x,Edge edge) {
            Edge q;
            Edge p = edges[x].next;

            while(p != null) {
                // insertEdge rewrites p.next, so the rest of the bucket is saved first.
                q = p.next;
                insertEdge(edge, p);
                p = q;
            }
        }

        void drawSpans(int x, Edge edge) {
            Edge q;
            Edge p = edge.next;

            while(p != null) {
                q = p.next;
                // Fills from the rounded upper crossing to the truncated lower one; intersects 3.4
                // and 7.9 fill y = 3..7. Edges are taken in pairs, so the list is expected to hold
                // an even number.
                fillColumn((int)(p.intersect + 0.5f), x, (int)(q.intersect));
                p = q.next;
            }
        }

        void advanceEdges(int x,Edge edge) {
            Edge p, q;
            p = edge;
            q = edge.next;

            while(q != null) {
                // The edge ends at this column; q moves on first, and p stays as the predecessor
                // to unlink from.
                if(x >= q.upper) {
                    q = q.next;
                    removeNext(p);
                } else {
                    q.intersect += q.dPerScan;
                    p = q;
                    q = q.next;
                }
            }
        }

        void removeNext(Edge e) {
            e.next = e.next.next;
        }

        // Stepping can make edges cross, so the list is rebuilt by re-insertion.
        void sortEdges(Edge edge) {
            Edge p,r;
            p = edge.next;
            edge.next = null;
            while(p != null) {
                r = p.next;
                insertEdge(edge, p);
                p = r;
            }
        }

        @Override
        public void drawPoint(Point p) {
            if(p != null) {
                // Coordinates are truncated and tested against the buffer only, not the clip.
                boundedVisitor.process((int)p.getX(), (int)p.getY());
            }
        }

        @Override
        public void fillCircle(Rectangle2D r) {
            // Ellipses two pixels or less in either dimension are filled as their bounding
            // rectangle.
            if(r.getWidth() <= 2 || r.getHeight() <= 2) {
                fillRectange(r);
                return;
            }

            // Incremental ellipse scan conversion, emitting horizontal bands from the top and bottom
            int a = (int)(r.getWidth() / 2);
            int b = (int)(r.getHeight() / 2);
            int xc = 0;
            int yc = b;
            long a2 = a*a;
            long b2 = b*b;
            long crit1 = 3 * a2 / 4 + 1;
            long crit2 = 3 * b2 / 4 + 1;
            long t = b2 + a2 - 2 * a2 * b;
            long dxt = b2 * (3 + xc + xc);
            long dyt = a2 * (3 - yc - yc);
            long d2xt = b2 + b2;
            long d2yt = a2 + a2;

            // Starts at the centre column of the top and bottom rows; width & 1 gives a one-pixel
            // seed for odd widths and an empty one for even widths.
            Rectangle top = new Rectangle((int) r.getX() + (a), (int) r.getY(), ((int) r.getWidth()) & 1, 1);
            Rectangle bottom = new Rectangle((int) r.getX() + (a), ((int) (r.getY() + r.getHeight())) - 1, ((int) r.getWidth()) & 1, 1);
            while(yc>0) {
                // Still inside the curve: widen both bands by one pixel on each side.
                if(t + a2*yc < crit1) {
                    xc++;
                    t += dxt;
                    dxt += d2xt;
                    top.x--;
                    top.width += 2;
                    bottom.x--;
                    bottom.width += 2;
                } else if(t - b2*xc >= crit2) {
                    yc--;
                    t += dyt;
                    dyt += d2yt;
                    // Try to merge into previous rectangle
                    top.height += 1;
                    bottom.height += 1;
                    bottom.y--;
                } else {
                    xc++;
                    yc--;
                    t += dxt + dyt;
                    dxt += d2xt;
                    dyt += d2yt;

                    if(top.width <= 0 || top.height <= 0) {
                        top.height++;
                        bottom.height++;
                        bottom.y--;
                    } else {
                        // The pair is drawn only while the top band stays above the bottom one, so
                        // the rows where they meet are left to the final fill.
                        if(top.y + top.height < bottom.y) {
                            // Rectangles don't touch => draw
                            fillRectange(top);
                            fillRectange(bottom);
                        }
                        top.y = top.y + top.height;
                        top.height = 1;
                        bottom.y--;
                        bottom.height = 1;
                    }

                    top.x--;
                    top.width += 2;
                    bottom.x--;
                    bottom.width += 2;
                }
            }

            // Fills the middle rows left between the bands across the full width, or the rows
            // where the bands overlap.
            if(top.y < bottom.y) {
                top.x = (int) r.getX();
                top.width = (int) r.getWidth();
                top.height = bottom.y + bottom.height - top.y;
                fillRectange(top);
            } else if(xc <= a) {
                top.x = (int) r.getX();
                top.width = (int) r.getWidth();
                top.height = top.y + top.height - bottom.y;
                top.y = bottom.y;
                fillRectange(top);
            }
        }

        void drawHorizontalSpan(int x1, int y, int x2) {
            // Rows outside the clip are skipped; columns are not cut to the clip, only tested
            // against the buffer.
            if(y < cy1 || y > cy2) {
                return;
            }

            if(x1 < cx1 || x1 > cx2 || x2 < cx1 || x2 > cx2) {
                for(int x = x1; x <= x2; x++) {
                    boundedVisitor.process(x, y);
                }
            } else {
                for(int x = x1; x <= x2; x++) {
                    uncheckedVisitor.process(x, y);
                }
            }
        }

        @Override
        public void fillRectange(Rectangle2D r) {
            int x = (int) r.getX();
            int x2 = (int)(r.getX() + r.getWidth()) - 1;

            // Rows continue while by < height, so a height of 2.5 fills three rows.
            for(int by = 0; by < r.getHeight(); by++) {
                drawHorizontalSpan(x, (int)(r.getY() + by), x2);
            }
        }

        @Override
        public void fillRectange(int x, int y, int width, int height) {
            // Inclusive end; a width of 0 gives x2 = x - 1 and fills nothing.
            int x2 = x + width - 1;

            for(int by = 0; by < height; by++) {
                drawHorizontalSpan(x, y + by, x2);
            }
        }

        @Override
        public void translate(int tx, int ty) {
            // Transforms and the path-building calls all throw; only Shape, line, point and
            // rectangle drawing is supported.
            throw new UnsupportedOperationException();
        }

        @Override
        public void rotate(double angle) {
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
    };

    private final class BoundedVisitor implements LineDrawer.LineVisitor {
        @Override
        public void process(int x, int y) {
            // Pixels outside the buffer are dropped.
            if(x >= 0 && y >= 0 && x < width && y < height) {
                int i = y * width + x;
                overlay[i]++;
            }
        }
    }

    private final class UncheckedVisitor implements LineDrawer.LineVisitor {
        @Override
        public void process(int x, int y) {
            // The caller ensures x and y lie inside the buffer.
            int i = y * width + x;
            overlay[i]++;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
