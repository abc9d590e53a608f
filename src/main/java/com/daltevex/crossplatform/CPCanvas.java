/*
 * Declares a platform-neutral drawing canvas whose content is a stack of layers, each built from
 * an IDrawing and added by kind: density layers take a rendering mode, pressure and a palette
 * source, averaging layers a rendering mode, and plain or buffered layers only the drawing. Input
 * reaches callers through nested mouse, wheel, key and size listener interfaces, whose event types
 * carry only what the canvas exposes. Width and height are read-only, and refresh and repaint ask
 * for a redraw.
 */
package com.daltevex.crossplatform;

import com.daltevex.igraphics.IDrawing;
import com.daltevex.igraphics.pressure.Pressure;
import com.daltevex.palette.FixedPalette;

/**
 * Cross-platform canvas.
 *
 * The size is calculated depending on the parent container. You cannot set the size of the canvas on your own.
 */
public interface CPCanvas<Component> extends CPComponent<Component> {
    /**
     * How a density or averaging layer is turned into visible pixels.
     */
    public enum Rendering { Density, AlphaBlended, Opaque };

    /**
     * The palette is fetched through a provider rather than passed as a fixed object.
     */
    void addDensityLayer(Rendering rendering, IDrawing drawing, Pressure pressure, PaletteProvider paletteProvider);

    void addAveragingLayer(Rendering rendering, IDrawing drawing);

    void addLayer(IDrawing drawing);

    void addBufferedLayer(IDrawing drawing);

    void removeAllLayers();

    double getWidth();

    double getHeight();

    void refresh();

    void repaint();

    boolean isShowTiming();

    void setShowTiming(boolean show);

    void addMouseListener(MouseListener mouseListener);

    void addMouseMotionListener(MouseMotionListener mouseMotionListener);

    void addMouseWheelListener(MouseWheelListener mouseWheelListener);

    void addKeyListener(KeyListener keyListener);

    void addCanvasListener(CanvasListener canvasListener);

    /**
     * Supplies the palette a density layer colours with.
     */
    interface PaletteProvider {
        FixedPalette getPalette();
    }

    public interface MouseListener {
        void mouseClicked(MouseEvent event);
        void mousePressed(MouseEvent event);
        void mouseReleased(MouseEvent event);
        void mouseEntered(MouseEvent event);
        void mouseExited(MouseEvent event);
    }

    public interface MouseMotionListener {
        void mouseDragged(MouseEvent event);

        void mouseMoved(MouseEvent event);
    }

    public interface MouseWheelListener {
        void mouseWheelMoved(MouseWheelEvent event);
    }

    public interface MouseEvent {
        int getX();

        int getY();

        boolean isMenuShortcutKeyDown();

        boolean isMultipleSelectionKey();

        boolean isAltKeyDown();

        boolean isShiftKeyDown();

        boolean isPopupTrigger();

        boolean isLeftMouseButton();

        boolean isMiddleMouseButton();

        /**
         * Stops this event from reaching further handlers.
         */
        void stopPropagation();

        int getClickCount();
    }

    public interface MouseWheelEvent {
        int getX();

        int getY();

        int getWheelRotation();
    }

    public interface KeyListener {
        void keyTyped(KeyEvent keyEvent);

        void keyPressed(KeyEvent keyEvent);

        void keyReleased(KeyEvent keyEvent);
    }

    /**
     * Reports the canvas's new size in pixels.
     */
    public interface CanvasListener {
        void sizeChange(int width, int height);
    }

    public interface KeyEvent {
        int VK_LEFT = 0x25;
        int VK_UP = 0x26;
        int VK_RIGHT = 0x27;
        int VK_DOWN = 0x28;
        /**
         * Letter codes run without gaps from VK_A to VK_Z, so getKeyCode() - VK_A is a letter's
         * position in the alphabet.
         */
        int VK_A = 0x41;
        int VK_B = 0x42;
        int VK_C = 0x43;
        int VK_D = 0x44;
        int VK_E = 0x45;
        int VK_F = 0x46;
        int VK_G = 0x47;
        int VK_H = 0x48;
        int VK_I = 0x49;
        int VK_J = 0x4A;
        int VK_K = 0x4B;
        int VK_L = 0x4C;
        int VK_M = 0x4D;
        int VK_N = 0x4E;
        int VK_O = 0x4F;
        int VK_P = 0x50;
        int VK_Q = 0x51;
        int VK_R = 0x52;
        int VK_S = 0x53;
        int VK_T = 0x54;
        int VK_U = 0x55;
        int VK_V = 0x56;
        int VK_W = 0x57;
        int VK_X = 0x58;
        int VK_Y = 0x59;
        int VK_Z = 0x5A;
        int VK_SHIFT = 0x10;
        int VK_SPACE = 0x20;

        int getKeyCode();
    }

    /**
     * Property name matching the isShowTiming and setShowTiming pair.
     */
    public static final String PROPERTY_SHOW_TIMING = "showTiming";
}
