package com.daltevex.treemap;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

/**
 * A Swing treemap of the rows of a table: a {@link DefaultTreeMapModel} shown in a Swing view.
 * The view's component is <code>getView().getNativeComponent()</code>.
 */
public class DefaultTreeMap extends AbstractTreeMap<JComponent, MutableTreeMapNode, Integer, String> {

    /**
     * Creates the model on the table, then the view, then the controller; the settings are chosen through the setters.
     *
     * @param table the rows and columns to show
     */
    public DefaultTreeMap(TableModel table) {
        // The model reads the table now, because its constructor builds the fields and the tree.
        setModel(new DefaultTreeMapModel(table));
        setView(new DefaultTreeMapView<MutableTreeMapNode, Integer, String>());
        setController(new DefaultTreeMapController<MutableTreeMapNode, Integer, String>());
    }
}
