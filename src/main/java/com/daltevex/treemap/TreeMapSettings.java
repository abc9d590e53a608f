package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Dimension;

/**
 * The settings of a treemap model: which fields group, size, colour, lift and label the nodes,
 * the display settings, the light source of the cushions, and the settings of each field.
 * Fields are chosen by column index or by column name.
 */
public interface TreeMapSettings {

    /**
     * Indices count the columns from 0, as in TreeMapModel.getTreeMapField.
     */
    void setGroupBy(int... fields);

    void setGroupByByNames(String... names);

    TreeMapField[] getGroupByTreeMapFields();

    void setLabels(int... fields);

    void setLabelsByNames(String... names);

    /**
     * Empty when no field labels the leaves.
     */
    TreeMapField[] getLabelTreeMapFields();

    /**
     * Chooses the field whose image, icon or text fills the leaves.
     */
    void setBackground(int field);

    void setBackgroundByName(String name);

    /**
     * The fields below are never null: an unset one is a {@link NoTreeMapField}.
     */
    TreeMapField getBackgroundTreeMapField();

    void setSize(int field);

    void setSizeByName(String name);

    TreeMapField getSizeTreeMapField();

    void setColor(int field);

    void setColorByName(String name);

    TreeMapField getColorTreeMapField();

    void setHeight(int field);

    void setHeightByName(String name);

    TreeMapField getHeightTreeMapField();

    /**
     * The fields a tooltip shows: all fields.
     */
    TreeMapField[] getToolTipTreeMapFields();

    /**
     * Never null: every field has the default field settings.
     */
    TreeMapFieldSettings getFieldSettings(TreeMapField field);

    /**
     * The settings any field falls back to when it has none of its own.
     */
    TreeMapFieldSettings getDefaultFieldSettings();

    Depth getDepth();

    void setDepth(Depth depth);

    Rendering getRendering();

    void setRendering(Rendering rendering);

    /**
     * The size of the world the layout fills.
     */
    Dimension getDimension();

    /**
     * Shapes from an earlier layout were computed in the old dimension until the next layout.
     */
    void setDimension(Dimension dimension);

    /**
     * The largest lift of a leaf by its height, as a share of the world's shorter side.
     */
    double getMaximumHeight();

    /**
     * The view's background when null.
     */
    Color getBackground();

    /**
     * The colour marking the node under the pointer.
     */
    Color getProbingColor();

    Color getSelectionColor();

    Color getTooltipBackground();

    double getLightSourceHeight();

    void setLightSourceHeight(double lightSourceHeight);

    /**
     * From 0 to 1; the rest of the light is diffuse.
     */
    double getLightSourceAmbient();

    void setLightSourceAmbient(double lightSourceAmbient);

    double getLightSourceX();

    void setLightSourceX(double lightSourceX);

    double getLightSourceY();

    void setLightSourceY(double lightSourceY);

    double getLightSourceZ();

    void setLightSourceZ(double lightSourceZ);
}
