/*
 * Holds one treemap field's settings. The algorithm, aggregation, scale, nesting, ordering,
 * labeling, and the label and header fonts and colours can each be replaced through a setter that
 * stores the new value and then fires a change. The colour map and the contrast enhancement have
 * no setter, and the remaining getters return fixed answers. Because the value is stored before
 * the event goes out, listeners read the new value when their event arrives. Each instance takes
 * its starting choices from the factories' defaults when it is constructed.
 */
package com.daltevex.treemap;

import com.daltevex.colormap.ColorMap;
import com.daltevex.labeling.EnhancedJLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingConstants;

/**
 * The settings of a field, with the defaults of the factories. Every change is reported to the
 * property change listeners under the setting's name.
 */
public class DefaultTreeMapFieldSettings implements TreeMapFieldSettings {

    /**
     * Events name this settings object as their source. PropertyChangeSupport sends no event when
     * the old and new values are equal and non-null, so setting the same value again is silent.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private Algorithm algorithm = AlgorithmFactory.getInstance().getDefault();
    /**
     * The factory's second entry, the average aggregation.
     */
    private Aggregation aggregation = AggregationFactory.getInstance().getDefault();
    private Scale scale = ScaleFactory.getInstance().getDefault();
    private Nesting nesting = NestingFactory.getInstance().getDefault();
    private Ordering ordering = OrderingFactory.getInstance().getDefault();
    private Labeling labeling = LabelingFactory.getInstance().getDefault();
    /**
     * One instance for the object's lifetime, with no setter; changes made inside it fire no
     * property change from this class.
     */
    private final ColorMap colorMap = new ColorMap();

    /**
     * A fresh font for this instance: sans serif, plain, 12 point.
     */
    private Font labelingFont = getDefaultLabelingFont();
    private Color labelingForeground = Color.WHITE;
    /**
     * Null until set, so there is no labeling effect colour by default.
     */
    private Color labelingEffectColor;
    /**
     * Shared by every label of this field; its threshold is AbstractLabeling's colour similarity
     * threshold.
     */
    private final ContrastEnhancement labelingContrastEnhancement = new ContrastEnhancement(AbstractLabeling.COLOR_SIMILARITY_THRESHOLD);

    /**
     * The bold form of a fresh default font, so headers match leaf labels in face and size.
     */
    private Font headerFont = getDefaultLabelingFont().deriveFont(Font.BOLD);
    private Color headerForeground = Color.WHITE;
    private Color headerBackground = Color.DARK_GRAY;

    /**
     * The font of leaf labels unless one is set; also the tag cloud's font.
     */
    public static Font getDefaultLabelingFont() {
        // A new instance on each call, so each caller gets its own.
        return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    }

    /**
     * Listeners receive the events of every setter below, each named as its field is.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public Algorithm getAlgorithm() {
        return algorithm;
    }

    @Override
    public void setAlgorithm(Algorithm algorithm) {
        Algorithm old = this.algorithm;
        this.algorithm = algorithm;
        // The field is written before the event, so a listener that calls getAlgorithm sees the
        // new algorithm; every setter below keeps this same order.
        changeSupport.firePropertyChange("algorithm", old, algorithm);
    }

    @Override
    public Aggregation getAggregation() {
        return aggregation;
    }

    @Override
    public void setAggregation(Aggregation aggregation) {
        Aggregation old = this.aggregation;
        this.aggregation = aggregation;
        changeSupport.firePropertyChange("aggregation", old, aggregation);
    }

    @Override
    public Scale getScale() {
        return scale;
    }

    @Override
    public void setScale(Scale scale) {
        Scale old = this.scale;
        this.scale = scale;
        changeSupport.firePropertyChange("scale", old, scale);
    }

    @Override
    public Nesting getNesting() {
        return nesting;
    }

    @Override
    public void setNesting(Nesting nesting) {
        Nesting old = this.nesting;
        this.nesting = nesting;
        changeSupport.firePropertyChange("nesting", old, nesting);
    }

    @Override
    public double getNestingMargin() {
        // Fixed at 2 with no setter; the model hands it to the nesting when it subtracts a
        // parent's border.
        return 2;
    }

    @Override
    public Ordering getOrdering() {
        return ordering;
    }

    @Override
    public void setOrdering(Ordering ordering) {
        Ordering old = this.ordering;
        this.ordering = ordering;
        changeSupport.firePropertyChange("ordering", old, ordering);
    }

    @Override
    public SortOrder getOrderingDirection() {
        // Fixed at descending; the model passes it with every sort of a parent's children.
        return SortOrder.Descending;
    }

    @Override
    public Labeling getLabeling() {
        return labeling;
    }

    @Override
    public void setLabeling(Labeling labeling) {
        Labeling old = this.labeling;
        this.labeling = labeling;
        changeSupport.firePropertyChange("labeling", old, labeling);
    }

    /**
     * Returns the same instance on every call.
     */
    @Override
    public ColorMap getColorMap() {
        return colorMap;
    }

    @Override
    public Font getLabelingFont() {
        return labelingFont;
    }

    @Override
    public void setLabelingFont(Font labelingFont) {
        Font old = this.labelingFont;
        this.labelingFont = labelingFont;
        changeSupport.firePropertyChange("labelingFont", old, labelingFont);
    }

    @Override
    public Color getLabelingForeground() {
        return labelingForeground;
    }

    @Override
    public void setLabelingForeground(Color labelingForeground) {
        Color old = this.labelingForeground;
        this.labelingForeground = labelingForeground;
        changeSupport.firePropertyChange("labelingForeground", old, labelingForeground);
    }

    @Override
    public Color getLabelingEffectColor() {
        return labelingEffectColor;
    }

    @Override
    public void setLabelingEffectColor(Color labelingEffectColor) {
        Color old = this.labelingEffectColor;
        this.labelingEffectColor = labelingEffectColor;
        changeSupport.firePropertyChange("labelingEffectColor", old, labelingEffectColor);
    }

    /**
     * Fixed answers without setters, here and in the other getters below that return constants.
     */
    @Override
    public Boolean getLabelingShrinkTextToFitShape() {
        return Boolean.TRUE;
    }

    @Override
    public Boolean getLabelingResizeTextToFitShape() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean getLabelingFloat() {
        return Boolean.FALSE;
    }

    @Override
    public EnhancedJLabel.Rendering getLabelingRendering() {
        return EnhancedJLabel.Rendering.WordWrap;
    }

    @Override
    public Integer getLabelingVerticalAlignment() {
        return SwingConstants.CENTER;
    }

    /**
     * The same instance on every call, built once with this object.
     */
    @Override
    public ContrastEnhancement getLabelingContrastEnhancement() {
        return labelingContrastEnhancement;
    }

    @Override
    public Font getHeaderFont() {
        return headerFont;
    }

    @Override
    public void setHeaderFont(Font headerFont) {
        Font old = this.headerFont;
        this.headerFont = headerFont;
        changeSupport.firePropertyChange("headerFont", old, headerFont);
    }

    @Override
    public Color getHeaderForeground() {
        return headerForeground;
    }

    @Override
    public void setHeaderForeground(Color headerForeground) {
        Color old = this.headerForeground;
        this.headerForeground = headerForeground;
        changeSupport.firePropertyChange("headerForeground", old, headerForeground);
    }

    @Override
    public Color getHeaderBackground() {
        return headerBackground;
    }

    @Override
    public void setHeaderBackground(Color headerBackground) {
        Color old = this.headerBackground;
        this.headerBackground = headerBackground;
        changeSupport.firePropertyChange("headerBackground", old, headerBackground);
    }

    @Override
    public Color getHeaderEffectColor() {
        return Color.BLACK;
    }

    @Override
    public EnhancedJLabel.Effect getHeaderEffect() {
        return EnhancedJLabel.Effect.Emphasize;
    }

    @Override
    public EnhancedJLabel.Rendering getHeaderRendering() {
        return EnhancedJLabel.Rendering.Clip;
    }

    @Override
    public Integer getHeaderHorizontalAlignment() {
        return SwingConstants.LEFT;
    }

    @Override
    public Integer getHeaderVerticalAlignment() {
        return SwingConstants.CENTER;
    }

    /**
     * Fixed at 3 characters.
     */
    @Override
    public Integer getHeaderMinimumCharactersToDisplay() {
        return 3;
    }

    @Override
    public Float getHeaderEffectOpacity() {
        return 0.5f;
    }

    /**
     * A new Insets on each call, 1 pixel above and below and 3 on the left and right, so a caller
     * may change it without altering later answers.
     */
    @Override
    public Insets getHeaderInsets() {
        return new Insets(1, 3, 1, 3);
    }

    /**
     * Fixed thickness of 1, in dark grey, the same colour as the default header background.
     */
    @Override
    public double getBorderThickness() {
        return 1;
    }

    @Override
    public Color getBorderColor() {
        return Color.DARK_GRAY;
    }

    /**
     * Null: nested parents take the view's background.
     */
    @Override
    public Color getNestingBackground() {
        return null;
    }

    @Override
    public EnhancedJLabel.Rendering getTooltipRendering() {
        return EnhancedJLabel.Rendering.WordWrap;
    }
}
