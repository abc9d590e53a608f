/*
 * Keeps a few plot-only properties locally: background colour, grid colour, a grid-thickness
 * interval and a group-by flag. Every field-related, depth, rendering, tooltip and selection
 * setting is read and written on the wrapped model's settings. Each property change fired through
 * this object is recorded in a name-to-value map that getValue reads. Each change is also
 * translated by settingsChangeListener into a TreeMapSettingsEvent whose three flags widen with
 * the kind of change. The constructor's order matters: the recording listener is registered before
 * resetToDefaults so the defaults land in the map, and the settings listener is added afterwards
 * so the defaults send no settings event.
 */
package com.daltevex.treeplot;

import com.daltevex.colormap.ColorMap;
import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.MutableBoundedInterval;
import com.daltevex.interval.SimpleBoundedInterval;
import com.daltevex.treemap.Depth;
import com.daltevex.treemap.Rendering;
import com.daltevex.treemap.TreeMapField;
import com.daltevex.treemap.TreeMapFieldSettings;
import com.daltevex.treemap.TreeMapModel;
import com.daltevex.treemap.TreeMapSettingsEvent;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

public class DefaultTreePlotSettings extends AbstractTreePlotSettings {

    /**
     * Holds the latest non-null value fired for each property name; firing a null new value
     * removes the entry.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * Most accessors below go through this model's getSettings(); this class fires no property
     * change of its own for those delegated values.
     */
    protected final TreeMapModel _model;

    private Color backgroundColor;

    private Color gridColor;

    /**
     * The interval's start is the grid thickness that getGridThickness returns and
     * setGridThickness updates.
     */
    protected final MutableBoundedInterval gridThickness = new SimpleBoundedInterval(0.0, 0.0, 5.0);

    /**
     * Null until resetToDefaults sets it to true.
     */
    private Boolean groupBy;

    public DefaultTreePlotSettings(final TreeMapModel model) {
        super();

        _model = model;

        // Changes made directly on the interval are reported as "gridThickness" with a null old
        // value, so PropertyChangeSupport does not suppress them as equal.
        gridThickness.addIntervalListener(new IntervalListener() {
            public void intervalChanged(IntervalEvent e) {
                firePropertyChange("gridThickness", null, gridThickness.getStart());
            }
        });
        // This first registration also creates the change support, which eventForwarder and the
        // fire methods depend on.
        addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent event) {
                if (event.getNewValue() != null) {
                    properties.put(event.getPropertyName(), event.getNewValue());
                } else {
                    properties.remove(event.getPropertyName());
                }
            }
        });

        // Runs while only the recording listener is attached, so background, gridColor,
        // gridThickness and groupBy get map entries but produce no TreeMapSettingsEvent.
        resetToDefaults();
        // The field is already set at this point because field initializers run before the
        // constructor body, even though the field is declared below. From here on, every change
        // fired through this object produces exactly one settings event.
        addPropertyChangeListener(settingsChangeListener);
    }

    // Maps a changed property to the kind of settings event to send
    private final PropertyChangeListener settingsChangeListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // The branches are tested in order, so a name from this group keeps repaint-only
            // handling even when the source is a ColorMap. The local properties background,
            // gridColor, gridThickness and groupBy are in no group and reach the final else, which
            // is also repaint-only.
            if ("depth".equals(e.getPropertyName())
                    || "rendering".equals(e.getPropertyName())
                    || "nestingBackground".equals(e.getPropertyName())
                    || "headerBackground".equals(e.getPropertyName())
                    || "headerForeground".equals(e.getPropertyName())
                    || "headerEffectColor".equals(e.getPropertyName())
                    || "labelingFont".equals(e.getPropertyName())
                    || "labelingEffectColor".equals(e.getPropertyName())
                    || "labelingForeground".equals(e.getPropertyName())
                    || "labelingShrinkTextToFitShape".equals(e.getPropertyName())
                    || "labelingResizeTextToFitShape".equals(e.getPropertyName())
                    || "labelingFloat".equals(e.getPropertyName())
                    || "tooltipFont".equals(e.getPropertyName())
                    || "tooltipBackground".equals(e.getPropertyName())
                    || "tooltipForeground".equals(e.getPropertyName())
                    || "borderColor".equals(e.getPropertyName())
                    || "borderThickness".equals(e.getPropertyName())
                    || "showLabel".equals(e.getPropertyName())) {
                notifyRepaintOnly();
            } else if ("aggregation".equals(e.getPropertyName())
                    || "algorithm".equals(e.getPropertyName())
                    || "scale".equals(e.getPropertyName())
                    || "labeling".equals(e.getPropertyName())
                    || "nesting".equals(e.getPropertyName())
                    || "ordering".equals(e.getPropertyName())
                    || "orderingDirection".equals(e.getPropertyName())
                    || "orderingHorizontalVanishingPoint".equals(e.getPropertyName())
                    || "orderingVerticalVanishingPoint".equals(e.getPropertyName())
                    || "sizeField".equals(e.getPropertyName())
                    || "headerFont".equals(e.getPropertyName())
                    || "hideFilterResults".equals(e.getPropertyName())
                    || "hideSearchResults".equals(e.getPropertyName())
                    || "format".equals(e.getPropertyName())) {
                // Names that need a new layout produce an event with the flags false, true, true.
                notifyLayoutChanged();
            } else if ("colormap".equals(e.getPropertyName())
                    || e.getSource() instanceof ColorMap
                    || "colorField".equals(e.getPropertyName())) {
                // Colour changes are matched by property name, or by any event whose source is a
                // ColorMap.
                notifyColorsChanged();
            } else if ("groupByField".equals(e.getPropertyName())) {
                // Only groupByField triggers the full refresh; the local groupBy flag is a
                // different name and only causes a repaint.
                notifyFullRefresh();
            } else {
                notifyRepaintOnly();
            }

        }
    };

    /**
     * The four helpers send flag triples that widen step by step: true, true, true here, then
     * false, true, true, then false, false, true, then all false.
     */
    private void notifyFullRefresh() {
        notifySettingsChanged(new TreeMapSettingsEvent(true, true, true));
    }

    private void notifyLayoutChanged() {
        notifySettingsChanged(new TreeMapSettingsEvent(false, true, true));
    }

    private void notifyColorsChanged() {
        notifySettingsChanged(new TreeMapSettingsEvent(false, false, true));
    }

    private void notifyRepaintOnly() {
        notifySettingsChanged(new TreeMapSettingsEvent(false, false, false));
    }

    /**
     * Re-fires a copy of the incoming event through changeSupport, keeping its source, name and
     * values. It reaches changeSupport directly, so it relies on the support having been created
     * in the constructor.
     */
    final PropertyChangeListener eventForwarder = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            changeSupport.firePropertyChange(new PropertyChangeEvent(evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        }
    };

    @Override
    public TreeMapFieldSettings getDefaultFieldSettings() {
        return _model.getSettings().getDefaultFieldSettings();
    }

    @Override
    public TreeMapFieldSettings getFieldSettings(TreeMapField treeMapField) {
        return _model.getSettings().getFieldSettings(treeMapField);
    }

    @Override
    public TreeMapField[] getGroupByTreeMapFields() {
        return _model.getSettings().getGroupByTreeMapFields();
    }

    @Override
    public void setGroupByTreeMapFields(TreeMapField[] treeMapFields) {
        _model.getSettings().setGroupByTreeMapFields(treeMapFields);
    }

    @Override
    public TreeMapField getSizeTreeMapField() {
        return _model.getSettings().getSizeTreeMapField();
    }

    @Override
    public TreeMapField getColorTreeMapField() {
        return _model.getSettings().getColorTreeMapField();
    }

    @Override
    public TreeMapField[] getToolTipTreeMapFields() {
        return _model.getSettings().getToolTipTreeMapFields();
    }

    @Override
    public void setToolTipTreeMapFields(TreeMapField[] treeMapFields) {
        _model.getSettings().setToolTipTreeMapFields(treeMapFields);
    }

    @Override
    public Boolean isHideFilterResults() {
        return _model.getSettings().isHideFilterResults();
    }

    @Override
    public Boolean isHideSearchResults() {
        return _model.getSettings().isHideSearchResults();
    }

    @Override
    public void setGroupBy(int... indices) {
        _model.getSettings().setGroupBy(indices);
    }

    @Override
    public void setGroupByByNames(String... fieldNames) {
        _model.getSettings().setGroupByByNames(fieldNames);
    }

    @Override
    public boolean getShowPopup(TreeMapField treeMapField) {
        return _model.getSettings().getShowPopup(treeMapField);
    }

    @Override
    public void setShowPopup(TreeMapField treeMapField, boolean showPopup) {
        _model.getSettings().setShowPopup(treeMapField, showPopup);
    }

    @Override
    public void setSize(int index) {
        _model.getSettings().setSize(index);
    }

    @Override
    public void setSizeTreeMapField(TreeMapField treeMapField) {
        _model.getSettings().setSizeTreeMapField(treeMapField);
    }

    @Override
    public void setSizeByName(String fieldName) {
        _model.getSettings().setSizeByName(fieldName);
    }

    @Override
    public void setColor(int index) {
        _model.getSettings().setColor(index);
    }

    @Override
    public void setColorByName(String fieldName) {
        _model.getSettings().setColorByName(fieldName);
    }

    @Override
    public void setColorTreeMapField(TreeMapField treeMapField) {
        _model.getSettings().setColorTreeMapField(treeMapField);
    }

    @Override
    public Depth getDepth() {
        return _model.getSettings().getDepth();
    }

    @Override
    public void setDepth(Depth depth) {
        _model.getSettings().setDepth(depth);
    }

    @Override
    public void setRendering(Rendering rendering) {
        _model.getSettings().setRendering(rendering);
    }

    @Override
    public void setHideFilterResults(Boolean hideFilterResults) {
        _model.getSettings().setHideFilterResults(hideFilterResults);
    }

    @Override
    public void setHideSearchResults(Boolean hideSearchResults) {
        _model.getSettings().setHideSearchResults(hideSearchResults);
    }

    @Override
    public Rendering getRendering() {
        return _model.getSettings().getRendering();
    }

    @Override
    public Color getTooltipBackground() {
        return _model.getSettings().getTooltipBackground();
    }

    @Override
    public void setTooltipBackground(Color tooltipBackground) {
        _model.getSettings().setTooltipBackground(tooltipBackground);
    }

    @Override
    public Color getProbingColor() {
        return _model.getSettings().getProbingColor();
    }

    @Override
    public void setProbingColor(Color probingColor) {
        _model.getSettings().setProbingColor(probingColor);
    }

    @Override
    public Color getSelectionColor() {
        return _model.getSettings().getSelectionColor();
    }

    @Override
    public void setSelectionColor(Color selectionColor) {
        _model.getSettings().setSelectionColor(selectionColor);
    }

    /**
     * Only properties fired through this object's change support are recorded; any other key gives
     * null.
     */
    @Override
    public Object getValue(String key) {
        return properties.get(key);
    }

    /**
     * Each setter fires its own property, so a reset also updates the recorded map and, once the
     * constructor has finished, sends repaint-only settings events.
     */
    @Override
    public void resetToDefaults() {
        setBackground(new Color(180, 180, 180));
        setGridColor(new Color(230, 230, 230));
        setGridThickness(0.1);
        setGroupBy(true);
    }

    @Override
    public Color getBackground() {
        return backgroundColor;
    }

    @Override
    public void setBackground(Color background) {
        // The comparison is by reference, so a new but equal Color replaces the field, yet
        // PropertyChangeSupport suppresses the event because old and new are equal and non-null.
        if (backgroundColor != background) {
            final Color oldValue = backgroundColor;
            this.backgroundColor = background;
            firePropertyChange("background", oldValue, background);
        }
    }

    @Override
    public Color getGridColor() {
        return gridColor;
    }

    @Override
    public void setGridColor(Color gridColor) {
        if (this.gridColor != gridColor) {
            final Color oldGridColor = this.gridColor;
            this.gridColor = gridColor;
            firePropertyChange("gridColor", oldGridColor, gridColor);
        }
    }

    @Override
    public MutableBoundedInterval getGridThicknessInterval() {
        return gridThickness;
    }

    @Override
    public Double getGridThickness() {
        return gridThickness.getStart();
    }

    @Override
    public void setGridThickness(Double gridThickness) {
        if (this.gridThickness.getStart() != gridThickness) {
            // The old value must be read before setStart, because afterwards the interval already
            // holds the new thickness.
            final Double oldGridThickness = this.gridThickness.getStart();
            this.gridThickness.setStart(gridThickness);
            firePropertyChange("gridThickness", oldGridThickness, gridThickness);
        }
    }

    @Override
    public Boolean getGroupBy() {
        return groupBy;
    }

    @Override
    public void setGroupBy(Boolean groupBy) {
        // Reference comparison on Boolean; even when the references differ, no event is fired if
        // the old and new values are equal and non-null.
        if (this.groupBy != groupBy) {
            final Boolean oldGroupBy = this.groupBy;
            this.groupBy = groupBy;
            firePropertyChange("groupBy", oldGroupBy, groupBy);
        }
    }

}
