/*
 * Holds a treemap's view, controller and model and keeps them linked. Setting the model passes it
 * to the current view. Setting a view first detaches the old one, then gives the new one the
 * current model and the shared license model. Setting a controller detaches the old one and points
 * the new one at the current view. The remaining setters forward configuration straight to the
 * model's settings, so a model must be set before they are called. Set the view before the
 * controller, and call setLicenseKey before setView.
 */
package com.daltevex.treemap;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.license.SimpleLicenseModel;

import java.awt.Color;
import java.awt.Font;

/**
 * Abstract base class to describe a treemap visualization.
 *
 * @see TreeMap
 */
public abstract class AbstractTreeMap<C, N, Row, Column> implements TreeMap<C, N, Row, Column> {

    /**
     * The treemap's view.
     */
    protected TreeMapView<C, N, Row, Column> view;

    /**
     * The treemap's controller.
     */
    protected TreeMapController<C, N, Row, Column> controller;

    /**
     * The treemap's model.
     */
    private TreeMapModel<N, Row, Column> model;

    /**
     * License model which must be set by use applications.
     */
    protected static LicenseModel licenseModel;

    /**
     * Sets the software license key.
     *
     * @param name the license name
     * @param key  the license key
     */
    public static void setLicenseKey(String name, String key) {
        // The field is static, so every instance shares it. A view receives this object only when
        // it is attached through setView, so a later call does not reach views that are already
        // attached.
        licenseModel = new SimpleLicenseModel(ApplicationModelFactory.TREEMAP_API_V4, name, key);
    }

    /**
     * {@inheritDoc}
     *
     * @return <code>(TreeMapModel&lt;N, Row, Column&gt;) model</code>
     */
    @Override
    public TreeMapModel<N, Row, Column> getModel() {
        return model;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setModel(TreeMapModel<N, Row, Column> model) {
        // The check compares references, so setting the same model again does nothing and the view
        // is not set again.
        if (this.model != model) {
            this.model = model;

            // With no view yet, nothing is passed here; setView hands the model over once a view
            // is attached.
            if (view != null) {
                view.setModel(model);
            }
        }
    }

    @Override
    public TreeMapView<C, N, Row, Column> getView() {
        return view;
    }

    @Override
    public void setView(TreeMapView<C, N, Row, Column> view) {
        if (this.view != view) {
            // The outgoing view is detached by setting its model to null before it is replaced.
            if (this.view != null) {
                this.view.setModel(null);
            }

            this.view = view;

            if (view != null) {
                // The model passed here is null if setModel has not been called yet. The license
                // model is null if setLicenseKey has not been called yet.
                view.setModel(model);
                this.view.setLicenseModel(licenseModel);
            }
        }
    }

    @Override
    public TreeMapController<C, N, Row, Column> getController() {
        return controller;
    }

    @Override
    public void setController(TreeMapController<C, N, Row, Column> controller) {
        // setView never updates the controller, so a view attached after this call leaves the
        // controller still on the earlier view.
        if (this.controller != controller) {
            if (this.controller != null) {
                this.controller.setView(null);
            }

            this.controller = controller;

            if (controller != null) {
                // The controller receives whatever view is current at this moment, which may be
                // null.
                controller.setView(view);
            }
        }
    }

    @Override
    public void setGroupBy(final int... fields) {
        // This and every setter below dereference the model without a check, so a
        // NullPointerException is thrown if no model has been set yet.
        model.getSettings().setGroupBy(fields);
    }

    @Override
    public void setGroupByByNames(final String... names) {
        model.getSettings().setGroupByByNames(names);
    }

    @Override
    public void setLabels(final int... fields) {
        model.getSettings().setLabels(fields);
    }

    @Override
    public void setLabelsByNames(final String... columnNames) {
        model.getSettings().setLabelsByNames(columnNames);
    }

    @Override
    public void setBackground(final int field) {
        model.getSettings().setBackground(field);
    }

    @Override
    public void setBackgroundByName(final String columnName) {
        model.getSettings().setBackgroundByName(columnName);
    }

    @Override
    public void setSize(final int field) {
        model.getSettings().setSize(field);
    }

    @Override
    public void setSizeByName(final String columnName) {
        model.getSettings().setSizeByName(columnName);
    }

    @Override
    public void setColor(final int field) {
        model.getSettings().setColor(field);
    }

    @Override
    public void setColorByName(final String columnName) {
        model.getSettings().setColorByName(columnName);
    }

    @Override
    public void setHeight(final int field) {
        model.getSettings().setHeight(field);
    }

    @Override
    public void setHeightByName(final String columnName) {
        model.getSettings().setHeightByName(columnName);
    }

    @Override
    public void setAlgorithm(final Algorithm algorithm) {
        // Algorithm, aggregation, scale, nesting, ordering, labeling, and the labeling and header
        // fonts and colors go to the default field settings. Group-by, labels, depth, rendering
        // and the light source go to the settings object itself.
        model.getSettings().getDefaultFieldSettings().setAlgorithm(algorithm);
    }

    @Override
    public void setAggregation(final Aggregation aggregation) {
        model.getSettings().getDefaultFieldSettings().setAggregation(aggregation);
    }

    @Override
    public void setScale(final Scale scale) {
        model.getSettings().getDefaultFieldSettings().setScale(scale);
    }

    @Override
    public void setNesting(final Nesting nesting) {
        model.getSettings().getDefaultFieldSettings().setNesting(nesting);
    }

    @Override
    public void setOrdering(final Ordering ordering) {
        model.getSettings().getDefaultFieldSettings().setOrdering(ordering);
    }

    @Override
    public void setDepth(final Depth depth) {
        model.getSettings().setDepth(depth);
    }

    @Override
    public void setLabeling(final Labeling labeling) {
        model.getSettings().getDefaultFieldSettings().setLabeling(labeling);
    }

    @Override
    public void setRendering(Rendering rendering) {
        model.getSettings().setRendering(rendering);
    }

    @Override
    public void setLightSourceHeight(final double lightSourceHeight) {
        model.getSettings().setLightSourceHeight(lightSourceHeight);
    }

    @Override
    public void setLightSourceAmbient(final double lightSourceAmbient) {
        model.getSettings().setLightSourceAmbient(lightSourceAmbient);
    }

    @Override
    public void setLightSourceX(final double lightSourceX) {
        model.getSettings().setLightSourceX(lightSourceX);
    }

    @Override
    public void setLightSourceY(final double lightSourceY) {
        model.getSettings().setLightSourceY(lightSourceY);
    }

    @Override
    public void setLightSourceZ(final double lightSourceZ) {
        model.getSettings().setLightSourceZ(lightSourceZ);

    }

    @Override
    public void setLabelingFont(final Font font) {
        model.getSettings().getDefaultFieldSettings().setLabelingFont(font);
    }

    @Override
    public void setLabelingForegroundColor(final Color color) {
        model.getSettings().getDefaultFieldSettings().setLabelingForeground(color);
    }

    @Override
    public void setLabelingBackgroundColor(final Color color) {
        // The background color is stored as the labeling effect color. In
        // AbstractLabeling.paintLeaf, a non-null effect color turns off the contrast adjustment of
        // the label color.
        model.getSettings().getDefaultFieldSettings().setLabelingEffectColor(color);
    }

    @Override
    public void setHeaderFont(final Font font) {
        model.getSettings().getDefaultFieldSettings().setHeaderFont(font);
    }

    @Override
    public void setHeaderForegroundColor(final Color color) {
        model.getSettings().getDefaultFieldSettings().setHeaderForeground(color);
    }

    @Override
    public void setHeaderBackgroundColor(final Color color) {
        model.getSettings().getDefaultFieldSettings().setHeaderBackground(color);
    }
}
