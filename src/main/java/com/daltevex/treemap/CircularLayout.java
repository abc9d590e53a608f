/*
 * Packs a parent's children as non-overlapping circles and then fits that packing into the
 * parent's shape. depthFirstLayout derives each child's radius and runs layoutCircles, which
 * writes positions into the same Circle objects without reordering the list. It then centers the
 * group on its enclosing circle and stores every circle as an Ellipse2D on its child, also setting
 * the parent's shape when none is passed. breadthFirstLayout reads those ellipses back from the
 * children, so they must be set first, and scales and shifts them into the given shape. Placement
 * keeps a queue of tangent slots: ordered circle pairs, each with a size limit, which grows and
 * shrinks as circles are added.
 */
package com.daltevex.treemap;

import com.daltevex.properties.MutableProperties;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lays out child nodes as circles packed inside their parent circle.
 */
class CircularLayout implements Algorithm {
    /*
    *  Circles are sorted by descending radius. The first three are placed
    *  tangent to each other; every further circle is placed tangent to a
    *  pair of already placed circles, choosing the candidate position
    *  closest to the origin that does not overlap earlier circles.
    *  The enclosing circle is then computed around all of them.
    */

    protected int verticalAlign = 0;
    /**
     * Alignment codes read by breadthFirstLayout. Horizontally, 0 centers the square, 2 pushes it
     * to the right, and any other value leaves it at the left. Vertically, 0 centers it, 3 pushes
     * it down, and any other value leaves it at the top. Both start at 0, so the default is
     * centered.
     */
    protected int horizontalAlign = 0;


    public CircularLayout() {
    }

    /**
     * Exposes no adjustable properties; callers receive null.
     */
    public MutableProperties getProperties() {
        return null;
    }

    public <N, Row, Column> Iterable iterator(final TreeMapModel<N, Row, Column> model, final N root) {
        return model.depthFirstIterator(root);
    }

    public <N, Row, Column> void startLayout(final Rectangle2D bounds, final TreeMapModel<N, Row, Column> model, final N root, final TreeMapWorker worker) {
    }

    /**
     * Sizes, packs and stores the circles for one parent's children. total, depth, maxDepth and
     * worker are not read here, and the method returns false on its single return path.
     */
    public boolean depthFirstLayout(final Shape shape, final MutableTreeMapNode parent, final MutableTreeMapNode[] children, final double total, final int depth, final int maxDepth, final TreeMapWorker worker) {
        final ArrayList<Circle> circles = new ArrayList<Circle>();

        for (final TreeMapNode child : children) {
            final Circle circle = new Circle();

            if (child.isLeaf()) {
                // A leaf's circle gets an area equal to its size, so a size of 12.566 gives radius
                // 2. A negative size makes the square root NaN, which Math.max passes through, so
                // that child ends with a null shape below.
                circle.radius = Math.max(0.0, Math.sqrt(child.getSize() / Math.PI));
            } else {
                // A non-leaf child that already holds an ellipse, such as the enclosing circle
                // this method stores on a parent, reuses that diameter. Its nested packing
                // therefore keeps its real extent rather than one derived from size.
                final Shape previousShape = child.getShape();
                if (previousShape != null) {
                    if (previousShape instanceof Ellipse2D) {
                        circle.radius = ((Ellipse2D) previousShape).getWidth() / 2.0;
                    } else {
                        circle.radius = Math.max(0.0, Math.sqrt(child.getSize() / Math.PI));
                    }
                } else {
                    circle.radius = Math.max(0.0, Math.sqrt(child.getSize() / Math.PI));
                }
            }

            circles.add(circle);
        }

        // Positions are written into the same Circle objects in place, so index i of circles still
        // matches children[i] below.
        layoutCircles(circles);

        // Shifting every circle by the enclosing circle's center moves the group's bounding circle
        // to the origin. The enclosing circle is then recomputed from the shifted circles, so the
        // parent ellipse uses the new coordinates.
        final Circle center = enclosingCircle(circles);
        for (final Circle circle : circles) {
            circle.x -= center.x;
            circle.y -= center.y;
        }

        final Circle enclosingCircle = enclosingCircle(circles);

        // A parent shape is only created when the caller passes none; an existing shape is left
        // untouched.
        if (shape == null) {
            //
            // Set shape of this node
            //

            if (enclosingCircle != null && !Double.isNaN(enclosingCircle.radius)) {
                final Rectangle2D bounds = enclosingCircle.bounds();
                parent.setShape(new Ellipse2D.Double(
                        bounds.getX(),
                        bounds.getY(),
                        bounds.getWidth(),
                        bounds.getHeight()));
            } else {
                parent.setShape(null);
            }
        }

        for (int i = 0; i < children.length; i++) {
            final Circle circle = circles.get(i);
            final MutableTreeMapNode child = children[i];

            // Zero-size or NaN circles get no shape, so breadthFirstLayout and getEnclosingBounds
            // pass over them.
            if (circle != null && !Double.isNaN(circle.radius) && circle.radius > 0) {
                final Rectangle2D bounds = circle.bounds();

                child.setShape(new Ellipse2D.Double(
                        bounds.getX(),
                        bounds.getY(),
                        bounds.getWidth(),
                        bounds.getHeight()));
            } else {
                child.setShape(null);
            }
        }

        return false;
    }

    public boolean breadthFirstLayout(final Shape shape, final MutableTreeMapNode parent, final MutableTreeMapNode[] children, final double total, final int depth, final int maxDepth, final TreeMapWorker worker) {
        // Requires a non-null shape; its bounds are the target area.
        final Rectangle2D b = shape.getBounds2D();

        final Rectangle2D layoutBounds = getEnclosingBounds(children);

        if (layoutBounds != null) {
            // The enclosing bounds are a circle's square bounds, so scaleX equals scaleY and
            // circles stay round. Example: b is 200 by 100 at (0,0) and layoutBounds spans -25..25
            // on both axes. Then min is 100, scale is 2, tx starts at 50 and centering adds
            // (200-100)/2 = 50, so x' = 2x + 100 maps -25..25 onto 50..150.
            final double min = Math.min(b.getWidth(), b.getHeight());
            final double scaleX = min / layoutBounds.getWidth();
            final double scaleY = min / layoutBounds.getHeight();

            for (final MutableTreeMapNode child : children) {

                // Translate and scale each child
                double tx = -layoutBounds.getMinX() * scaleX + b.getX();
                double ty = -layoutBounds.getMinY() * scaleY + b.getY();

                switch (horizontalAlign) {
                    case 0:
                        tx += (b.getWidth() - min) / 2;
                        break;
                    case 2:
                        tx += b.getWidth() - min;
                        break;
                    default:
                        break;
                }

                switch (verticalAlign) {
                    case 0:
                        ty += (b.getHeight() - min) / 2;
                        break;
                    case 3:
                        ty += b.getHeight() - min;
                        break;
                    default:
                        break;
                }

                // This is an axis-aligned scale followed by a translation. Rebuilding an Ellipse2D
                // from the transformed bounds keeps every child's shape an Ellipse2D, which
                // getEnclosingBounds and depthFirstLayout test for.
                final AffineTransform transform = new AffineTransform(scaleX, 0, 0, scaleY, tx, ty);
                final Shape childShape = child.getShape();
                if (childShape != null) {
                    final Rectangle2D rectangle2D = transform.createTransformedShape(childShape).getBounds2D();
                    child.setShape(new Ellipse2D.Double(
                            rectangle2D.getX(),
                            rectangle2D.getY(),
                            rectangle2D.getWidth(),
                            rectangle2D.getHeight()));
                } else {
                    child.setShape(null);
                }

            }
        } else {
            // No child holds an ellipse, so there is nothing to scale and every child is cleared.
            for (MutableTreeMapNode child : children) {
                child.setShape(null);
            }
        }

        return false;
    }

    /**
     * Reads the children's ellipses back as circles, taking half the width as the radius. It
     * returns the square bounding the circle that encloses them all, or null when no child has an
     * Ellipse2D. Children with other shapes are left out of the bound.
     */
    private Rectangle2D getEnclosingBounds(final MutableTreeMapNode[] children) {
        final ArrayList<Circle> circles = new ArrayList<Circle>();

        for (final MutableTreeMapNode child : children) {
            final Shape shape = child.getShape();
            if (shape != null && shape instanceof Ellipse2D) {
                final Ellipse2D ellipse = (Ellipse2D) shape;
                circles.add(new Circle(ellipse.getCenterX(), ellipse.getCenterY(), ellipse.getWidth() / 2.0));
            }
        }

        if (circles.size() > 0) {
            final Rectangle2D r = enclosingCircle(circles).bounds();

            return new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()).getBounds2D();
        } else {
            return null;
        }
    }


    public <N, Row, Column> void finishLayout(Rectangle2D b, TreeMapModel<N, Row, Column> treeMapModel, N root) {
    }

    /**
     * Gets hint whether a shape is compatible with this treemap algorithm.
     *
     * @param shape the node shape.
     * @return <code>true</code> compatible; <code>false</code> not compatible
     */
    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D || shape instanceof Ellipse2D;
    }

    /**
     * Gets hint whether leaf labels are rendered.
     *
     * @return <code>true</code> is rendered.
     */
    public boolean isRenderingLeafLabelsSupported() {
        return true;
    }

    /**
     * Gets hint whether parent labels are rendered.
     *
     * @return <code>true</code> is rendered.
     */
    public boolean isRenderingParentLabelSupported() {
        return true;
    }

    /**
     * Gets hint whether children are contained within parent node.
     *
     * @return <code>true</code> are contained.
     */
    public boolean isChildContained() {
        return true;
    }

    /**
     * Gets hint whether nodes are colored according to aggregate value of
     * children or based on their own value.
     *
     * @return <code>true</code> is aggregate leaf value is used for coloring.
     */
    public boolean isColorParent() {
        return false;
    }

    /**
     * Gets hint whether the layout is space filling and an overview can be added.
     *
     * @return <code>true</code> if the layout is space filling.
     */
    public boolean isSpaceFilling() {
        return false;
    }

    String getName() {
        return "Circular";
    }

    public String toString() {
        return getName();
    }


    /**
     * Assigns centers to the circles in place and keeps their radii; sorting is done on clones, so
     * the caller's list order survives. With zero circles nothing changes, and a single circle
     * sits at the origin.
     */
    private static void layoutCircles(final ArrayList<Circle> list) {
        // The amount of overlap tolerated during layout.
        final double epsilon = 0.01;

        double r, r1, r2, r3;

        Circle a, b, c, d;
        final Point2D.Double p = new Point2D.Double();
        final AffineTransform t = new AffineTransform();

        switch (list.size()) {
            case 0:
                break;
            case 1:
                a = list.get(0);
                a.x = 0.0;
                a.y = 0.0;
                break;
            case 2:
                a = list.get(0);
                b = list.get(1);
                // With radii 3 and 1, r is 4, a sits at x -1 and b at x 3. The centers are 4
                // apart, so the circles touch at x 2.
                r = a.radius + b.radius;
                a.x = a.radius - r;
                b.x = r - b.radius;
                b.y = a.y = 0.0;
                break;
            case 4:
                // Sorted largest first, the ratio of largest to smallest radius picks the layout.
                // Radii 5,4,4,4 give 1.25 and use the 2x2 grid, while 6,4,4,4 give 1.5 and fall
                // through to the generic packing. A zero smallest radius gives Infinity or NaN,
                // which also falls through.
                final ArrayList<Circle> list4 = (ArrayList<Circle>) list.clone();

                Collections.sort(list4);

                // If the four have nearly equal sizes, arrange them 2x2.
                if (list4.get(0).radius / list4.get(3).radius < 1.3) {
                    a = list4.get(0);
                    b = list4.get(1);
                    c = list4.get(2);
                    d = list4.get(3);

                    // Each center sits one radius out along both axes, one circle per quadrant.
                    // With equal radii r, neighbors are 2r apart and just touch.
                    a.x = a.y = -a.radius;
                    b.x = b.y = b.radius;
                    c.x = c.radius;
                    c.y = -c.radius;
                    d.x = -d.radius;
                    d.y = d.radius;
                    break;
                }
                // Fallback onto the generic n>2 case.
            default:
                // Handles three or more circles, including four of uneven size. Circle.compareTo
                // orders by descending radius, so a, b and c are the three largest.
                final ArrayList<Circle> byRadius = (ArrayList<Circle>) list.clone();

                Collections.sort(byRadius);

                a = byRadius.get(0);
                b = byRadius.get(1);
                c = byRadius.get(2);

                // Compute sweep2 (abc).
                final double sweep2 = 2 * Math.sqrt(a.radius * b.radius * c.radius * (a.radius + b.radius + c.radius)) / (a.radius + b.radius);

                // Pack the first two circles that require sweep1(ac) computation.
                r1 = a.radius + c.radius;
                r2 = a.radius + b.radius;

                // a and b touch at the origin. sweep2 is the height of c's center above the line
                // through a and b when c touches both. By Heron's formula the triangle of center
                // distances ra+rb, ra+rc, rb+rc has area √(ra·rb·rc·(ra+rb+rc)), and the height is
                // twice that over the base ra+rb.
                a.x = -a.radius;
                a.y = 0.0;

                b.x = b.radius;
                b.y = 0.0;

                // r1 is the a-to-c center distance, so c.x follows by Pythagoras. With all radii
                // 1, sweep2 = √3 and c.x = -1 + √(4-3) = 0, so the three form an equilateral
                // triangle and the shift below is 0.
                c.x = a.x + Math.sqrt(r1 * r1 - sweep2 * sweep2);
                c.y = sweep2;

                // Shift the first three circles along the x axis.
                r = (a.radius - b.radius);

                // Moving all three by ra - rb keeps them tangent and puts a's center at -rb and
                // b's at ra, as in the two-circle case.
                a.x += r;
                b.x += r;
                c.x += r;

                if (byRadius.size() > 3) {
                    // Start a list of candidate placements for each
                    // new circle.
                    d = byRadius.get(byRadius.size() - 1);

                    // The smallest radius, since byRadius is sorted largest first. A slot whose limit
                    // falls below it can never take a later circle.
                    final double smallestRadius = d.radius;

                    final ArrayList<TangentPair> queue = new ArrayList<TangentPair>();

                    // A slot places a new circle tangent to first and second, on the positive-y
                    // side of the frame with first at the origin and second on the positive x
                    // axis. The reversed pairs face outward from the triangle and start with no
                    // size limit.
                    queue.add(new TangentPair(b, a));
                    queue.add(new TangentPair(a, c));
                    queue.add(new TangentPair(c, b));

                    // This is the radius of the circle filling the inner gap of the three, about
                    // 0.155 for three unit circles. The inward-facing pairs are queued only when
                    // the smallest circle can fit there, with that radius as their limit.
                    r = tangentRadius(a.radius, b.radius, c.radius);
                    if (r >= smallestRadius) {
                        queue.add(new TangentPair(a, b, r));
                        queue.add(new TangentPair(c, a, r));
                        queue.add(new TangentPair(b, c, r));
                    }

                    final Point2D.Double closest = new Point2D.Double();

                    // Circles are placed in descending radius. Each takes, among the queued slots,
                    // the tangent position nearest the origin that overlaps no earlier circle by
                    // more than epsilon.
                    for (int i = 3; i < byRadius.size(); ++i) {
                        d = byRadius.get(i);

                        closest.x = Double.MAX_VALUE;
                        closest.y = Double.MAX_VALUE;

                        int best = -1;

                        for (int n = 0; n < queue.size(); ++n) {
                            final TangentPair placement = queue.get(n);

                            boolean failed = false;

                            // Slots whose limit is below this circle's radius, allowing epsilon,
                            // are skipped without computing a position.
                            if (placement.radius < d.radius - epsilon) {
                                failed = true;
                            } else {
                                a = placement.first;
                                b = placement.second;

                                // This uses the same construction as for c. r1 is the a-to-d
                                // center distance, r3 is the height of d's center above the line
                                // from a to b, and p is d's center in the frame with a at the
                                // origin and b on the positive x axis.
                                r1 = a.radius + d.radius;
                                r2 = a.radius + b.radius;

                                // Compute sweep2 (abd).
                                r3 = 2 * Math.sqrt(a.radius * b.radius * d.radius * (a.radius + b.radius + d.radius)) / (a.radius + b.radius);

                                // Compute sweep1 (ad).
                                p.x = Math.sqrt(r1 * r1 - r3 * r3);
                                p.y = r3;

                                // Transform to the actual location.
                                r = Math.atan2(b.y - a.y, b.x - a.x);
                                // Rotating by the angle of a→b and translating to a's center maps
                                // p from that local frame into layout coordinates.
                                t.setToIdentity();
                                t.translate(a.x, a.y);
                                t.rotate(r);
                                t.transform(p, p);

                                // Only candidates strictly nearer the origin than the best so far,
                                // by squared distance, are checked for overlap.
                                if (p.x * p.x + p.y * p.y >= closest.x * closest.x + closest.y * closest.y) {
                                    failed = true;
                                } else {
                                    failed = false;

                                    // d is moved tentatively so overlaps() can test it against
                                    // every circle already placed, which are exactly indices 0 to
                                    // i-1 of byRadius.
                                    d.x = p.x;
                                    d.y = p.y;

                                    for (int nn = 0; nn < i; ++nn) {
                                        final Circle circle = byRadius.get(nn);

                                        if (d.overlaps(circle, epsilon)) {
                                            // On a clash, the slot's limit drops to the distance
                                            // from this spot to the clashing circle's edge. Later
                                            // circles larger than that room skip the slot.
                                            placement.radius = d.gapTo(circle);
                                            failed = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (!failed) {
                                if (d.x * d.x + d.y * d.y < closest.x * closest.x + closest.y * closest.y) {
                                    closest.x = d.x;
                                    closest.y = d.y;
                                    best = n;
                                }
                            }
                        }

                        if (best >= 0) {
                            d.x = closest.x;
                            d.y = closest.y;

                            a = queue.get(best).first;
                            b = queue.get(best).second;

                            // d now covers the outward side of slot (a, b), leaving a gap bounded
                            // by a, b and d. The slot and the new pairs (d, a) and (b, d) all face
                            // that gap and take its radius as their limit. The slot is dropped
                            // instead when even the smallest circle would not fit.
                            r = tangentRadius(a.radius, b.radius, d.radius);

                            if (r >= smallestRadius) {
                                queue.get(best).radius = r;
                                queue.add(new TangentPair(d, a, r));
                                queue.add(new TangentPair(b, d, r));
                            } else {
                                queue.remove(best);
                            }

                            // These pairs face away from the new gap, opening unlimited slots on
                            // d's outer sides.
                            queue.add(new TangentPair(a, d));
                            queue.add(new TangentPair(d, b));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Descartes' circle theorem for the inner circle touching three mutually tangent circles gives
     * curvature k1+k2+k3+2√(k1k2+k2k3+k3k1). Multiplying through by r1r2r3 gives this form.
     */
    private static double tangentRadius(double r1, double r2, double r3) {
        return r1 * r2 * r3 / (r1 * r3 + r1 * r2 + r2 * r3 + Math.sqrt(4 * r1 * r2 * r3 * (r1 + r2 + r3)));
    }

    /**
     * Computes a candidate enclosing circle from the complex form of Descartes' theorem. k4 uses
     * the minus root, taken as a magnitude, and the center combines the weighted centers k·z with
     * the principal complex square root, then is negated. A NaN result becomes a zero-radius
     * circle at the origin.
     */
    private static Circle tangentCircle(final Circle a, final Circle b, final Circle c) {
        final double r1 = a.radius;
        final double r2 = b.radius;
        final double r3 = c.radius;

        final double k1 = 1.0 / r1;
        final double k2 = 1.0 / r2;
        final double k3 = 1.0 / r3;

        final double k4 = Math.abs(k1 + k2 + k3 - 2 * Math.sqrt(k1 * k2 + k2 * k3 + k3 * k1));

        final Complex x1 = new Complex(k1, 0).multiply(new Complex(a.x, a.y));
        final Complex x2 = new Complex(k2, 0).multiply(new Complex(b.x, b.y));
        final Complex x3 = new Complex(k3, 0).multiply(new Complex(c.x, c.y));

        final Complex center = x1.add(x2).add(x3).subtract(new Complex(2, 0).multiply(x1.multiply(x2).add(x2.multiply(x3)).add(x3.multiply(x1)).sqrt())).divide(new Complex(k4, 0));

        if (center.isNaN() || Double.isNaN(1 / k4))
            return new Circle();
        else
            return new Circle(-center.getReal(), -center.getImaginary(), 1.0 / k4);
    }

    /**
     * Builds up to two covering circles and keeps the smaller, with ties going to bound1. Each is
     * grown to the largest center distance plus radius, so every circle lies inside whatever
     * candidate it starts from.
     */
    private static Circle enclosingCircle(final ArrayList<Circle> list) {
        Circle bound1 = null;
        Circle bound2 = null;

        // Bound1 first attempts an algebraic method.
        if (list.size() >= 3) {
            bound1 = tangentCircle(list.get(0), list.get(1), list.get(2));
            for (final Circle circle : list) {
                final double distance = Math.sqrt(
                        (bound1.x - circle.x) * (bound1.x - circle.x) +
                                (bound1.y - circle.y) * (bound1.y - circle.y));

                bound1.radius = Math.max(bound1.radius, distance + circle.radius);
            }
        }

        // Bound2 then falls back onto the bounding box method.
        final Rectangle2D.Double bounds = boundingBox(list);

        // Example with radius 3 at (-1,0) and radius 1 at (3,0): the box spans -4..4 by -3..3, its
        // circle starts at (0,0) with radius 4, and both circles need exactly 4. Because fewer
        // than three circles leave bound1 null, 4 is returned.
        bound2 = new Circle(
                bounds.getCenterX(),
                bounds.getCenterY(),
                Math.max(bounds.width, bounds.height) / 2.0);

        for (final Circle circle : list) {
            final double distance = Math.sqrt(
                    (bound2.x - circle.x) * (bound2.x - circle.x) +
                            (bound2.y - circle.y) * (bound2.y - circle.y));

            bound2.radius = Math.max(bound2.radius, distance + circle.radius);
        }

        // Return whichever bound is tighter.
        if (bound1 == null || bound2.radius < bound1.radius)
            return bound2;
        else
            return bound1;
    }

    /**
     * Returns the axis-aligned extents of the circles, each widened by its radius.
     */
    private static Rectangle2D.Double boundingBox(final ArrayList<Circle> list) {
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        for (final Circle circle : list) {
            minX = Math.min(minX, circle.x - circle.radius);
            maxX = Math.max(maxX, circle.x + circle.radius);
            minY = Math.min(minY, circle.y - circle.radius);
            maxY = Math.max(maxY, circle.y + circle.radius);
        }

        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Holds a mutable center and radius. compareTo ranks larger radii first, so sorting gives
     * descending radius.
     */
    private static final class Circle implements Comparable {
        public double x;
        public double y;
        public double radius;

        public Circle() {
        }

        public Circle(double x, double y, double radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }

        /**
         * The tolerance e is subtracted from the squared sum of radii. Two unit circles 1.999
         * apart give 3.996, which is not below 4 - 0.01 = 3.99, so they do not count as
         * overlapping.
         */
        public boolean overlaps(final Circle b, final double e) {
            return (x - b.x) * (x - b.x) + (y - b.y) * (y - b.y) < (radius + b.radius) * (radius + b.radius) - e;
        }

        /**
         * Distance from this center to b's edge; it is negative when the center lies inside b.
         */
        public double gapTo(final Circle b) {
            return Math.sqrt((x - b.x) * (x - b.x) + (y - b.y) * (y - b.y)) - b.radius;
        }

        public Rectangle2D bounds() {
            return new Rectangle2D.Double(x - radius, y - radius, radius * 2, radius * 2);
        }

        public int compareRadius(final Circle b) {
            final double f = radius - b.radius;
            return f < 0 ? 1 : f > 0 ? -1 : 0;
        }

        public String toString() {
            return getClass() + "[" + "x:" + x + ",y:" + y + ",r:" + radius + "]";
        }

        public int compareTo(Object o) {
            return compareRadius((Circle) o);
        }
    }

    private static class TangentPair {
        public final Circle first;
        public final Circle second;
        /**
         * Largest circle expected to fit in this slot; it stays at Double.MAX_VALUE until
         * narrowed.
         */
        public double radius = Double.MAX_VALUE;

        public TangentPair(Circle first, Circle second) {
            this.first = first;
            this.second = second;
        }

        public TangentPair(Circle first, Circle second, double radius) {
            this.first = first;
            this.second = second;
            this.radius = radius;
        }
    }

    /**
     * Immutable complex number used by tangentCircle; every operation returns a new instance.
     */
    private static final class Complex {
        private final double re;
        private final double im;

        public Complex(double re, double im) {
            this.re = re;
            this.im = im;
        }

        public double getReal() {
            return re;
        }

        public double getImaginary() {
            return im;
        }

        public Complex add(Complex z) {
            return new Complex(re + z.re, im + z.im);
        }

        public Complex subtract(Complex z) {
            return new Complex(re - z.re, im - z.im);
        }

        public Complex multiply(Complex z) {
            return new Complex(re * z.re - im * z.im, re * z.im + im * z.re);
        }

        /**
         * Multiplies by the conjugate of z and divides by |z|². A zero z yields NaN parts.
         */
        public Complex divide(Complex z) {
            return new Complex((re * z.re + im * z.im) / (z.re * z.re + z.im * z.im),
                    (im * z.re - re * z.im) / (z.re * z.re + z.im * z.im));
        }

        double arg() {
            return Math.atan2(im, re);
        } // angle

        double abs() {
            return Math.sqrt(re * re + im * im);
        } // modulus

        /**
         * @return the square root, using the principal branch cut for the
         *         branch point at the origin.
         */
        public Complex sqrt() {
            // For example, -4 has modulus 4 and angle π, giving 2 at angle π/2, that is 2i up to
            // rounding.
            final double r = Math.sqrt(abs());
            final double theta = arg() / 2.0;

            return new Complex(r * Math.cos(theta), r * Math.sin(theta));
        }

        public boolean equals(Object z) {
            if (z instanceof Complex) {
                Complex c = (Complex) z;
                return c.re == re && c.im == im;
            } else
                return false;
        }

        public int hashCode() {
            // Folds the high and low 32-bit halves of the mixed 64-bit pattern together.
            long h = Double.doubleToLongBits(re) ^ (Double.doubleToLongBits(im) * 31);
            return (int) h ^ (int) (h >> 32);
        }

        public String toString() {
            // A negative imaginary part prints its own minus sign, as in (1.0-2.0i).
            return im >= 0 ? "(" + re + "+" + im + "i)" : "(" + re + "" + im + "i)";
        }

        public boolean isNaN() {
            return Double.isNaN(re) || Double.isNaN(im);
        }
    }
}
