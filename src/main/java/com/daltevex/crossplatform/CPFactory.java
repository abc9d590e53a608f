package com.daltevex.crossplatform;

import com.daltevex.format.FormatFactory;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;

/**
 * Factory to create cross-platform primitives.
 */
public interface CPFactory<Component, Font, Rectangle, Color> extends CPColorFactory<Color> {

    /**
     * The style class is applied to the created panel; the overload without it adds none.
     */
    CPOverlayPanel<? extends Component> createOverlayPanel(CPComponent<? extends Component> component, String styleClass);

    CPOverlayPanel<? extends Component> createOverlayPanel(CPComponent<? extends Component> component);

    AbsoluteCPContainer<Component, Rectangle> createAbsoluteContainer(Layout layout);

    CPHorizontalPanel<Component> createHorizontalPanel();

    /**
     * Components are added in the order given.
     */
    CPHorizontalPanel<Component> createHorizontalPanel(CPComponent<Component>... components);

    CPVerticalPanel<Component> createVerticalPanel();

    CPVerticalPanel<Component> createVerticalPanel(CPComponent<Component>... components);

    CPHeaderPanel<Component> createHeaderPanel();

    CPBorderPanel<Component> createBorderPanel();

    CPSplitPanel<Component> createHorizontalSplitPanel();

    CPSplitPanel<Component> createVerticalSplitPanel();

    CPTabPanel<Component> createTabPanel();

    <C extends Component> CPComponent<C> createComponent(C component);

    /**
     * Creates a label component.
     * @param text  Optional text
     * @return The label cross-platform component.
     */
    LabelCPComponent<Component, Font> createLabel(String text);

    /**
     * Creates a canvas component.
     * @return Canvas component
     */
    CPCanvas<Component> createCanvas();

    /**
     * Creates a cross-platform font object.
     *
     * @param name       Font name (family, logical or physical)
     * @param style      Font style
     * @param sizeInPoint Font size in points
     * @return Cross-platform font
     */
    CPFont<Font> createFont(final String name, final int style, final int sizeInPoint);

    /**
     * Integer pixel geometry; w and h are the width and height.
     */
    CPRectangle<Rectangle> createRectangle(int x, int y, int w, int h);

    /**
     * Creates a cross-platform color object.
     *
     * @param r 0-255
     * @param g 0-255
     * @param b 0-255
     * @param a 0-255
     */
    @Override
    CPColor<Color> createColor(int r, int g, int b, int a);

    /**
     * Same as the four-argument form, with alpha left to the implementation.
     */
    @Override
    CPColor<Color> createColor(int r, int g, int b);

    /**
     * Creates a timer.
     */
    CPTimer createTimer(int delay);

    /**
     * Class assignability checks go through the factory; their semantics match
     * Class.isAssignableFrom.
     */
    boolean isAssignableFrom(Class lClass, Class rClass);

    FormatFactory getFormatFactory();
}
