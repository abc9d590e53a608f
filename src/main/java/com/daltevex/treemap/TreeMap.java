/*
 * Bundles the three parts of a treemap (a model, a view and a controller) over generic node, row
 * and column types, together with setters that choose which table columns group, size, colour,
 * lift and label the nodes, and the display and lighting settings.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Font;

/**
 * A treemap visualization: a model, a view showing it and a controller answering the user. The
 * setters other than those of the three parts go through the model.
 */
public interface TreeMap<C, N, Row, Column> {
    TreeMapModel<N, Row, Column> getModel();

    void setModel(TreeMapModel<N, Row, Column> model);

    TreeMapView<C, N, Row, Column> getView();

    void setView(TreeMapView<C, N, Row, Column> view);

    TreeMapController<C, N, Row, Column> getController();

    void setController(TreeMapController<C, N, Row, Column> controller);

    /**
     * The int fields are column indices of the model's table, and each ByNames variant picks the
     * same fields by column name.
     */
    void setGroupBy(int... fields);

    void setGroupByByNames(String... names);

    void setLabels(int... fields);

    void setLabelsByNames(String... columnNames);

    void setBackground(int field);

    void setBackgroundByName(String columnName);

    void setSize(int field);

    void setSizeByName(String columnName);

    void setColor(int field);

    void setColorByName(String columnName);

    void setHeight(int field);

    void setHeightByName(String columnName);

    void setAlgorithm(Algorithm algorithm);

    void setAggregation(Aggregation aggregation);

    void setScale(Scale scale);

    void setNesting(Nesting nesting);

    void setOrdering(Ordering ordering);

    void setDepth(Depth depth);

    void setLabeling(Labeling labeling);

    void setRendering(Rendering rendering);

    /**
     * These place and weigh the light that shades the node cushions; the model hands the position
     * back normalized through its x, y and z getters.
     */
    void setLightSourceHeight(double lightSourceHeight);

    void setLightSourceAmbient(double lightSourceAmbient);

    void setLightSourceX(double lightSourceX);

    void setLightSourceY(double lightSourceY);

    void setLightSourceZ(double lightSourceZ);

    /**
     * Labeling colours style leaf labels and header colours the header of each parent; a null
     * labeling foreground leaves labels unpainted.
     */
    void setLabelingFont(Font font);

    void setLabelingForegroundColor(Color color);

    void setLabelingBackgroundColor(Color color);

    void setHeaderFont(Font font);

    void setHeaderForegroundColor(Color color);

    void setHeaderBackgroundColor(Color color);
}
