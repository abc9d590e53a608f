package com.daltevex.treemap;

import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.license.LicenseModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * View over a TreeMapModel; C is the toolkit component returned by getNativeComponent, which the
 * Swing zoom actions use as a JComponent.
 */
public interface TreeMapView<C, N, Row, Column> {

    /**
     * Maps a shape given in world coordinates to screen coordinates, unlike the per-node overload
     * below.
     */
    Shape getScreenShape(Shape worldShape);

    /**
     * Tests a screen point against a shape that is expressed in world coordinates.
     */
    public boolean contains(Point screenPoint, Shape worldShape);

    /**
     * Listens to changes to the horizontal interval like panning, zooming etc.
     */
    MutableBoundedInterval getXRangeModel();

    /**
     * Listens to changes to the vertical interval like panning, zooming etc.
     */
    MutableBoundedInterval getYRangeModel();

    void setLicenseModel(LicenseModel licenseModel);

    /**
     * Time measurements of rendering and sorting
     */
    boolean isShowTiming();

    void setShowTiming(boolean showTiming);

    Progressive getProgressive();

    void setProgressive(Progressive progressive);

    boolean isUpdateModelDimension();

    void setUpdateModelDimension(boolean updateModelDimension);

    void updateModelDimension();

    void setModel(TreeMapModel<N, Row, Column> model);

    TreeMapModel<N, Row, Column> getModel();

    /**
     * Gets the position and dimension of a node's bounding box in screen coordinates.
     */
    Shape getScreenShape(N node);

    /**
     * Gets the position and dimension of a node's rendering area in screen coordinates.
     */
    Shape getRenderedShape(N node);

    /**
     * Maps a value from screen to world coordinate space.
     */
    double screenToWorldX(int value);

    /**
     * Maps a value from screen to world coordinate space.
     */
    double screenToWorldY(int value);

    /**
     * Maps a value from world to screen coordinate space.
     */
    int worldToScreenX(double value);

    /**
     * Maps a value from world to screen coordinate space.
     */
    int worldToScreenY(double value);

    Rectangle2D getViewport();

    Rectangle2D getWorld();

    /**
     * The zoom actions pass a world-coordinate box, with the minimum before the maximum on each
     * axis, and adjusting set to true.
     */
    void zoom(boolean adjusting, double minX, double maxX, double minY, double maxY);

    /**
     * Gets the node that is visible at the screen (x, y) location.
     */
    N getNode(Point screenPoint);

    /**
     * Returns the nodes within a screen rectangle, where getNode takes a single point.
     */
    List<N> getNodes(Rectangle screenRectangle);

    /**
     * Coordinates are screen pixels; a gesture runs start, then stretch, then stop.
     */
    void startRubberBand(int x, int y);

    void stretchRubberBand(int x, int y);

    void stopRubberBand();

    /**
     * World-coordinate form of the rubber band; getRubberBandScreen gives the pixel form.
     */
    Rectangle2D getRubberBand();

    Rectangle getRubberBandScreen();

    float getZoomFactor();

    Iterable<TreeMapRenderer> getPreRenderers();

    Iterable<TreeMapRenderer> getPreProgressiveRenderers();

    Iterable<TreeMapRenderer> getProgressiveRenderers();

    Iterable<TreeMapRenderer> getPostRenderers();

    void setDirty(boolean condition);

    boolean isDirty();

    void setLabelRenderer(TreeMapLabelRenderer<C, N, Row, Column> labelRenderer);

    TreeMapLabelRenderer getLabelRenderer();

    void setHeaderRenderer(TreeMapHeaderRenderer<N, Row, Column> headerRenderer);

    TreeMapHeaderRenderer getHeaderRenderer();

    void setTooltipRenderer(TreeMapTooltipRenderer<C, N, Row, Column> tooltipRenderer);

    TreeMapTooltipRenderer getTooltipRenderer();

    /**
     * Rounds to an integer pixel rectangle; worldToScreenPrecise keeps fractional coordinates.
     */
    Rectangle worldToScreen(Rectangle2D rect);

    Rectangle2D worldToScreenPrecise(Rectangle2D rect);

    RenderingHints getRenderingHints();

    void setRenderingHints(RenderingHints renderingHints);

    /**
     * Property name for the progressive setting.
     */
    static final String PROPERTY_PROGRESSIVE = "progressive";

    /**
     * Rendering modes that can be chosen through setProgressive.
     */
    public static enum Progressive {
        Disabled, Incremental, Iterative
    }

    TreeMapToolTip<N, Row, Column> getToolTip();

    void setToolTip(TreeMapToolTip<N, Row, Column> toolTip);

    TreeMapToolTip<N, Row, Column> getSelectionToolTip();

    void setSelectionToolTip(TreeMapToolTip<N, Row, Column> toolTip);

    BufferedImage getImage();

    BufferedImage getToolTipImage(N node);

    Point getToolTipPreferredLocation(N node);

    /**
     * Waits until the view is ready to serve with pixel requests, i.e. layout has been
     * completed and all progression steps have been executed.
     */
    void waitUntilReady();

    /**
     * ZoomInAction reads the mouse position from this component.
     */
    C getNativeComponent();

    Color getBackground();

    Dimension getSize();
}
