/*
 * Builds a tree over a table's rows and answers the treemap's questions about it. updateFields
 * maps column names to fields and indices. buildTree groups the rows into nodes; then computeSizes
 * sums leaf sizes upward and computeColors maps each node's value through a colour map, in that
 * order because size-weighted aggregates read the sizes. layout hands the current root's subtree
 * to the field settings' algorithms in a bottom-up pass and then a top-down pass. Numeric ranges,
 * categories, shaders and cushion images are cached, and they are dropped when the table, the
 * colours or the shapes change. Probing a node highlights its ancestors.
 */
package com.daltevex.treemap;

import com.daltevex.colormap.ColorMap;
import com.daltevex.filter.MutableFilter;
import com.daltevex.filter.SimpleFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.Selection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.utils.UniversalComparator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Treemap model over a table. Columns are addressed by their names. The settings' group-by fields
 * make the levels of the tree: the rows are grouped by their values, level by level, and are the
 * leaves. A change of the table or of the settings rebuilds what it affects and tells the
 * listeners.
 */
public class DefaultTreeMapModel implements TreeMapModel<MutableTreeMapNode, Integer, String> {

    /**
     * The field of the root and of every leaf, and the children's field of the deepest groups and
     * of leaves; the root's field settings therefore drive the top level of the layout.
     */
    private static final TreeMapField NO_FIELD = new NoTreeMapField();

    /**
     * Leaves hold only row indices and read their cells here each time, so values follow the
     * table, while the tree's shape is rebuilt only on change events.
     */
    private final TableModel table;

    private final DefaultTreeMapSettings settings;

    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while being
     * notified.
     */
    private final List<TreeMapListener> listeners = new CopyOnWriteArrayList<TreeMapListener>();

    /**
     * One field per column, kept while the column keeps its name.
     */
    private final List<DefaultTreeMapField<MutableTreeMapNode, String>> fields = new ArrayList<DefaultTreeMapField<MutableTreeMapNode, String>>();
    /**
     * Name to index, rebuilt with the fields; a repeated column name keeps the last index and
     * shares one field object.
     */
    private final Map<String, Integer> columnIndices = new HashMap<String, Integer>();

    /**
     * Per field: the numeric minimum and maximum, and the index of each value among the sorted
     * distinct values. Both are dropped when the table changes.
     */
    private final Map<TreeMapField, Double[]> numericRanges = new HashMap<TreeMapField, Double[]>();
    private final Map<TreeMapField, Map<Object, Integer>> categories = new HashMap<TreeMapField, Map<Object, Integer>>();

    private Node root;
    /**
     * The node that fills the view: the root or a group drilled into. Every rebuild resets it to
     * the new root, since any old node belongs to the discarded tree.
     */
    private Node currentRoot;

    /**
     * Filter and search are emptied on every rebuild, along with probing and selection;
     * highlighting is set only by the probing listener below.
     */
    private final MutableFilter<MutableTreeMapNode> filter = new SimpleFilter<MutableTreeMapNode>();
    private final MutableFilter<MutableTreeMapNode> search = new SimpleFilter<MutableTreeMapNode>();
    private final MutableSingleSelection<MutableTreeMapNode> probing = new SimpleSingleSelection<MutableTreeMapNode>();
    private final MutableSelection<MutableTreeMapNode> selection = new SimpleSelection<MutableTreeMapNode>();
    private final MutableSelection<MutableTreeMapNode> highlighting = new SimpleSelection<MutableTreeMapNode>();

    /**
     * The fields must exist before the settings are built over this model, and the tree is built
     * only once the settings exist, because buildTree reads the group-by and size fields from
     * them.
     */
    public DefaultTreeMapModel(TableModel table) {
        this.table = table;
        updateFields();
        settings = new DefaultTreeMapSettings(this);
        buildTree();

        table.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // The caches are cleared first, because buildTree recomputes sizes and colours
                // through them and would otherwise use the old rows' ranges and categories.
                numericRanges.clear();
                categories.clear();
                // A first row of HEADER_ROW is Swing's sign that the columns themselves changed,
                // so only then are the fields rebuilt.
                boolean columnsChanged = e.getFirstRow() == TableModelEvent.HEADER_ROW;
                if (columnsChanged) {
                    updateFields();
                }
                buildTree();
                // Column listeners hear of the change only after the tree is rebuilt, and every
                // table change is reported as a layout change.
                if (columnsChanged) {
                    for (TreeMapListener listener : listeners) {
                        listener.tableModelChanged();
                    }
                }
                notifyTreeMapChanged(true);
            }
        });
        settings.addTreeMapSettingsListener(new TreeMapSettingsListener() {
            @Override
            public void settingsChanged(TreeMapSettingsEvent e) {
                // A full refresh rebuilds the tree and so clears probing, selection, filter and
                // search; a layout change keeps the tree and its selections.
                if (e.isFullRefresh()) {
                    buildTree();
                } else if (e.isLayoutChanged()) {
                    // Sizes come before colours because size-weighted aggregations read child
                    // sizes while colours are computed.
                    computeSizes(root);
                    computeColors();
                } else if (e.isColorsChanged()) {
                    computeColors();
                }
                notifyTreeMapChanged(e.isLayoutChanged());
            }
        });
        // The ancestors of the probed node are highlighted.
        probing.addSingleSelectionListener(new SingleSelectionListener<MutableTreeMapNode>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<MutableTreeMapNode> e) {
                List<Object> ancestors = new ArrayList<Object>();
                // Walks up from the probed node's parent and stops below the root. A leaf under
                // group B, which sits under group A under the root, highlights B and A; a null
                // probe, the root or a top-level group highlights nothing.
                for (Node node = e.getCurrentSelection() != null ? ((Node) e.getCurrentSelection()).parent : null; node != null && node != root; node = node.parent) {
                    ancestors.add(node);
                }
                highlighting.setSelectedElements(ancestors.toArray());
            }
        });
    }

    private void notifyTreeMapChanged(boolean layoutChanged) {
        TreeMapEvent event = new TreeMapEvent(this, layoutChanged);
        for (TreeMapListener listener : listeners) {
            listener.treeMapChanged(event);
        }
    }

    /**
     * Reuses the field object of each column whose name is still present, so references to it stay
     * valid across header changes; columns with new names get new fields, and vanished names are
     * dropped.
     */
    private void updateFields() {
        Map<String, DefaultTreeMapField<MutableTreeMapNode, String>> byName = new HashMap<String, DefaultTreeMapField<MutableTreeMapNode, String>>();
        for (DefaultTreeMapField<MutableTreeMapNode, String> field : fields) {
            byName.put(field.getIndex(), field);
        }
        fields.clear();
        columnIndices.clear();
        for (int i = 0; i < table.getColumnCount(); i++) {
            String name = table.getColumnName(i);
            DefaultTreeMapField<MutableTreeMapNode, String> field = byName.get(name);
            fields.add(field != null ? field : new DefaultTreeMapField<MutableTreeMapNode, String>(this, name));
            columnIndices.put(name, i);
        }
    }

    /**
     * Builds the tree from the rows, then its sizes and colours. The selections of the old nodes
     * are cleared.
     */
    private void buildTree() {
        TreeMapField[] groupBy = settings.getGroupByTreeMapFields();
        // Row -1 marks the root as a group; its field is NO_FIELD.
        Node newRoot = new Node(null, -1, null, NO_FIELD, groupBy);
        Map<Node, Map<Object, Node>> groups = new HashMap<Node, Map<Object, Node>>();
        // Each row descends one level per group-by field, creating the group for its value under
        // the current parent on first sight. With group-by fields Region and Year and rows (East,
        // 1), (West, 1), (East, 2), the root gets East and West, East gets 1 and 2, and every row
        // ends as a leaf under its Year group.
        for (int row = 0; row < table.getRowCount(); row++) {
            Node parent = newRoot;
            for (TreeMapField field : groupBy) {
                Object value = table.getValueAt(row, columnIndex((String) field.getIndex()));
                Map<Object, Node> byValue = groups.get(parent);
                if (byValue == null) {
                    // Insertion order, so children appear in the order their values first occur in
                    // the table.
                    byValue = new LinkedHashMap<Object, Node>();
                    groups.put(parent, byValue);
                }
                // Values match by equals and hashCode, and null is a valid key, so rows with a
                // null value share one group.
                Node group = byValue.get(value);
                if (group == null) {
                    group = new Node(parent, -1, value, field, groupBy);
                    byValue.put(value, group);
                }
                parent = group;
            }
            // The constructor attaches the leaf to its parent; no reference is kept here.
            new Node(parent, row, null, NO_FIELD, groupBy);
        }
        root = newRoot;
        currentRoot = newRoot;
        // The old nodes are unreachable after the swap, so selections holding them are emptied.
        probing.clearSelection();
        selection.clearSelection();
        filter.clearFilter();
        search.clearFilter();
        // Sizes come first, because the colours of groups may aggregate size-weighted values.
        computeSizes(root);
        computeColors();
    }

    private int columnIndex(String column) {
        // Unboxing fails with a NullPointerException for a name not in the table.
        return columnIndices.get(column);
    }

    /**
     * A leaf's size is its size value through the size field's scale; without a size field every
     * leaf counts 1. A group's size is the sum of its children's.
     */
    private double computeSizes(Node node) {
        double size = 0;
        if (node.isLeaf()) {
            TreeMapField sizeField = settings.getSizeTreeMapField();
            // Without a valid size field each leaf counts 1, so a group's size is its leaf count.
            if (!sizeField.isValid()) {
                size = 1;
            } else {
                Object value = sizeField.getValue(node);
                // A non-numeric or null size value leaves the leaf at 0. The scale receives the
                // column's range over all rows, not just the group's.
                if (value instanceof Number) {
                    Double min = getNumericMin(sizeField);
                    Double max = getNumericMax(sizeField);
                    size = settings.getFieldSettings(sizeField).getScale().transform(((Number) value).doubleValue(), min, max);
                }
            }
        } else {
            // Sums recursively: leaves of sizes 3 and 5 give their group 8, and each result is
            // also stored on its node.
            for (Node child : node.children) {
                size += computeSizes(child);
            }
        }
        node.setSize(size);
        return size;
    }

    /**
     * Maps the colour field's value of each node through that field's colour map: numbers and
     * dates along the gradient between the field's minimum and maximum, other values by category.
     */
    private void computeColors() {
        TreeMapField colorField = settings.getColorTreeMapField();
        ColorMap colorMap = settings.getFieldSettings(colorField).getColorMap();
        // Covers the whole tree from the root, not only the current root's subtree.
        for (MutableTreeMapNode n : preorderEnumeration(root)) {
            Node node = (Node) n;
            // The shaders hold the light source, so a light change needs new ones.
            node.shader = null;
            node.cushion = null;
            Color color = null;
            // Groups use their aggregate value, which is placed against the column's range over
            // all rows, not the group's.
            Object value = colorField.isValid() ? getAggregateValue(node, colorField) : null;
            Double number = toDouble(value);
            if (number != null) {
                // A NaN value leaves the node without colour, as a null one does.
                if (!number.isNaN()) {
                    color = colorMap.getColor(number, getNumericMin(colorField), getNumericMax(colorField));
                }
            } else if (value != null) {
                // A value missing from the category map, which holds only the table's non-null
                // cells, gets no colour.
                Integer category = getCategories(colorField).get(value);
                color = category != null ? colorMap.getColor(category) : null;
            }
            node.setColor(color);
        }
    }

    /**
     * Dates become milliseconds, so they share the numeric paths for ranges, gradients and
     * aggregation.
     */
    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Date) {
            return (double) ((Date) value).getTime();
        }
        return null;
    }

    private Map<Object, Integer> getCategories(TreeMapField field) {
        Map<Object, Integer> indices = categories.get(field);
        if (indices == null) {
            // The TreeSet drops values the comparator ranks equal, and its order fixes the
            // indices: three distinct values get 0, 1 and 2 in sorted order.
            Set<Object> values = new TreeSet<Object>(new UniversalComparator());
            int column = columnIndex((String) field.getIndex());
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getValueAt(row, column) != null) {
                    values.add(table.getValueAt(row, column));
                }
            }
            indices = new HashMap<Object, Integer>();
            for (Object value : values) {
                // The map's size before each put is the next index, counting up from 0.
                indices.put(value, indices.size());
            }
            categories.put(field, indices);
        }
        return indices;
    }

    @Override
    public TreeMapSettings getSettings() {
        return settings;
    }

    @Override
    public void addListener(TreeMapListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TreeMapListener listener) {
        listeners.remove(listener);
    }

    @Override
    public MutableTreeMapNode getRoot() {
        return root;
    }

    @Override
    public MutableTreeMapNode getCurrentRoot() {
        return currentRoot;
    }

    @Override
    public void setCurrentRoot(MutableTreeMapNode node) {
        // Only a real change notifies, and it is reported as a layout change.
        if (currentRoot != node) {
            currentRoot = (Node) node;
            notifyTreeMapChanged(true);
        }
    }

    @Override
    public MutableTreeMapNode getParent(MutableTreeMapNode node) {
        return ((Node) node).parent;
    }

    @Override
    public boolean isRoot(MutableTreeMapNode node) {
        return node == root;
    }

    @Override
    public boolean isLeaf(MutableTreeMapNode node) {
        return node.isLeaf();
    }

    @Override
    public Iterable<MutableTreeMapNode> getChildren(MutableTreeMapNode node) {
        // A read-only view of the live child list, not a copy.
        return Collections.<MutableTreeMapNode>unmodifiableList(((Node) node).children);
    }

    @Override
    public int getLevel(MutableTreeMapNode node) {
        return node.getLevel();
    }

    @Override
    public Iterable<MutableTreeMapNode> preorderEnumeration(MutableTreeMapNode node) {
        // A snapshot list built at once in preorder, with each node before its children.
        List<MutableTreeMapNode> nodes = new ArrayList<MutableTreeMapNode>();
        addSubtree(nodes, (Node) node, true);
        return nodes;
    }

    @Override
    public Iterable<MutableTreeMapNode> breadthFirstIterator(final MutableTreeMapNode node) {
        // Each iteration lazily starts a new iterator from the node.
        return () -> new DepthFirstIterator<MutableTreeMapNode, Integer, String>(this, node);
    }

    @Override
    public Iterable<MutableTreeMapNode> depthFirstIterator(MutableTreeMapNode node) {
        // Post-order, with children before their parent: a root with one group holding leaf x
        // gives x, the group, then the root.
        List<MutableTreeMapNode> nodes = new ArrayList<MutableTreeMapNode>();
        addSubtree(nodes, (Node) node, false);
        return nodes;
    }

    private static void addSubtree(List<MutableTreeMapNode> nodes, Node node, boolean preorder) {
        if (preorder) {
            nodes.add(node);
        }
        for (Node child : node.children) {
            addSubtree(nodes, child, preorder);
        }
        if (!preorder) {
            nodes.add(node);
        }
    }

    /**
     * Lays out from the current root, in the dimension. Each parent's children are then laid out
     * by the algorithm of the parent's field settings, sorted by their ordering, in the area that
     * the nesting and the labeling leave of the parent's shape: first bottom-up through
     * depthFirstLayout, then top-down through breadthFirstLayout, in the order the root's
     * algorithm iterates (walked backwards when it ends with the root).
     */
    @Override
    public void layout(TreeMapWorker worker) {
        Node layoutRoot = currentRoot;
        Dimension dimension = settings.getDimension();
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, dimension.getWidth(), dimension.getHeight());
        // Clears shapes across the whole tree, so nodes outside the current root's subtree are
        // left without shapes.
        for (MutableTreeMapNode node : preorderEnumeration(root)) {
            node.setShape(null);
            node.setNestedShape(null);
        }
        // The layout root must have its shape before the algorithms run, since they read each
        // parent's shape.
        layoutRoot.setShape(bounds);
        try {
            // The finally block drops shaders and cushions even when the layout is cancelled or
            // throws.
            layout(layoutRoot, bounds, worker);
        } finally {
            // The cushions are made for the shapes, so new shapes need new ones.
            for (MutableTreeMapNode node : preorderEnumeration(layoutRoot)) {
                ((Node) node).shader = null;
                ((Node) node).cushion = null;
            }
        }
    }

    private void layout(Node layoutRoot, Rectangle2D bounds, TreeMapWorker worker) {
        Algorithm rootAlgorithm = layoutRoot.getSettings().getAlgorithm();
        // Without a root algorithm, no node below the layout root gets a shape.
        if (rootAlgorithm == null) {
            return;
        }
        rootAlgorithm.startLayout(bounds, this, layoutRoot, worker);

        List<Node> topDown = new ArrayList<Node>();
        for (Object node : rootAlgorithm.iterator(this, layoutRoot)) {
            topDown.add((Node) node);
        }
        // Any list not starting with the layout root is reversed; an empty iteration leaves both
        // passes with nothing to do.
        if (!topDown.isEmpty() && topDown.get(0) != layoutRoot) {
            Collections.reverse(topDown);
        }
        // The group-by count plus one, which is the leaf level: two group-by fields put groups at
        // levels 1 and 2 and leaves at 3.
        int maximumDepth = settings.getGroupByTreeMapFields().length + 1;

        // Bottom-up: runs from the list's end back to the root, checking for cancellation before
        // each parent.
        for (int i = topDown.size() - 1; i >= 0; i--) {
            Node parent = topDown.get(i);
            Algorithm algorithm = parent.getSettings().getAlgorithm();
            if (isCancelled(worker)) {
                return;
            }
            if (!parent.isLeaf() && algorithm != null) {
                // Children sit one level below their parent, so level + 1 is passed as their
                // depth.
                algorithm.depthFirstLayout(parent.getShape(), parent, sortedChildren(parent), parent.getSize(), parent.getLevel() + 1, maximumDepth, worker);
            }
        }
        // Restores the full bounds on the layout root before the top-down pass, whatever the
        // bottom-up pass left in its shape.
        layoutRoot.setShape(bounds);

        for (Node parent : topDown) {
            TreeMapFieldSettings fieldSettings = parent.getSettings();
            Algorithm algorithm = fieldSettings.getAlgorithm();
            if (isCancelled(worker)) {
                return;
            }
            // The children of a parent that its algorithm cannot lay out in are left without shapes.
            if (parent.isLeaf() || algorithm == null || parent.getShape() == null || !algorithm.isCompatible(parent.getShape())) {
                continue;
            }
            // The parent's shape loses its nesting margin and then its label area; the rest is
            // stored as the nested shape and shared out among the children.
            Shape area = fieldSettings.getNesting().subtract(this, parent.getShape(), parent, fieldSettings.getNestingMargin());
            if (fieldSettings.getLabeling() != null) {
                area = fieldSettings.getLabeling().subtract(this, area, parent);
            }
            parent.setNestedShape(area);
            algorithm.breadthFirstLayout(area, parent, sortedChildren(parent), parent.getSize(), parent.getLevel() + 1, maximumDepth, worker);
        }
        // Not reached when the worker is cancelled, since both passes return early.
        rootAlgorithm.finishLayout(bounds, this, layoutRoot);
    }

    private static boolean isCancelled(TreeMapWorker worker) {
        // A null worker means the layout cannot be cancelled.
        return worker != null && worker.isCancelled();
    }

    private MutableTreeMapNode[] sortedChildren(Node parent) {
        MutableTreeMapNode[] children = parent.children.toArray(new MutableTreeMapNode[parent.children.size()]);
        TreeMapFieldSettings fieldSettings = parent.getSettings();
        // Without an ordering, the children keep their build order, which is first occurrence in
        // the table.
        return fieldSettings.getOrdering() != null ? fieldSettings.getOrdering().sort(this, children, fieldSettings.getOrderingDirection()) : children;
    }

    @Override
    public Shape getShape(MutableTreeMapNode node) {
        return node.getShape();
    }

    @Override
    public Rectangle2D getBounds(MutableTreeMapNode node) {
        return node.getBounds();
    }

    @Override
    public int getColumnCount() {
        return fields.size();
    }

    @Override
    public TreeMapField<MutableTreeMapNode, String> getTreeMapField(int column) {
        return fields.get(column);
    }

    @Override
    public String getColumnName(String column) {
        return column;
    }

    @Override
    public Class<?> getColumnClass(String column) {
        return table.getColumnClass(columnIndex(column));
    }

    /**
     * A group answers its own value for its group-by column and its aggregate for the others.
     */
    @Override
    public Object getValueAt(MutableTreeMapNode node, String column) {
        Node n = (Node) node;
        if (n.isLeaf()) {
            return table.getValueAt(n.row, columnIndex(column));
        } else if (column.equals(n.groupByField.getIndex())) {
            return n.value;
        }
        return getAggregateValue(node, fields.get(columnIndex(column)));
    }

    /**
     * For a group, numbers and dates of the children go through the field's aggregation; other
     * values give the value every child shares, or null; a child that answers null counts as
     * differing.
     */
    @Override
    public Object getAggregateValue(MutableTreeMapNode node, TreeMapField field) {
        Node n = (Node) node;
        if (!field.isValid()) {
            return null;
        } else if (n.isLeaf() || field.equals(n.groupByField)) {
            return getValueAt(node, (String) field.getIndex());
        }
        Aggregation aggregation = settings.getFieldSettings(field).getAggregation();
        double[] numbers = new double[n.children.size()];
        Set<Object> others = new HashSet<Object>();
        for (int i = 0; i < numbers.length; i++) {
            Node child = n.children.get(i);
            Object value = getAggregateValue(child, field);
            Double number = toDouble(value);
            // Non-numeric children put NaN in the array and their value in others; the array is
            // still filled, so its length matches the child count.
            numbers[i] = number != null ? number : Double.NaN;
            if (number == null) {
                others.add(value);
            }
            // Weighting multiplies each child's value by its size: values 2 and 4 on children of
            // sizes 1 and 3 hand the aggregation 2 and 12.
            if (aggregation.requestSizeWeightValues()) {
                numbers[i] *= child.getSize();
            }
        }
        // Only all-numeric children are aggregated, so dates too come back as a Double of
        // milliseconds. Children answering "x" and "x" give "x", "x" and "y" give null, and a
        // number beside a null gives null.
        if (others.isEmpty()) {
            return aggregation.aggregate(numbers);
        }
        return others.size() == 1 ? others.iterator().next() : null;
    }

    @Override
    public String getStringValue(MutableTreeMapNode node, TreeMapField field) {
        Object value = getAggregateValue(node, field);
        return value != null ? value.toString() : "";
    }

    /**
     * A group's value; a leaf's label fields; "All" for the root.
     */
    @Override
    public String getLabelName(MutableTreeMapNode node) {
        Node n = (Node) node;
        String name;
        if (n == root) {
            name = "All";
        } else if (!n.isLeaf()) {
            name = String.valueOf(n.value);
        } else if (settings.getLabelTreeMapFields().length > 0) {
            StringBuilder builder = new StringBuilder();
            for (TreeMapField field : settings.getLabelTreeMapFields()) {
                // Label fields are joined by single spaces, each as its string value, so a null
                // field adds an empty part.
                builder.append(builder.length() > 0 ? " " : "").append(getStringValue(node, field));
            }
            name = builder.toString();
        } else {
            name = String.valueOf(n.row);
        }
        // An empty name is returned as one space instead.
        return name.isEmpty() ? " " : name;
    }

    @Override
    public TreeMapField getGroupByField(MutableTreeMapNode node) {
        return node.getGroupByField();
    }

    @Override
    public TreeMapField getChildrenGroupByField(MutableTreeMapNode node) {
        return node.getChildrenGroupByField();
    }

    @Override
    public boolean isEveryValueUnique(TreeMapField field) {
        // Compares by equals, with nulls counted as values: two null cells make the column not
        // unique, and an empty table counts as unique.
        Set<Object> values = new HashSet<Object>();
        int column = columnIndex((String) field.getIndex());
        for (int row = 0; row < table.getRowCount(); row++) {
            if (!values.add(table.getValueAt(row, column))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Double getNumericMin(TreeMapField field) {
        return getNumericRange(field)[0];
    }

    @Override
    public Double getNumericMax(TreeMapField field) {
        return getNumericRange(field)[1];
    }

    private Double[] getNumericRange(TreeMapField field) {
        Double[] range = numericRanges.get(field);
        if (range == null) {
            range = new Double[2];
            if (field.isValid()) {
                int column = columnIndex((String) field.getIndex());
                for (int row = 0; row < table.getRowCount(); row++) {
                    Double number = toDouble(table.getValueAt(row, column));
                    if (number != null && !number.isNaN()) {
                        // Skips non-numeric and NaN cells, so cells 3, NaN, 7 and "x" give 3 to 7.
                        // With no numbers, or an invalid field, both ends stay null, and that
                        // result is cached too.
                        range[0] = range[0] == null ? number : Math.min(range[0], number);
                        range[1] = range[1] == null ? number : Math.max(range[1], number);
                    }
                }
            }
            numericRanges.put(field, range);
        }
        return range;
    }

    @Override
    public double getSize(MutableTreeMapNode node) {
        return node.getSize();
    }

    @Override
    public Color getColor(MutableTreeMapNode node) {
        return ((Node) node).color;
    }

    /**
     * The node's colour shaded as a cushion over its world bounds: each level adds its ridge to
     * its parent's.
     */
    @Override
    public BufferedImage getCushionImage(MutableTreeMapNode node) {
        Node n = (Node) node;
        LightShader shader = getShader(n);
        // Built on first request and reused until computeColors or layout clears it; empty bounds
        // or a missing colour leave it null.
        if (n.cushion == null && shader != null && n.color != null) {
            Rectangle bounds = n.getShape().getBounds();
            if (bounds.width > 0 && bounds.height > 0) {
                BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
                // Three ints per pixel, one per colour channel, so a 10 by 4 node needs 120.
                shader.shadeRaster(this, n.color, bounds.x, bounds.y, bounds.width, bounds.height, image.getRaster(), new int[3 * bounds.width * bounds.height]);
                n.cushion = image;
            }
        }
        return n.cushion;
    }

    @Override
    public Color getCushionColor(MutableTreeMapNode node) {
        Node n = (Node) node;
        LightShader shader = getShader(n);
        // Without a shape there is no shader, and the flat colour is returned.
        if (shader == null) {
            return n.color;
        }
        Rectangle bounds = n.getShape().getBounds();
        return shader.shadeColor(this, n.color, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    private LightShader getShader(Node node) {
        Shape shape = node.getShape();
        if (shape == null) {
            return null;
        }
        if (node.shader == null) {
            Rectangle b = shape.getBounds();
            // The current root, or the real root, starts a shader of its own; every other node
            // builds on its parent's, creating the chain upward on demand.
            node.shader = node.parent == null || node == currentRoot
                    ? new LightShader(this, b.x, b.x + b.width, b.width, b.y, b.y + b.height, b.height)
                    : new LightShader(getShader(node.parent), this, b.x, b.x + b.width, b.width, b.y, b.y + b.height, b.height);
        }
        return node.shader;
    }

    private double getLightSourceLength() {
        // The Euclidean length used to scale the light vector to length 1.
        return Math.sqrt(settings.getLightSourceX() * settings.getLightSourceX()
                + settings.getLightSourceY() * settings.getLightSourceY()
                + settings.getLightSourceZ() * settings.getLightSourceZ());
    }

    @Override
    public double getNormalizedLightSourceX() {
        return settings.getLightSourceX() / getLightSourceLength();
    }

    @Override
    public double getNormalizedLightSourceY() {
        return settings.getLightSourceY() / getLightSourceLength();
    }

    @Override
    public double getNormalizedLightSourceZ() {
        return settings.getLightSourceZ() / getLightSourceLength();
    }

    @Override
    public MutableFilter<MutableTreeMapNode> getFilter() {
        return filter;
    }

    @Override
    public MutableFilter<MutableTreeMapNode> getSearch() {
        return search;
    }

    @Override
    public Selection<MutableTreeMapNode> getHighlighting() {
        return highlighting;
    }

    @Override
    public MutableSingleSelection<MutableTreeMapNode> getProbing() {
        return probing;
    }

    @Override
    public MutableSelection<MutableTreeMapNode> getSelection() {
        return selection;
    }

    /**
     * A group (row -1) stands for one value of its group-by field; a leaf for one row.
     */
    private class Node implements MutableTreeMapNode {
        private final Node parent;
        private final List<Node> children = new ArrayList<Node>();
        /**
         * -1 for groups and the root; otherwise the table row the leaf reads.
         */
        private final int row;
        /**
         * The value the group was formed for; null for leaves and the root.
         */
        private final Object value;
        private final TreeMapField groupByField;
        private final TreeMapField childrenGroupByField;
        private final int level;

        /**
         * Size is set by computeSizes and colour by computeColors; shape and nested shape are set
         * by layout.
         */
        private double size;
        private Color color;
        private Shape shape;
        private Shape nestedShape;
        /**
         * Caches dropped by computeColors and by layout.
         */
        private LightShader shader;
        private BufferedImage cushion;

        Node(Node parent, int row, Object value, TreeMapField groupByField, TreeMapField[] groupBy) {
            this.parent = parent;
            this.row = row;
            this.value = value;
            this.groupByField = groupByField;
            this.level = parent == null ? 0 : parent.level + 1;
            // With group-by fields Region and Year, the root (level 0) lays out by Region, a
            // Region group by Year, and a Year group and every leaf by NO_FIELD.
            this.childrenGroupByField = row < 0 && level < groupBy.length ? groupBy[level] : NO_FIELD;
            if (parent != null) {
                // Joining the parent here keeps children in creation order.
                parent.children.add(this);
            }
        }

        /**
         * The settings of the field this node stands for, which lay out its children.
         */
        TreeMapFieldSettings getSettings() {
            // For the root, these are NO_FIELD's settings.
            return settings.getFieldSettings(groupByField);
        }

        @Override
        public double getSize() {
            return size;
        }

        @Override
        public void setSize(double size) {
            this.size = size;
        }

        @Override
        public void setColor(Color color) {
            this.color = color;
        }

        @Override
        public Shape getShape() {
            return shape;
        }

        @Override
        public void setShape(Shape shape) {
            this.shape = shape;
        }

        @Override
        public Rectangle2D getBounds() {
            return shape != null ? shape.getBounds2D() : null;
        }

        @Override
        public Shape getNestedShape() {
            return nestedShape;
        }

        @Override
        public void setNestedShape(Shape nestedShape) {
            this.nestedShape = nestedShape;
        }

        @Override
        public boolean isLeaf() {
            return row >= 0;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public TreeMapField getGroupByField() {
            return groupByField;
        }

        @Override
        public TreeMapField getChildrenGroupByField() {
            return childrenGroupByField;
        }

        @Override
        public String toString() {
            // The label name, so "All" for the root.
            return getLabelName(this);
        }
    }
}
