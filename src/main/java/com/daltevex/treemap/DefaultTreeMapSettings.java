/*
 * Keeps the treemap's chosen fields, depth, rendering, size and light source, and turns each real
 * change into a TreeMapSettingsEvent for the registered listeners. Every setter saves the old
 * value, stores the new one and calls changed, which notifies only when the two differ;
 * notifySettingsChanged then sorts the property name into full refresh, layout or colours. Setters
 * that take a column index or name look the field up in the model at call time, so the model's
 * columns must exist first. Events from the shared field settings skip the equality check and go
 * straight to notifySettingsChanged.
 */
package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings of a treemap model. Fields are resolved through the model. Each change, its own or
 * its field settings', reaches the settings listeners with what it affects.
 */
public class DefaultTreeMapSettings implements TreeMapSettings {

    /**
     * Changes that call for a new layout; those of the colours and the light source need the
     * colours computed again. The group-by fields rebuild the tree; the rest only repaint.
     */
    private static final List<String> LAYOUT_PROPERTIES = Arrays.asList("aggregation", "algorithm", "scale",
            "labeling", "nesting", "ordering", "sizeField", "heightField", "labelField", "headerFont", "dimension");
    /**
     * The five light-source setters all report "lightSource", so they lead to colours only.
     * "backgroundField", "depth" and "rendering" are in neither list, so they produce an event
     * with all three flags false.
     */
    private static final List<String> COLOR_PROPERTIES = Arrays.asList("colorField", "lightSource");

    /**
     * One shared placeholder, so the single-field slots are never null before a field is chosen.
     */
    private static final TreeMapField NO_FIELD = new NoTreeMapField();

    private final TreeMapModel model;

    /**
     * Iteration in notifySettingsChanged runs over a snapshot, so a listener that adds another
     * listener while being notified causes no ConcurrentModificationException; the new one is
     * first called on the next change.
     */
    private final List<TreeMapSettingsListener> listeners = new CopyOnWriteArrayList<TreeMapSettingsListener>();

    /**
     * A single instance serves every field, because getFieldSettings ignores its argument.
     */
    private final DefaultTreeMapFieldSettings defaultFieldSettings = new DefaultTreeMapFieldSettings();

    /**
     * Start empty, not null, so the array getters always return an array.
     */
    private TreeMapField[] groupByFields = new TreeMapField[0];
    private TreeMapField[] labelFields = new TreeMapField[0];
    private TreeMapField backgroundField = NO_FIELD;
    private TreeMapField sizeField = NO_FIELD;
    private TreeMapField colorField = NO_FIELD;
    private TreeMapField heightField = NO_FIELD;

    private Depth depth = DepthFactory.getInstance().getDefault();
    private Rendering rendering = RenderingFactory.getInstance().getDefault();
    private Dimension dimension = new Dimension(800, 600);

    private double lightSourceHeight = 0.5;
    private double lightSourceAmbient = 0.2;
    private double lightSourceX = -1;
    private double lightSourceY = -1;
    private double lightSourceZ = 10;

    /**
     * The model is kept, not read, here; columns are looked up only when a setter or
     * getToolTipTreeMapFields runs.
     */
    public DefaultTreeMapSettings(TreeMapModel model) {
        this.model = model;
        // Names such as "aggregation", "algorithm", "scale", "labeling", "nesting", "ordering" and
        // "headerFont" are used by no setter in this class, so they can only arrive through this
        // listener.
        defaultFieldSettings.addPropertyChangeListener(e -> notifySettingsChanged(e.getPropertyName()));
    }

    public void addTreeMapSettingsListener(TreeMapSettingsListener listener) {
        listeners.add(listener);
    }

    /**
     * Example: "groupByField" sets all three flags; "sizeField" sets layout and colours;
     * "lightSource" sets colours only; "depth", or a null name, sets none.
     */
    private void notifySettingsChanged(String property) {
        boolean fullRefresh = "groupByField".equals(property);
        boolean layout = fullRefresh || LAYOUT_PROPERTIES.contains(property);
        boolean colors = layout || COLOR_PROPERTIES.contains(property);
        TreeMapSettingsEvent event = new TreeMapSettingsEvent(fullRefresh, layout, colors);
        for (TreeMapSettingsListener listener : listeners) {
            listener.settingsChanged(event);
        }
    }

    /**
     * deepEquals compares arrays element by element, so calling setGroupBy(1, 2) twice notifies
     * once. Doubles are boxed and compared with Double.equals, so setting NaN over NaN is silent
     * while 0.0 over -0.0 notifies.
     */
    private void changed(String property, Object oldValue, Object newValue) {
        if (!Objects.deepEquals(oldValue, newValue)) {
            notifySettingsChanged(property);
        }
    }

    /**
     * The index goes straight to the model; what an out-of-range index does is up to the model.
     */
    private TreeMapField field(int column) {
        return model.getTreeMapField(column);
    }

    /**
     * Scans columns in order and returns the first name match, so with duplicate names the lowest
     * index wins; an unknown name throws before any setting is touched.
     */
    private TreeMapField field(String name) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            TreeMapField field = model.getTreeMapField(i);
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No column named " + name);
    }

    /**
     * One bad entry aborts the whole lookup, so nothing is stored; an empty array gives an empty
     * result, which clears the fields.
     */
    private TreeMapField[] fields(int[] columns) {
        TreeMapField[] fields = new TreeMapField[columns.length];
        for (int i = 0; i < columns.length; i++) {
            fields[i] = field(columns[i]);
        }
        return fields;
    }

    private TreeMapField[] fields(String[] names) {
        TreeMapField[] fields = new TreeMapField[names.length];
        for (int i = 0; i < names.length; i++) {
            fields[i] = field(names[i]);
        }
        return fields;
    }

    /**
     * The old array is kept so changed can compare; clearing an already empty group-by sends no
     * event.
     */
    private void setGroupByTreeMapFields(TreeMapField[] fields) {
        TreeMapField[] old = groupByFields;
        groupByFields = fields;
        changed("groupByField", old, fields);
    }

    @Override
    public void setGroupBy(int... fields) {
        setGroupByTreeMapFields(fields(fields));
    }

    @Override
    public void setGroupByByNames(String... names) {
        setGroupByTreeMapFields(fields(names));
    }

    @Override
    public TreeMapField[] getGroupByTreeMapFields() {
        // Returns the stored array itself; writing into it changes the settings without any event.
        return groupByFields;
    }

    private void setLabelTreeMapFields(TreeMapField[] fields) {
        TreeMapField[] old = labelFields;
        labelFields = fields;
        changed("labelField", old, fields);
    }

    @Override
    public void setLabels(int... fields) {
        setLabelTreeMapFields(fields(fields));
    }

    @Override
    public void setLabelsByNames(String... names) {
        setLabelTreeMapFields(fields(names));
    }

    @Override
    public TreeMapField[] getLabelTreeMapFields() {
        return labelFields;
    }

    private void setBackgroundTreeMapField(TreeMapField field) {
        TreeMapField old = backgroundField;
        backgroundField = field;
        changed("backgroundField", old, field);
    }

    @Override
    public void setBackground(int field) {
        setBackgroundTreeMapField(field(field));
    }

    @Override
    public void setBackgroundByName(String name) {
        setBackgroundTreeMapField(field(name));
    }

    @Override
    public TreeMapField getBackgroundTreeMapField() {
        return backgroundField;
    }

    private void setSizeTreeMapField(TreeMapField field) {
        TreeMapField old = sizeField;
        sizeField = field;
        changed("sizeField", old, field);
    }

    @Override
    public void setSize(int field) {
        setSizeTreeMapField(field(field));
    }

    @Override
    public void setSizeByName(String name) {
        setSizeTreeMapField(field(name));
    }

    @Override
    public TreeMapField getSizeTreeMapField() {
        return sizeField;
    }

    private void setColorTreeMapField(TreeMapField field) {
        TreeMapField old = colorField;
        colorField = field;
        changed("colorField", old, field);
    }

    @Override
    public void setColor(int field) {
        setColorTreeMapField(field(field));
    }

    @Override
    public void setColorByName(String name) {
        setColorTreeMapField(field(name));
    }

    @Override
    public TreeMapField getColorTreeMapField() {
        return colorField;
    }

    private void setHeightTreeMapField(TreeMapField field) {
        TreeMapField old = heightField;
        heightField = field;
        changed("heightField", old, field);
    }

    @Override
    public void setHeight(int field) {
        setHeightTreeMapField(field(field));
    }

    @Override
    public void setHeightByName(String name) {
        setHeightTreeMapField(field(name));
    }

    @Override
    public TreeMapField getHeightTreeMapField() {
        return heightField;
    }

    @Override
    public TreeMapField[] getToolTipTreeMapFields() {
        // Built fresh on each call from every model column, in column order, regardless of the
        // label or group-by choices.
        TreeMapField[] fields = new TreeMapField[model.getColumnCount()];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = field(i);
        }
        return fields;
    }

    @Override
    public TreeMapFieldSettings getFieldSettings(TreeMapField field) {
        // The field is ignored; every field shares the default settings, so a change for one is a
        // change for all.
        return defaultFieldSettings;
    }

    @Override
    public TreeMapFieldSettings getDefaultFieldSettings() {
        return defaultFieldSettings;
    }

    @Override
    public Depth getDepth() {
        return depth;
    }

    @Override
    public void setDepth(Depth depth) {
        Depth old = this.depth;
        this.depth = depth;
        changed("depth", old, depth);
    }

    @Override
    public Rendering getRendering() {
        return rendering;
    }

    @Override
    public void setRendering(Rendering rendering) {
        Rendering old = this.rendering;
        this.rendering = rendering;
        changed("rendering", old, rendering);
    }

    @Override
    public Dimension getDimension() {
        // Returns the stored Dimension itself, so editing it in place sends no "dimension" event.
        return dimension;
    }

    @Override
    public void setDimension(Dimension dimension) {
        Dimension old = this.dimension;
        this.dimension = dimension;
        changed("dimension", old, dimension);
    }

    @Override
    public double getMaximumHeight() {
        // This and the colour getters below are fixed values with no setters; the probing and
        // tooltip colours are new Color objects on each call.
        return 0.05;
    }

    @Override
    public Color getBackground() {
        // Null background: no colour is set here.
        return null;
    }

    @Override
    public Color getProbingColor() {
        return new Color(255, 200, 0);
    }

    @Override
    public Color getSelectionColor() {
        return Color.RED;
    }

    @Override
    public Color getTooltipBackground() {
        return new Color(255, 255, 225);
    }

    @Override
    public double getLightSourceHeight() {
        return lightSourceHeight;
    }

    @Override
    public void setLightSourceHeight(double lightSourceHeight) {
        double old = this.lightSourceHeight;
        this.lightSourceHeight = lightSourceHeight;
        // All light-source setters share this name, so a listener cannot tell which of the five
        // values changed.
        changed("lightSource", old, lightSourceHeight);
    }

    @Override
    public double getLightSourceAmbient() {
        return lightSourceAmbient;
    }

    @Override
    public void setLightSourceAmbient(double lightSourceAmbient) {
        double old = this.lightSourceAmbient;
        this.lightSourceAmbient = lightSourceAmbient;
        changed("lightSource", old, lightSourceAmbient);
    }

    @Override
    public double getLightSourceX() {
        return lightSourceX;
    }

    @Override
    public void setLightSourceX(double lightSourceX) {
        double old = this.lightSourceX;
        this.lightSourceX = lightSourceX;
        // The X, Y and Z setters follow the same pattern: an equal value, as boxed Double, sends
        // nothing.
        changed("lightSource", old, lightSourceX);
    }

    @Override
    public double getLightSourceY() {
        return lightSourceY;
    }

    @Override
    public void setLightSourceY(double lightSourceY) {
        double old = this.lightSourceY;
        this.lightSourceY = lightSourceY;
        changed("lightSource", old, lightSourceY);
    }

    @Override
    public double getLightSourceZ() {
        return lightSourceZ;
    }

    @Override
    public void setLightSourceZ(double lightSourceZ) {
        double old = this.lightSourceZ;
        this.lightSourceZ = lightSourceZ;
        changed("lightSource", old, lightSourceZ);
    }
}
