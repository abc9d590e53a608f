package com.daltevex.treemap;

import com.daltevex.colormap.ColorMap;
import com.daltevex.labeling.EnhancedJLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

/**
 * The settings of one field. The layout ones of a group's field lay out that group's children.
 */
public interface TreeMapFieldSettings {

    Algorithm getAlgorithm();

    void setAlgorithm(Algorithm algorithm);

    Aggregation getAggregation();

    void setAggregation(Aggregation aggregation);

    Scale getScale();

    void setScale(Scale scale);

    Nesting getNesting();

    void setNesting(Nesting nesting);

    /**
     * The margin handed to the nesting.
     */
    double getNestingMargin();

    /**
     * Like the other layout settings of a group's field, ordering applies to that group's
     * children.
     */
    Ordering getOrdering();

    void setOrdering(Ordering ordering);

    /**
     * The direction the ordering sorts the children in.
     */
    SortOrder getOrderingDirection();

    Labeling getLabeling();

    void setLabeling(Labeling labeling);

    /**
     * Maps the field's values to colours.
     */
    ColorMap getColorMap();

    /**
     * The labeling settings apply to the leaf labels of this field.
     */
    Font getLabelingFont();

    void setLabelingFont(Font font);

    /**
     * Labels without a foreground colour are not painted.
     */
    Color getLabelingForeground();

    void setLabelingForeground(Color color);

    /**
     * The label background; while it is null, the foreground is adjusted to the node's colour.
     */
    Color getLabelingEffectColor();

    void setLabelingEffectColor(Color color);

    Boolean getLabelingShrinkTextToFitShape();

    Boolean getLabelingResizeTextToFitShape();

    Boolean getLabelingFloat();

    EnhancedJLabel.Rendering getLabelingRendering();

    /**
     * JLabel.TOP, CENTER or BOTTOM.
     */
    Integer getLabelingVerticalAlignment();

    ContrastEnhancement getLabelingContrastEnhancement();

    /**
     * The header settings apply to the header a parent of this field's group gets.
     */
    Font getHeaderFont();

    void setHeaderFont(Font font);

    Color getHeaderForeground();

    void setHeaderForeground(Color color);

    Color getHeaderBackground();

    void setHeaderBackground(Color color);

    Color getHeaderEffectColor();

    /**
     * The header getters below may answer null, which keeps the header renderer's value.
     */
    EnhancedJLabel.Effect getHeaderEffect();

    EnhancedJLabel.Rendering getHeaderRendering();

    Integer getHeaderHorizontalAlignment();

    Integer getHeaderVerticalAlignment();

    Integer getHeaderMinimumCharactersToDisplay();

    Float getHeaderEffectOpacity();

    Insets getHeaderInsets();

    /**
     * The thickness of the border drawn around a node's shape, in getBorderColor.
     */
    double getBorderThickness();

    Color getBorderColor();

    /**
     * Null paints nested parents in the view's background.
     */
    Color getNestingBackground();

    EnhancedJLabel.Rendering getTooltipRendering();
}
