/*
 * Shows a floating tool tip for the tree map node under the mouse, measured and painted by a
 * ToolTipTreeMapRenderer and hosted in a TreeMapPopup whose kind follows the ToolTipType. showNode
 * drives the flow: it stores the node through setNode and reads the mouse position on the view. It
 * then asks getPreferredLocation and getPreferredSize, which both measure the current node through
 * the renderer, shifts the result to screen coordinates and shows the popup. getPopup builds the
 * popup on first use, and setType drops it. Painting draws a translucent rounded gradient with a
 * probing-colour outline, then the renderer text, and mouse events on the tip can be forwarded to
 * the view.
 */
package com.daltevex.treemap;

import com.jidesoft.popup.JidePopup;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;

/**
 * A default tool tip for a {@link com.daltevex.treemap.TreeMap}.
 *
 */
public class DefaultTreeMapToolTip<N, Row, Column> extends TreeMapToolTip<N, Row, Column> {
    /**
     * The current tool tip renderer.
     */
    private ToolTipTreeMapRenderer renderer = new ToolTipTreeMapRenderer<>();

    /**
     * Supplies the model, settings, node shapes and the native component that hosts the popup;
     * nearly every method reads it.
     */
    private TreeMapView<JComponent, N, Row, Column> view;

    /**
     * Node whose details are shown; while it is null, both size and location come back null and no
     * tip is shown.
     */
    private N node;

    /**
     * The current probing border color.
     */
    private LineBorder border;

    /**
     * Mouse position in view coordinates, captured by showNode; null makes getPreferredLocation
     * fall back to the node's centre.
     */
    private Point mousePosition;

    /**
     * Decides which popup createPopup builds; changing it through setType discards the current
     * popup.
     */
    private ToolTipType type = ToolTipType.Painted;

    private TreeMapPopup popup;

    /**
     * Tracks whether mouseRedispatcher is registered, so setRedispatchMouseEvent never adds or
     * removes it twice.
     */
    private boolean redispatchMouseEvent = false;

    private transient MouseRedispatcher mouseRedispatcher = new MouseRedispatcher();

    /**
     * Width in pixels handed to the renderer both when measuring and when painting, so the
     * measured size and the painted text agree.
     */
    private int preferredWidth = 230;

    /**
     * Creates a new tool tip.
     *
     * @param view the TreeMap that will use the tool tip
     */
    public DefaultTreeMapToolTip(TreeMapView<JComponent, N, Row, Column> view) {
        this.view = view;
        setOpaque(true);
        // The flag starts as false, so this call registers the redispatcher for all three listener
        // kinds.
        setRedispatchMouseEvent(true);
        // An empty border is not a BorderUIResource, so getBorder returns it as is instead of
        // substituting the model's line border.
        setBorder(BorderFactory.createEmptyBorder());
    }

    public void setRedispatchMouseEvent(boolean redispatchMouseEvent) {
        if (this.redispatchMouseEvent != redispatchMouseEvent) {
            this.redispatchMouseEvent = redispatchMouseEvent;
            if (redispatchMouseEvent) {
                addMouseListener(mouseRedispatcher);
                addMouseMotionListener(mouseRedispatcher);
                addMouseWheelListener(mouseRedispatcher);
            }
            else {
                removeMouseListener(mouseRedispatcher);
                removeMouseMotionListener(mouseRedispatcher);
                removeMouseWheelListener(mouseRedispatcher);
            }
        }
    }

    /**
     * Background first, then the superclass pass, then the text on top; synchronized on this, like
     * setNode and showNode.
     */
    public synchronized void paintComponent(Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        paintBackground(g2);
        super.paintComponent(g);
        paintText(g2);
    }

    @Override
    public Dimension getPreferredSize() {
        TreeMapModel model = view.getModel();
        // Callers such as showNode treat a null size as a reason not to show the tip.
        if (model == null || node == null) {
            return null;
        }
        // The renderer is asked for bounds with no Graphics, using the same width and the same 30
        // and 7 values that paintText passes.
        final Rectangle bounds = getRenderer().drawToolTip(null, view, model, node, getPreferredWidth(), 30, 7);
        if (bounds != null) {
            final Insets insets = getInsets();
            // Adds one pixel plus the 2-pixel insets on each side: bounds of 200x80 give a
            // preferred size of 205x85.
            return new Dimension(bounds.width + 1 + insets.left + insets.right,
                    bounds.height + 1 + insets.top + insets.bottom);
        }
        else {
            return null;
        }
    }

    public Border getBorder() {
        final Border border = super.getBorder();
        // A border from the look and feel (a BorderUIResource or a Synth border), or none at all,
        // is replaced by a one-pixel line in the model's default border colour; a border set by
        // code is kept.
        if (border == null || border instanceof BorderUIResource || border.getClass().getName().equals("javax.swing.plaf.synth.SynthBorder")) {
            final Color borderColor = view.getModel().getSettings().getDefaultFieldSettings().getBorderColor();
            if (borderColor != null) {
                // The cached LineBorder is rebuilt only when the settings hand back a different
                // Color object, so repeated calls reuse one instance.
                if (this.border == null || this.border.getLineColor() != borderColor) {
                    this.border = new LineBorder(borderColor, 1);
                }
                return this.border;
            }
        }

        return border;
    }

    public Insets getInsets() {
        // Fixed 2-pixel insets whatever the border; paintBackground also uses the left inset as
        // the outline width.
        return new Insets(2, 2, 2, 2);
    }

    public void paintBackground(Graphics2D g) {
        if (isOpaque()) {
            Color backgroundColor = null;
            // A background from the look and feel, or none, gives way to the model's tooltip
            // background; a colour set by code wins.
            if (getBackground() == null || getBackground() instanceof UIResource) {
                backgroundColor = view.getModel().getSettings().getTooltipBackground();
            }
            else {
                backgroundColor = getBackground();
            }
            if (backgroundColor != null) {
                final Insets insets = getInsets();
                final int x = insets.left;
                final int y = insets.top;
                final int width = getWidth() - insets.left - insets.right;
                final int height = getHeight() - insets.top - insets.bottom;
                // The gradient ends in the same colour made 50 alpha steps more transparent,
                // floored at 0: alpha 255 ends at 205, alpha 30 at 0.
                final Color changedColor = new Color(backgroundColor.getRed(), backgroundColor.getGreen(),
                        backgroundColor.getBlue(), Math.max(0, backgroundColor.getAlpha() - 50));
                g.setPaint(new GradientPaint(x, y, backgroundColor, 0, height, changedColor));
                g.fill(new RoundRectangle2D.Double(x, y, width, height, 10, 10));
                final Color borderColor = getBorderColor();
                if (borderColor != null) {
                    final float borderWidth = insets.left;
                    g.setPaint(borderColor);
                    g.setStroke(new BasicStroke(borderWidth));
                    // The outline is inset by half its width so the whole stroke stays inside the
                    // component: with width 2 it spans 1,1 to width-1, height-1.
                    g.draw(new RoundRectangle2D.Double(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth, getHeight() - borderWidth, 10, 10));
                }
            }
        }
    }

    protected Color getBorderColor() {
        final Color color = view.getModel().getSettings().getProbingColor();
        // The probing colour with alpha fixed at 127, about half opaque; a null probing colour
        // means no outline is drawn.
        return color != null ? new Color(color.getRed(), color.getGreen(), color.getBlue(), 127) : null;
    }

    /**
     * Paints the text.
     *
     * @param g2 2D
     */
    public void paintText(Graphics2D g2) {
        final Insets insets = getInsets();
        final int x = insets.left;
        final int y = insets.top;
        final int width = getWidth() - insets.left - insets.right;
        final int height = getHeight() - insets.top - insets.bottom;
        // A child Graphics clipped and translated to the inset area lets the renderer paint from
        // 0,0, and disposing it keeps the antialiasing hint off the caller's Graphics.
        final Graphics2D graphics = (Graphics2D) g2.create(x, y, width, height);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        getRenderer().paint(graphics, view, node, getPreferredWidth(), 30, 7, null);
        graphics.dispose();
    }

    /**
     * Gets the current probing text renderer.
     *
     * @return the current renderer
     */
    public ToolTipTreeMapRenderer getRenderer() {
        return renderer;
    }

    /**
     * Changes the current probing text renderer
     *
     * @param renderer the new renderer
     */
    public void setRenderer(ToolTipTreeMapRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Gets the TreeMap instance being used with the tool tip.
     *
     * @return the TreeMap instance being used with the tool tip.
     */
    protected TreeMapView<JComponent, N, Row, Column> getView() {
        return view;
    }

    public Point getPopupLocation() {
        // Null until a popup has been built.
        return popup != null ? popup.getLocation() : null;
    }

    public Point getPreferredLocation() {
        return getPreferredLocation(mousePosition);
    }

    public ToolTipType getType() {
        return type;
    }

    public void setType(ToolTipType type) {
        if (this.type != type) {
            this.type = type;
            // Dropping the popup makes getPopup build one of the new type on next use. The old
            // popup is hidden first, as later hide calls reach only the new one.
            if (this.popup != null) {
                this.popup.hidePopup();
            }
            this.popup = null;
        }
    }

    public N getNode() {
        return node;
    }

    public synchronized void setNode(N node) {
        // Identity comparison; setting the same node again does nothing.
        if (this.node != node) {
            this.node = node;
            if (this.node == null) {
                hidePopup();
            }
        }
    }

    /**
     * Shows the tool tip for a node and the mouse at the current position.
     *
     * @param node the node or null
     */
    public synchronized void showNode(N node) {
        // A repeated call for the same node returns at once, so the tip does not move while the
        // mouse stays within one node.
        if (this.node != node) {
            // The node is stored first because getPreferredLocation and getPreferredSize read it.
            setNode(node);
            if (node != null) {
                final TreeMapView view = getView();
                try {
                    // Any failure while reading the mouse position, whether a cast, a headless
                    // environment or another runtime error, leaves it null, which anchors the tip
                    // at the node's centre.
                    mousePosition = ((JComponent) view.getNativeComponent()).getMousePosition();
                }
                catch (ClassCastException e) {
                    mousePosition = null;
                }
                catch (HeadlessException e) {
                    mousePosition = null;
                }
                catch (RuntimeException e) {
                    mousePosition = null;
                }

                final Point pos = getPreferredLocation();
                final Dimension size = getPreferredSize();

                // getLocationOnScreen needs a showing component, so nothing is shown while the
                // view is hidden; the preferred location is in view coordinates and is shifted by
                // the view's screen position.
                if (pos != null && size != null && ((JComponent) view.getNativeComponent()).isShowing()) {
                    final Point screenPos = ((JComponent) view.getNativeComponent()).getLocationOnScreen();

                    if (getPopup() != null) {
                        showPopup(screenPos.x + pos.x, screenPos.y + pos.y);
                    }
                }
            }
            else {
                hidePopup();
            }

            // Repainting shows the new node's content in a popup that was already visible.
            if (popup != null) {
                popup.repaint();
            }
        }
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public Point getPreferredLocation(Point mousePosition) {
        final TreeMapModel model = view.getModel();
        if (model == null || node == null) {
            return null;
        }
        // The root's rendered shape only gates placement: without it the method returns null.
        final Shape rootShape = view.getRenderedShape((N) model.getCurrentRoot());
        Point p = mousePosition;
        if (p == null) {
            final Shape shape = view.getRenderedShape(node);
            if (shape == null) {
                return null;
            }
            // With no mouse position, the tip is anchored at the centre of the node's rendered
            // bounds.
            p = new Point((int) shape.getBounds().getCenterX(), (int) shape.getBounds().getCenterY());
        }

        final int horizontalMargin = 30;
        final int verticalMargin = 7;

        final int x = p.x;
        final int y = p.y;

        if (rootShape != null) {
            final Dimension tipSize = getPreferredSize();

            if (tipSize != null) {
                final int tipWidth = tipSize.width;
                final int tipHeight = tipSize.height;

                // By default the tip starts 30 pixels right of and 7 pixels below the anchor
                // point.
                final Rectangle tipBounds = new Rectangle(x + horizontalMargin, y + verticalMargin, tipWidth, tipHeight);
                final Dimension componentSize = view.getSize();

                // When the tip would pass the right edge it flips to the left of the point: in a
                // 600-wide view with a 230-wide tip, x 500 exceeds 340, so the tip starts at 500 -
                // (60 + 230) = 210.
                if (x > componentSize.width - horizontalMargin - tipWidth) {
                    // adjust position so that it can fit into the screen
                    tipBounds.x = x - (2 * horizontalMargin + tipWidth);
                }

                // Near the bottom the tip is pulled up to end 7 pixels above the edge: height 400,
                // tip height 100 and y 350 give y 293.
                if (y > componentSize.height - tipHeight - verticalMargin) {
                    tipBounds.y = componentSize.height - tipHeight - verticalMargin;
                }

                return new Point(tipBounds.x, tipBounds.y);
            }
        }

        return null;
    }

    public TreeMapPopup getPopup() {
        if (popup == null) {
            popup = createPopup();
        }
        return popup;
    }

    protected void showPopup(int x, int y) {
        final TreeMapPopup popup = getPopup();
        if (popup != null) {
            // The coordinates arrive in screen space, as computed in showNode.
            popup.showPopup(x, y, getView().getNativeComponent());
        }
    }

    protected void hidePopup() {
        final TreeMapPopup popup = getPopup();
        if (popup != null) {
            popup.hidePopup();
        }
    }

    protected TreeMapPopup createPopup() {
        // Painted builds the plain popup; the two other types configure an unfocusable,
        // transparent JidePopup that holds this tip as its content and differ in popup type, in
        // setTransient(false) and in the move operation.
        switch (type) {
            case Painted:
                return new DefaultTreeMapPopup();
            case Lightweight:
                JideTreeMapPopup jidePopup = new JideTreeMapPopup();
                jidePopup.putClientProperty("windowOpaque", Boolean.FALSE);
                jidePopup.setPopupType(JidePopup.LIGHT_WEIGHT_POPUP);
                jidePopup.setOpaque(false);
                jidePopup.setFocusable(false);
                jidePopup.setKeepPreviousSize(false);
                jidePopup.setDefaultMoveOperation(JidePopup.DO_NOTHING_ON_MOVED);
                jidePopup.setPopupBorder(BorderFactory.createEmptyBorder());
                jidePopup.getContentPane().setLayout(new BorderLayout());
                // Adding this component gives it a new parent, so a popup built earlier loses it.
                jidePopup.getContentPane().add(this);
                return jidePopup;
            case Heavyweight:
                jidePopup = new JideTreeMapPopup();
                jidePopup.putClientProperty("windowOpaque", Boolean.FALSE);
                jidePopup.setPopupType(JidePopup.HEAVY_WEIGHT_POPUP);
                jidePopup.setOpaque(false);
                jidePopup.setFocusable(false);
                jidePopup.setTransient(false);
                jidePopup.setKeepPreviousSize(false);
                jidePopup.setDefaultMoveOperation(JidePopup.MOVE_ON_MOVED);
                jidePopup.setPopupBorder(BorderFactory.createEmptyBorder());
                jidePopup.getContentPane().setLayout(new BorderLayout());
                jidePopup.getContentPane().add(this);
                return jidePopup;
            default:
                // Reached only by a ToolTipType constant that is not listed above.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Forwards every mouse, motion and wheel event on the tip to the view's native component, so
     * the tree map still receives mouse input while the pointer is over the tip.
     */
    protected class MouseRedispatcher implements MouseListener, MouseMotionListener, MouseWheelListener {
        public void mouseClicked(MouseEvent e) {
            redispatch(e);
        }

        public void mousePressed(MouseEvent e) {
            redispatch(e);
        }

        public void mouseReleased(MouseEvent e) {
            redispatch(e);
        }

        public void mouseEntered(MouseEvent e) {
            redispatch(e);
        }

        private void redispatch(MouseEvent e) {
            // The event is converted from the tip's coordinate space into the view component's
            // before it is dispatched.
            getView().getNativeComponent().dispatchEvent(SwingUtilities.convertMouseEvent(e.getComponent(), e, getView().getNativeComponent()));
        }

        public void mouseExited(MouseEvent e) {
            redispatch(e);
        }

        public void mouseDragged(MouseEvent e) {
            redispatch(e);
        }

        public void mouseMoved(MouseEvent e) {
            redispatch(e);
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            redispatch(e);
        }
    }
}
