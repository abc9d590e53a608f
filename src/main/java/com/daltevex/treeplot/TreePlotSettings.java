/*
 * Declares the bean-style option set for a tree plot: which fields drive size, color, tooltips and
 * grouping, the depth and rendering modes, colors, grid look, and whether filtered or searched
 * nodes are hidden. The string constants are property names for the named
 * addPropertyChangeListener and removePropertyChangeListener overloads, so a listener can watch a
 * single option, and TreeMapSettingsListener registration is offered alongside. Fields can be set
 * as objects, by column index or by column name, and settings for each field are kept apart from
 * the default field settings.
 */
package com.daltevex.treeplot;

import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.treemap.Depth;
import com.daltevex.treemap.Rendering;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapFieldSettings;
import com.daltevex.treemap.TreeMapSettingsListener;
import com.daltevex.utils.PropertyChange;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * Properties objects for TreePlots
 */
public interface TreePlotSettings extends PropertyChange {

    String PROPERTY_SIZE_FIELD = "sizeField";
    String PROPERTY_COLOR_FIELD = "colorField";
    String PROPERTY_TOOLTIP_FIELD = "toolTipField";
    String PROPERTY_GROUP_BY_FIELD = "groupByField";


    String PROPERTY_DEPTH = "depth";
    String PROPERTY_RENDERING = "rendering";
    String PROPERTY_TOOLTIP_BACKGROUND = "tooltipBackground";
    String PROPERTY_PROBING_COLOR = "probingColor";
    String PROPERTY_SELECTION_COLOR = "selectionColor";
    String PROPERTY_HIDE_SEARCH_RESULTS = "hideSearchResults";
    String PROPERTY_HIDE_FILTER_RESULTS = "hideFilterResults";

    String PROPERTY_TREEPLOT_BACKGROUND_COLOR = "background";
    String PROPERTY_TREEPLOT_GRID_COLOR = "gridColor";
    String PROPERTY_TREEPLOT_GRID_THICKNESS = "gridThickness";

    /**
     * Distinct from the groupByField key above; this string matches the Boolean getGroupBy and
     * setGroupBy pair, so it is a separate key when listening by name.
     */
    String PROPERTY_TREEPLOT_GROUPBY = "groupBy";

    TreeMapField[] getGroupByTreeMapFields();

    void setGroupByTreeMapFields(TreeMapField[] fields);

    TreeMapField getSizeTreeMapField();

    void setSizeTreeMapField(TreeMapField treeMapField);

    TreeMapField getColorTreeMapField();

    void setColorTreeMapField(TreeMapField treeMapField);

    TreeMapField[] getToolTipTreeMapFields();

    void setToolTipTreeMapFields(TreeMapField[] treeMapFields);

    /**
     * Boxed Boolean, unlike the primitive returned by getShowPopup, so the return type permits
     * null.
     */
    Boolean isHideFilterResults();

    void setHideFilterResults(Boolean hideFilterResults);

    Boolean isHideSearchResults();

    void setHideSearchResults(Boolean hideSearchResults);

    /**
     * A call such as setGroupBy(null) does not compile, because null fits both this int varargs
     * overload and setGroupBy(Boolean); cast the argument to choose one. A call with no arguments
     * can only match this overload.
     */
    void setGroupBy(int... indices);

    void setGroupByByNames(String... columnNames);

    void setSize(int column);

    void setSizeByName(String columnName);

    void setColor(int column);

    void setColorByName(String columnName);

    Depth getDepth();

    void setDepth(Depth depth);

    Rendering getRendering();

    void setRendering(Rendering rendering);

    Color getTooltipBackground();

    void setTooltipBackground(Color tooltipBackground);

    Color getProbingColor();

    void setProbingColor(Color probingColor);

    Color getSelectionColor();

    void setSelectionColor(Color selectionColor);

    boolean getShowPopup(TreeMapField treeMapField);

    void setShowPopup(TreeMapField treeMapField, boolean show);

    Object getValue(String name);

    void addTreeMapSettingsListener(TreeMapSettingsListener listener);

    void removeTreeMapSettingsListener(TreeMapSettingsListener listener);

    void removeTreeMapSettingsListener();

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    @Override
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

    TreeMapFieldSettings getDefaultFieldSettings();

    TreeMapFieldSettings getFieldSettings(TreeMapField treeMapField);

    void resetToDefaults();

    Color getBackground();

    void setBackground(Color background);

    Color getGridColor();

    void setGridColor(Color gridColor);

    MutableBoundedInterval getGridThicknessInterval();

    Double getGridThickness();

    void setGridThickness(Double gridThickness);

    Boolean getGroupBy();

    void setGroupBy(Boolean groupBy);

}
