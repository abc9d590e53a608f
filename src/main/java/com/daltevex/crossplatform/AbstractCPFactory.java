/*
 * Supplies default versions of convenience factory methods by routing each to a more basic one: a
 * styled overlay panel is a plain one given the style class, populated panels are empty ones with
 * components added in argument order, and every color helper ends in a channel or packed-value
 * createColor left to subclasses.
 */
package com.daltevex.crossplatform;

import com.daltevex.igraphics.CPColor;

/**
 * Base implementation of some class methods
 */
public abstract class AbstractCPFactory<Component, Font, Rectangle, Color> implements CPFactory<Component, Font, Rectangle, Color> {

    @Override
    public CPOverlayPanel<? extends Component> createOverlayPanel(CPComponent<? extends Component> component, String styleClass) {
        CPOverlayPanel<? extends Component> value = createOverlayPanel(component);
        value.setStyleClass(styleClass);
        return value;
    }

    @Override
    public CPHorizontalPanel<Component> createHorizontalPanel(CPComponent<Component>... cpComponent) {
        CPHorizontalPanel<Component> p = createHorizontalPanel();
        for (CPComponent<Component> c : cpComponent) {
            p.add(c);
        }
        return p;
    }

    @Override
    public CPVerticalPanel<Component> createVerticalPanel(CPComponent<Component>... cpComponent) {
        CPVerticalPanel<Component> p = createVerticalPanel();
        for (CPComponent<Component> c : cpComponent) {
            p.add(c);
        }
        return p;
    }

    @Override
    public CPColor<Color> createColor(int r, int g, int b) {
        return createColor(r, g, b, 255);
    }

    @Override
    public CPColor<Color> createColor(float r, float g, float b) {
        return createColor(r, g, b, 1.0f);
    }

    @Override
    public CPColor<Color> createColor(float r, float g, float b, float a) {
        // Channels in 0..1 are scaled to 0..255 and rounded by adding 0.5 before truncation, e.g.
        // 0.5 gives 128.
        return createColor((int) (255 * r + 0.5),
                (int) (255 * g + 0.5),
                (int) (255 * b + 0.5),
                (int) (255 * a + 0.5));
    }

    /**
     * Creates a color from its hex representation
     *
     * RRGGBB or AARRGGBB
     *
     * @param hex hex code
     * @return color
     */
    public CPColor<Color> createColor(String hex) {
        // Null or blank input yields null rather than a color.
        if (hex != null) {
            if (!hex.trim().equals("")) {
                if (hex.startsWith("#")) {
                    hex = hex.substring(1);
                }
                // Six digits or fewer get full alpha, e.g. #FF8800 becomes 0xFFFF8800; parsing as
                // long then casting keeps the low 32 bits, so FF000000 parses without overflow,
                // while non-hex text throws NumberFormatException.
                boolean hasAlpha = hex.length() > 6;
                int rgb = (int) Long.parseLong(hex, 16);
                if (!hasAlpha) {
                    rgb = 0xff000000 | rgb;
                }
                return createColor(rgb);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public CPColor<Color> getWhite() {
        return createColor(255, 255, 255);
    }

    @Override
    public CPColor<Color> getGray() {
        return createColor(127, 127, 127);
    }

    @Override
    public CPColor<Color> getBlack() {
        return createColor(0, 0, 0);
    }
}
