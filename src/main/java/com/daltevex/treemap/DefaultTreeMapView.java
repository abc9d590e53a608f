/*
 * Lays out and renders a tree-map model on one background thread and shows the newest finished
 * image, with selection and probing outlines, the rubber band, painted tool tips and timing drawn
 * over it on the event thread. Model events, transform changes, resizes and most setters all go
 * through request. It cancels the current Job under the lock and queues a new one, and publish
 * lets only that current, uncancelled job set the image. Screen and world positions are converted
 * through the range models and the zooming transform, with flip mirroring y, and hit testing walks
 * the model using the rendered shapes.
 */
package com.daltevex.treemap;

import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.license.LicenseModel;
import com.daltevex.rubberband.ScreenTransformRubberBand;
import com.daltevex.treemap.tagcloud.TextShape;
import com.daltevex.transform.OneDScreenTransform;
import com.daltevex.transform.ScreenTransformEvent;
import com.daltevex.transform.ScreenTransformListener;
import com.daltevex.transform.twod.ZoomingTwoDScreenTransform;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Swing view of a {@link TreeMapModel}. The model is laid out and rendered into an image off the
 * event thread; painting draws that image, then the probed node, the selection, the rubber band,
 * a painted tool tip and the timing on top.
 * <p>
 * World coordinates are the model's, top-down within the settings' dimension. The X and Y range
 * models hold the visible part of the world, the Y one bottom-up, which is how zoom, getViewport
 * and getRubberBand take and give their boxes.
 */
class DefaultTreeMapView<N, Row, Column> extends JComponent implements TreeMapView<JComponent, N, Row, Column> {

    /**
     * Null until setModel is called; most methods return null, an empty list or nothing while it
     * is null.
     */
    private TreeMapModel<N, Row, Column> model;
    private LicenseModel licenseModel;

    /**
     * Both ranges start at 0..1 and the transform at 1x1 pixels; resetWorld bounds the ranges by
     * the real world and setBounds gives the transform the real screen size.
     */
    private final MutableBoundedInterval xRangeModel = new SimpleBoundedInterval(0, 1);
    private final MutableBoundedInterval yRangeModel = new SimpleBoundedInterval(0, 1);
    private final ZoomingTwoDScreenTransform transform = new ZoomingTwoDScreenTransform(xRangeModel, yRangeModel, new Dimension(1, 1));
    /**
     * The band is tracked through the same transform, so getRubberBand reports the selected box in
     * the range models' coordinates.
     */
    private final ScreenTransformRubberBand rubberBand = new ScreenTransformRubberBand(transform);

    /**
     * render paints the four lists in this order: pre, pre-progressive, progressive, post; in
     * incremental mode the image is shown between the second and third.
     */
    private final List<TreeMapRenderer> preRenderers = new ArrayList<TreeMapRenderer>(Arrays.<TreeMapRenderer>asList(
            new BackgroundRenderer<JComponent, N, Row, Column>()));
    private final List<TreeMapRenderer> preProgressiveRenderers = new ArrayList<TreeMapRenderer>(Arrays.<TreeMapRenderer>asList(
            new LevelTreeMapRenderer<JComponent, N, Row, Column>(new NestedParentRendering<JComponent, N, Row, Column>())));
    private final List<TreeMapRenderer> progressiveRenderers = new ArrayList<TreeMapRenderer>(Arrays.<TreeMapRenderer>asList(
            new LevelTreeMapRenderer<JComponent, N, Row, Column>(new DecoratedRendering<JComponent, N, Row, Column>(true))));
    private final List<TreeMapRenderer> postRenderers = new ArrayList<TreeMapRenderer>(Arrays.<TreeMapRenderer>asList(
            new LevelTreeMapRenderer<JComponent, N, Row, Column>(new BorderRendering<JComponent, N, Row, Column>()),
            new LevelTreeMapRenderer<JComponent, N, Row, Column>(new ParentLabelRenderer<JComponent, N, Row, Column>()),
            new LevelTreeMapRenderer<JComponent, N, Row, Column>(new ParentHighlightRendering<JComponent, N, Row, Column>())));

    /**
     * Changing the label or header renderer queues a new rendering; changing the tooltip renderer
     * does not.
     */
    private TreeMapLabelRenderer labelRenderer = new DefaultTreeMapLabelRenderer<JComponent, N, Row, Column>();
    private TreeMapHeaderRenderer headerRenderer = new DefaultTreeMapHeaderRenderer<N, Row, Column>();
    private TreeMapTooltipRenderer tooltipRenderer = new DefaultTreeMapTooltipRenderer<JComponent, N, Row, Column>();
    /**
     * Both tool tips are drawn by paintComponent when their type is Painted, the selection tip
     * over the other.
     */
    private TreeMapToolTip<N, Row, Column> toolTip = new DefaultTreeMapToolTip<N, Row, Column>(this);
    private TreeMapToolTip<N, Row, Column> selectionToolTip = new DefaultTreeMapToolTip<N, Row, Column>(this);

    /**
     * Iterative shows each layout step, Disabled shows only the finished image, and any other
     * value shows the image from the progressive renderers on.
     */
    private Progressive progressive = Progressive.Incremental;
    private boolean showTiming;
    private boolean updateModelDimension = true;
    private RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    /**
     * Guards job, layoutNeeded and dirty. Only the newest job may publish its image.
     */
    private final Object lock = new Object();
    /**
     * The newest job; it is never set back to null, so waitUntilReady returns at once only when no
     * request has ever been made.
     */
    private Job job;
    /**
     * Collects layout requests across cancelled jobs; only a job that finished its layout while
     * still current clears it.
     */
    private boolean layoutNeeded;
    /**
     * Set by every request and cleared by the last publish of the current job or by
     * setDirty(false).
     */
    private boolean dirty;
    /**
     * Written by the worker in publish and read by paintComponent on the event thread without the
     * lock, hence volatile.
     */
    private volatile BufferedImage image;
    /**
     * Keeps the last layout time when a job only renders, so the timing line still shows it.
     */
    private volatile long layoutMillis;
    private volatile long renderMillis;
    /**
     * The world resetWorld last used; request compares against it to decide whether the zoom must
     * be reset.
     */
    private Rectangle2D shownWorld;

    /**
     * One daemon thread lays out and renders, and ends when idle; a new request cancels the
     * running one.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
        final Thread thread = new Thread(r, "TreeMapView");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Repaints while an incremental rendering shows its image in progress.
     */
    private final Timer progressTimer = new Timer(100, e -> repaint());

    private final TreeMapListener modelListener = new TreeMapListener() {
        @Override
        public void treeMapChanged(TreeMapEvent event) {
            request(event.isLayoutChanged());
        }

        @Override
        public void tableModelChanged() {
            // treeMapChanged follows
        }
    };

    public DefaultTreeMapView() {
        // Without this the one core thread would never time out, and the one-second keep-alive
        // would not apply to it.
        executor.allowCoreThreadTimeOut(true);
        // A zoom or a new screen size needs a new image but no new layout.
        transform.addScreenTransformListener(new ScreenTransformListener() {
            @Override
            public void transformChanged(ScreenTransformEvent event) {
                request(false);
            }
        });
    }

    @Override
    public void setModel(TreeMapModel<N, Row, Column> model) {
        // Setting the same model again does nothing and queues no work.
        if (this.model != model) {
            if (this.model != null) {
                // Detaching the old model stops its layout events from queuing jobs for this view.
                this.model.removeListener(modelListener);
            }
            this.model = model;
            if (model != null) {
                model.addListener(modelListener);
                // The selections keep their listeners: these ones act only while the model is shown.
                model.getProbing().addSingleSelectionListener(e -> repaintFor(model));
                model.getSelection().addSelectionListener(e -> repaintFor(model));
                // Probing and selection are outlined by paintComponent over the image, but a
                // highlighting change needs a new image, so it queues a job.
                model.getHighlighting().addSelectionListener(e -> {
                    // this.model is compared because the listener stays attached after the model
                    // has been replaced.
                    if (this.model == model) {
                        request(false);
                    }
                });
                // The dimension is set before request(true), so the world request compares against
                // is already the new one.
                if (updateModelDimension) {
                    updateModelDimension();
                }
            }
            // A null model is requested too: its job publishes a null image, which clears the old
            // picture.
            request(true);
        }
    }

    /**
     * The selection listeners outlive the model they were added for, so the repaint happens only
     * while that model is shown.
     */
    private void repaintFor(TreeMapModel<N, Row, Column> shown) {
        if (model == shown) {
            repaint();
        }
    }

    @Override
    public TreeMapModel<N, Row, Column> getModel() {
        return model;
    }

    @Override
    public void setLicenseModel(LicenseModel licenseModel) {
        this.licenseModel = licenseModel;
        // The licence state decides whether render adds the mark, so a new image is needed.
        request(false);
    }

    private boolean isLicensed() {
        return licenseModel != null && licenseModel.isValid();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Computed before super.setBounds, since getWidth and getHeight report the new size
        // afterwards.
        final boolean resized = width != getWidth() || height != getHeight();
        super.setBounds(x, y, width, height);
        if (resized) {
            // Clamped to one pixel so the transform never gets a zero size, e.g. while the
            // component is still 0x0 before it is shown.
            transform.setScreenSize(Math.max(1, width), Math.max(1, height));
            if (updateModelDimension) {
                updateModelDimension();
            }
            // A resize is treated as a layout request, so the model is laid out again for the new
            // dimension.
            request(true);
        }
    }

    @Override
    public boolean isUpdateModelDimension() {
        return updateModelDimension;
    }

    @Override
    public void setUpdateModelDimension(boolean updateModelDimension) {
        // Takes effect at the next setModel or resize; the model's dimension is not changed now.
        this.updateModelDimension = updateModelDimension;
    }

    /**
     * Gives the model the component's size as its layout dimension.
     */
    @Override
    public void updateModelDimension() {
        // A zero-sized component leaves the model's dimension as it was.
        if (model != null && getWidth() > 0 && getHeight() > 0) {
            model.getSettings().setDimension(new Dimension(getWidth(), getHeight()));
        }
    }

    @Override
    public Rectangle2D getWorld() {
        // E.g. a settings dimension of 800x600 gives the world (0, 0, 800, 600); without one, the
        // component size, at least 1x1, is used.
        final Dimension dimension = model != null ? model.getSettings().getDimension() : null;
        if (dimension != null) {
            return new Rectangle2D.Double(0, 0, dimension.width, dimension.height);
        }
        return new Rectangle2D.Double(0, 0, Math.max(1, getWidth()), Math.max(1, getHeight()));
    }

    /**
     * Bounds both range models by the world and shows all of it.
     */
    private void resetWorld() {
        final Rectangle2D world = getWorld();
        shownWorld = world;
        // The bounds are set before the interval so the full-world interval fits inside them.
        xRangeModel.setBounds(world.getMinX(), world.getMaxX());
        yRangeModel.setBounds(world.getMinY(), world.getMaxY());
        zoom(false, world.getMinX(), world.getMaxX(), world.getMinY(), world.getMaxY());
    }

    @Override
    public MutableBoundedInterval getXRangeModel() {
        return xRangeModel;
    }

    @Override
    public MutableBoundedInterval getYRangeModel() {
        return yRangeModel;
    }

    /**
     * Shows the box at once: the range models know no adjusting state.
     */
    @Override
    public void zoom(boolean adjusting, double minX, double maxX, double minY, double maxY) {
        // adjusting is not passed on; every zoom is final.
        xRangeModel.setInterval(minX, maxX);
        yRangeModel.setInterval(minY, maxY);
    }

    @Override
    public Rectangle2D getViewport() {
        return new Rectangle2D.Double(xRangeModel.getStart(), yRangeModel.getStart(),
                xRangeModel.getEnd() - xRangeModel.getStart(), yRangeModel.getEnd() - yRangeModel.getStart());
    }

    @Override
    public float getZoomFactor() {
        // Only X is used: a world 800 wide showing 200..400 gives 800 / 200 = 4.
        return (float) (getWorld().getWidth() / (xRangeModel.getEnd() - xRangeModel.getStart()));
    }

    /**
     * Model y is top-down, the Y range model bottom-up: mirrors y within the world.
     */
    private double flip(double y) {
        final Rectangle2D world = getWorld();
        // E.g. in a world with y from 0 to 600, y = 100 maps to 500; applying it twice gives back
        // the original y.
        return world.getMinY() + world.getMaxY() - y;
    }

    @Override
    public double screenToWorldX(int value) {
        return transform.getX().screenToWorld(value);
    }

    @Override
    public double screenToWorldY(int value) {
        return flip(transform.getY().screenToWorld(value));
    }

    @Override
    public int worldToScreenX(double value) {
        return transform.getX().worldToScreen(value);
    }

    @Override
    public int worldToScreenY(double value) {
        return transform.getY().worldToScreen(flip(value));
    }

    @Override
    public Rectangle2D worldToScreenPrecise(Rectangle2D rect) {
        final OneDScreenTransform x = transform.getX();
        final OneDScreenTransform y = transform.getY();
        final double x1 = x.worldToScreenPrecise(rect.getMinX());
        final double x2 = x.worldToScreenPrecise(rect.getMaxX());
        // Flipping swaps the top and bottom edges (100..200 in a 600-high world becomes 500..400),
        // so min and abs rebuild a rectangle with positive size.
        final double y1 = y.worldToScreenPrecise(flip(rect.getMinY()));
        final double y2 = y.worldToScreenPrecise(flip(rect.getMaxY()));
        return new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    @Override
    public Rectangle worldToScreen(Rectangle2D rect) {
        final Rectangle2D r = worldToScreenPrecise(rect);
        // The edges are rounded rather than the size so that neighbours share an edge: x 10.4 with
        // width 20.3 gives x 10 and right edge 31, so width 21.
        final int x = (int) Math.round(r.getMinX());
        final int y = (int) Math.round(r.getMinY());
        return new Rectangle(x, y, (int) Math.round(r.getMaxX()) - x, (int) Math.round(r.getMaxY()) - y);
    }

    /**
     * Rectangles stay rectangles and text shapes stay text shapes, which the renderings test for.
     */
    @Override
    public Shape getScreenShape(Shape worldShape) {
        if (worldShape == null) {
            return null;
        }
        if (worldShape instanceof Rectangle2D) {
            return worldToScreenPrecise((Rectangle2D) worldShape);
        }
        final OneDScreenTransform x = transform.getX();
        final OneDScreenTransform y = transform.getY();
        // The axes are linear, so the images of 0 and 1 give each axis's scale and offset; for y
        // both go through flip, which makes the scale negative and mirrors the shape.
        final double x0 = x.worldToScreenPrecise(0);
        final double y0 = y.worldToScreenPrecise(flip(0));
        final AffineTransform at = new AffineTransform(x.worldToScreenPrecise(1) - x0, 0, 0, y.worldToScreenPrecise(flip(1)) - y0, x0, y0);
        if (worldShape instanceof TextShape) {
            return ((TextShape) worldShape).createTransformedShape(at);
        }
        return at.createTransformedShape(worldShape);
    }

    @Override
    public Shape getScreenShape(N node) {
        // A node without a model, or a null node, has no shape.
        return model == null || node == null ? null : getScreenShape(model.getShape(node));
    }

    @Override
    public Shape getRenderedShape(N node) {
        final Shape shape = getScreenShape(node);
        if (shape == null) {
            return null;
        }
        // The settings' rendering turns the screen shape into the shape actually drawn, which hit
        // testing and the outlines use.
        return model.getSettings().getRendering().getRenderedShape(this, model, node, shape);
    }

    @Override
    public boolean contains(Point screenPoint, Shape worldShape) {
        final Shape shape = getScreenShape(worldShape);
        // A null shape or a null point counts as not contained.
        return shape != null && screenPoint != null && shape.contains(screenPoint);
    }

    /**
     * The deepest shown node below the current root whose rendered shape holds the point.
     */
    @Override
    public N getNode(Point screenPoint) {
        if (model == null || model.getCurrentRoot() == null) {
            return null;
        }
        N found = null;
        N parent = model.getCurrentRoot();
        // Levels are counted from the current root, so the depth setting is relative to it.
        final int rootLevel = model.getLevel(parent);
        boolean descend = true;
        // E.g. with the root at level 2, its children are tested with display(1) and their
        // children with display(2); the walk stops once a level would not be displayed.
        while (descend && model.getSettings().getDepth().display(model.getLevel(parent) + 1 - rootLevel)) {
            descend = false;
            // The first child in order that holds the point wins; the root itself is never
            // returned.
            for (N child : model.getChildren(parent)) {
                final Shape shape = getRenderedShape(child);
                if (shape != null && shape.contains(screenPoint)) {
                    found = child;
                    parent = child;
                    descend = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * The leaves below the current root whose rendered shapes lie inside the rectangle.
     */
    @Override
    public List<N> getNodes(Rectangle screenRectangle) {
        final List<N> nodes = new ArrayList<N>();
        if (model != null && model.getCurrentRoot() != null) {
            for (N node : model.preorderEnumeration(model.getCurrentRoot())) {
                // Only leaves count, and only when their whole bounds lie inside the rectangle;
                // partly covered leaves are left out.
                if (model.isLeaf(node)) {
                    final Shape shape = getRenderedShape(node);
                    if (shape != null && screenRectangle.contains(shape.getBounds2D())) {
                        nodes.add(node);
                    }
                }
            }
        }
        return nodes;
    }

    @Override
    public void startRubberBand(int x, int y) {
        // The band is drawn by paintComponent, so a repaint is enough and no new image is
        // rendered.
        rubberBand.startRubberBand(x, y);
        repaint();
    }

    @Override
    public void stretchRubberBand(int x, int y) {
        rubberBand.stretchRubberBand(x, y);
        repaint();
    }

    @Override
    public void stopRubberBand() {
        rubberBand.stopRubberBand();
        repaint();
    }

    @Override
    public Rectangle2D getRubberBand() {
        final com.daltevex.igraphics.Rectangle2D r = rubberBand.getRubberBand().getSelected();
        // Null while no box is selected.
        if (r == null) {
            return null;
        }
        final com.daltevex.igraphics.Rectangle2D n = r.normalize();
        return new Rectangle2D.Double(n.getX(), n.getY(), n.getWidth(), n.getHeight());
    }

    @Override
    public Rectangle getRubberBandScreen() {
        final com.daltevex.igraphics.Rectangle2D r = rubberBand.getRubberBandScreen();
        // Coordinates are truncated, not rounded.
        return r == null ? null : new Rectangle((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
    }

    @Override
    public Iterable<TreeMapRenderer> getPreRenderers() {
        // The live lists are handed out, not copies, and render reads them on the worker thread.
        return preRenderers;
    }

    @Override
    public Iterable<TreeMapRenderer> getPreProgressiveRenderers() {
        return preProgressiveRenderers;
    }

    @Override
    public Iterable<TreeMapRenderer> getProgressiveRenderers() {
        return progressiveRenderers;
    }

    @Override
    public Iterable<TreeMapRenderer> getPostRenderers() {
        return postRenderers;
    }

    @Override
    public void setLabelRenderer(TreeMapLabelRenderer<JComponent, N, Row, Column> labelRenderer) {
        this.labelRenderer = labelRenderer;
        request(false);
    }

    @Override
    public TreeMapLabelRenderer getLabelRenderer() {
        return labelRenderer;
    }

    @Override
    public void setHeaderRenderer(TreeMapHeaderRenderer<N, Row, Column> headerRenderer) {
        this.headerRenderer = headerRenderer;
        request(false);
    }

    @Override
    public TreeMapHeaderRenderer getHeaderRenderer() {
        return headerRenderer;
    }

    @Override
    public void setTooltipRenderer(TreeMapTooltipRenderer<JComponent, N, Row, Column> tooltipRenderer) {
        // The tooltip renderer is not used while rendering the image, so no new job is queued.
        this.tooltipRenderer = tooltipRenderer;
    }

    @Override
    public TreeMapTooltipRenderer getTooltipRenderer() {
        return tooltipRenderer;
    }

    @Override
    public TreeMapToolTip<N, Row, Column> getToolTip() {
        return toolTip;
    }

    @Override
    public void setToolTip(TreeMapToolTip<N, Row, Column> toolTip) {
        this.toolTip = toolTip;
    }

    @Override
    public TreeMapToolTip<N, Row, Column> getSelectionToolTip() {
        return selectionToolTip;
    }

    @Override
    public void setSelectionToolTip(TreeMapToolTip<N, Row, Column> toolTip) {
        this.selectionToolTip = toolTip;
    }

    /**
     * The tool tip, showing the node, painted at its preferred size.
     */
    @Override
    public BufferedImage getToolTipImage(N node) {
        if (toolTip == null || node == null) {
            return null;
        }
        // The tool tip is borrowed for the node and given its previous node back afterwards, so
        // what it was showing does not change.
        final N shown = toolTip.getNode();
        toolTip.setNode(node);
        final Dimension size = toolTip.getPreferredSize();
        BufferedImage tip = null;
        // A null or empty preferred size yields no image.
        if (size != null && size.width > 0 && size.height > 0) {
            tip = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g = tip.createGraphics();
            toolTip.setSize(size);
            toolTip.print(g);
            g.dispose();
        }
        toolTip.setNode(shown);
        return tip;
    }

    @Override
    public Point getToolTipPreferredLocation(N node) {
        if (toolTip == null || node == null) {
            return null;
        }
        final N shown = toolTip.getNode();
        toolTip.setNode(node);
        final Point location = toolTip.getPreferredLocation();
        toolTip.setNode(shown);
        return location;
    }

    @Override
    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    @Override
    public void setRenderingHints(RenderingHints renderingHints) {
        // The hints are applied to each rendered image, so a new one is needed.
        this.renderingHints = renderingHints;
        request(false);
    }

    @Override
    public boolean isShowTiming() {
        return showTiming;
    }

    @Override
    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
        // The timing line is drawn over the image, so a repaint is enough.
        repaint();
    }

    @Override
    public Progressive getProgressive() {
        return progressive;
    }

    @Override
    public void setProgressive(Progressive progressive) {
        final Progressive old = this.progressive;
        // Only the next job reads the new mode; a running job keeps going.
        this.progressive = progressive;
        firePropertyChange(PROPERTY_PROGRESSIVE, old, progressive);
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void setDirty(boolean condition) {
        if (condition) {
            // Marking dirty queues a full rendering.
            request(false);
        } else {
            synchronized (lock) {
                // Clearing does not cancel the running job; its last publish clears the flag again
                // anyway.
                dirty = false;
            }
        }
    }

    @Override
    public boolean isDirty() {
        synchronized (lock) {
            return dirty;
        }
    }

    @Override
    public BufferedImage getImage() {
        return image;
    }

    /**
     * Cancels the running job and starts a new one, which lays the model out first if this or a
     * cancelled request asked for it. A new world is shown whole.
     */
    private void request(boolean layout) {
        // Only layout requests can change the world, and resetting only on a change keeps the zoom
        // across other layouts.
        if (layout && !getWorld().equals(shownWorld)) {
            resetWorld();
        }
        synchronized (lock) {
            // E.g. request(true) followed by request(false) before the layout ends: the second job
            // still lays out, because the flag is kept.
            layoutNeeded |= layout;
            dirty = true;
            if (job != null) {
                // cancel(false) does not interrupt the thread; the job sees the cancellation
                // through isCancelled.
                job.cancel();
            }
            job = new Job(layoutNeeded);
            // A job cancelled while still queued is skipped when the executor reaches it, since a
            // cancelled FutureTask does not run.
            executor.execute(job.future);
        }
    }

    @Override
    public void waitUntilReady() {
        while (true) {
            final Job waited;
            synchronized (lock) {
                waited = job;
            }
            // No request has been made, so there is nothing to wait for.
            if (waited == null) {
                return;
            }
            Throwable failure = null;
            try {
                // A job that stops early because it was cancelled still completes, so get returns
                // or throws CancellationException.
                waited.future.get();
            } catch (CancellationException e) {
                // a newer job replaced it: wait for that one
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait is abandoned.
                Thread.currentThread().interrupt();
                return;
            } catch (ExecutionException e) {
                failure = e.getCause();
            }
            synchronized (lock) {
                // Only the job that is still current decides the outcome; if a newer one replaced
                // it meanwhile, the loop waits for that one.
                if (job == waited) {
                    if (failure != null) {
                        throw new IllegalStateException(failure);
                    }
                    return;
                }
            }
        }
    }

    /**
     * One layout and rendering; the layout algorithms see it as their worker.
     */
    private class Job implements Runnable, TreeMapWorker {
        /**
         * A snapshot of layoutNeeded taken when the job was made.
         */
        private final boolean layout;
        /**
         * The task the executor runs and the handle renderers receive, so they can check for
         * cancellation too.
         */
        private final FutureTask<Object> future = new FutureTask<Object>(this, null);

        Job(boolean layout) {
            this.layout = layout;
        }

        @Override
        public void cancel() {
            future.cancel(false);
        }

        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        /**
         * In the Iterative mode each step of the layout is rendered and shown.
         */
        @Override
        public void setProgress(int value) {
            // Each step is rendered in full and published as not last, so the view stays dirty
            // until run finishes.
            if (progressive == Progressive.Iterative && !isCancelled()) {
                publish(this, render(this, false), false);
            }
        }

        @Override
        public void run() {
            // Nothing to draw: publishing null clears the shown image and ends the dirty state.
            if (model == null || getWidth() <= 0 || getHeight() <= 0) {
                publish(this, null, true);
                return;
            }
            final long start = System.currentTimeMillis();
            if (layout) {
                model.layout(this);
                // A cancelled layout publishes nothing; the newer job will lay out again because
                // layoutNeeded is still set.
                if (isCancelled()) {
                    return;
                }
                synchronized (lock) {
                    // A newer job has already captured layoutNeeded, so only the current job may
                    // clear it.
                    if (job == this) {
                        layoutNeeded = false;
                    }
                }
                layoutMillis = System.currentTimeMillis() - start;
            }
            final long renderStart = System.currentTimeMillis();
            // Every mode except Disabled, Iterative included, shows the finished layout
            // incrementally.
            final BufferedImage rendered = render(this, progressive != Progressive.Disabled);
            renderMillis = System.currentTimeMillis() - renderStart;
            // If the job was cancelled during rendering, publish drops the image.
            publish(this, rendered, true);
        }
    }

    /**
     * Renders every renderer list into a new image the size of the component, then the licence
     * mark. With incremental set, the image is shown from the progressive renderers on.
     */
    private BufferedImage render(Job job, boolean incremental) {
        // A fresh image each time; in incremental mode this same image is published early and
        // painted into afterwards, which the timer's repaints reveal.
        final BufferedImage rendered = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = rendered.createGraphics();
        g.setClip(0, 0, rendered.getWidth(), rendered.getHeight());
        g.addRenderingHints(renderingHints);
        paint(g, preRenderers, job);
        paint(g, preProgressiveRenderers, job);
        if (incremental) {
            // Published as not last, so the view stays dirty.
            publish(job, rendered, false);
            progressTimer.start();
        }
        paint(g, progressiveRenderers, job);
        paint(g, postRenderers, job);
        // Also runs when the timer was never started.
        progressTimer.stop();
        // Painted after every renderer so none of them covers it.
        if (!isLicensed()) {
            paintUnlicensed(g, rendered.getWidth(), rendered.getHeight());
        }
        g.dispose();
        return rendered;
    }

    private void paint(Graphics2D g, List<TreeMapRenderer> renderers, Job job) {
        for (TreeMapRenderer renderer : renderers) {
            // Checked between renderers only; a renderer already running finishes unless it checks
            // the future it is given.
            if (job.isCancelled()) {
                return;
            }
            renderer.paint(g, this, job.future);
        }
    }

    /**
     * Shows the image if the job is still the current one; the last image ends the dirty state.
     */
    private void publish(Job job, BufferedImage rendered, boolean last) {
        synchronized (lock) {
            // An older or cancelled job must not replace the image of the current one.
            if (this.job != job || job.isCancelled()) {
                return;
            }
            image = rendered;
            if (last) {
                dirty = false;
            }
        }
        // The repaint request is made outside the lock.
        repaint();
    }

    /**
     * A small line of text in the bottom left corner.
     */
    private void paintUnlicensed(Graphics2D g, int width, int height) {
        final String text = "Unlicensed";
        // Ten point plain, from the component's font when one is set.
        g.setFont(getFont() != null ? getFont().deriveFont(Font.PLAIN, 10f) : new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        final int textHeight = g.getFontMetrics().getHeight();
        final int textWidth = g.getFontMetrics().stringWidth(text);
        g.setComposite(AlphaComposite.SrcOver);
        g.setPaint(new Color(255, 255, 255, 192));
        // A translucent white box the height of the text plus two pixels, in the bottom left
        // corner behind the text.
        g.fillRect(0, height - textHeight - 2, textWidth + 6, textHeight + 2);
        g.setPaint(Color.black);
        // The baseline is raised by the descent so descenders stay two pixels above the bottom
        // edge.
        g.drawString(text, 3, height - 2 - g.getFontMetrics().getDescent());
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // A copy, so the hints and strokes set here do not reach the graphics Swing passes on; it
        // is disposed at the end.
        final Graphics2D g = (Graphics2D) graphics.create();
        g.addRenderingHints(renderingHints);
        if (isOpaque()) {
            g.setPaint(getBackground());
            // The image is ARGB and may leave pixels transparent, so an opaque view fills its
            // background first.
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        // Read once, so this paint uses one image even if the worker publishes a new one
        // meanwhile.
        final BufferedImage shown = image;
        if (shown != null) {
            g.drawImage(shown, 0, 0, null);
        }
        if (model != null) {
            final Color probingColor = model.getSettings().getProbingColor();
            g.setStroke(new BasicStroke(2));
            for (N node : model.getSelection().getSelectedSet()) {
                // The probing outline is drawn after the selection, so it stays visible on a node
                // that is both probed and selected.
                outline(g, node, model.getSettings().getSelectionColor());
            }
            outline(g, model.getProbing().getSelected(), probingColor);
        }
        final Rectangle band = getRubberBandScreen();
        if (band != null) {
            g.setStroke(new BasicStroke(1));
            // Translucent fill with an opaque blue edge.
            g.setPaint(new Color(128, 128, 255, 64));
            g.fill(band);
            g.setPaint(Color.blue);
            g.draw(band);
        }
        paintToolTip(g, toolTip);
        paintToolTip(g, selectionToolTip);
        if (showTiming) {
            g.setPaint(Color.black);
            g.drawString("layout " + layoutMillis + " ms, rendering " + renderMillis + " ms", 4, g.getFontMetrics().getAscent() + 2);
        }
        g.dispose();
    }

    /**
     * A null node or a null colour draws nothing.
     */
    private void outline(Graphics2D g, N node, Color color) {
        final Shape shape = getRenderedShape(node);
        if (shape != null && color != null) {
            g.setPaint(color);
            g.draw(shape);
        }
    }

    /**
     * A tool tip of the Painted type has no window of its own: the view draws it.
     */
    private void paintToolTip(Graphics2D g, TreeMapToolTip<N, Row, Column> tip) {
        if (tip != null && tip.getType() == ToolTipType.Painted && tip.getNode() != null) {
            final Point location = tip.getPreferredLocation();
            final Dimension size = tip.getPreferredSize();
            if (location != null && size != null) {
                // The tool tip prints into a graphics clipped and translated to its own box at its
                // preferred location.
                final Graphics2D tipGraphics = (Graphics2D) g.create(location.x, location.y, size.width, size.height);
                tip.setSize(size);
                tip.print(tipGraphics);
                tipGraphics.dispose();
            }
        }
    }
}
