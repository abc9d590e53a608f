package com.daltevex.treemap;

import com.daltevex.utils.UniversalComparator;

import java.util.Arrays;
import java.util.Comparator;

class ColorOrdering implements Ordering {

    /**
     * Sorts nodes based on the color disregarding hierarchy.
     *
     * @param model     the MutableTreeMap model.
     * @param nodeArray the node array to be sorted.
     * @param sortOrder the order in which to sort.
     */
    public MutableTreeMapNode[] sort(final TreeMapModel model, final MutableTreeMapNode[] nodeArray, final SortOrder sortOrder) {
        return sortByColor(model, nodeArray, sortOrder);
    }

    /**
     * Sorts nodes based on the color disregarding hierarchy.
     *
     * @param model     the MutableTreeMap model.
     * @param nodeArray the node array to be sorted.
     * @param sortOrder the order in which to sort.
     */
    public static MutableTreeMapNode[] sortByColor(final TreeMapModel model, MutableTreeMapNode[] nodeArray, final SortOrder sortOrder) {
        // Copy node array to avoid changing children array
        nodeArray = nodeArray.clone();

        final UniversalComparator comparator = new UniversalComparator();
        final Comparator colorComparator;

        // Any other order throws IllegalArgumentException, and a null order throws
        // NullPointerException in the switch.
        switch (sortOrder) {
            case Ascending:
                colorComparator = new AscendingColorComparator(model, comparator);
                break;
            case Descending:
                colorComparator = new DescendingColorComparator(model, comparator);
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Arrays.sort on objects is stable, so nodes with equal color values keep their input
        // order.
        Arrays.sort(nodeArray, colorComparator);

        return nodeArray;
    }

    public String toString() {
        return "By color";
    }

    /**
     * Compares two nodes based on their color value.
     */
    private static class AscendingColorComparator implements Comparator {
        private final TreeMapModel model;
        private final Comparator comparator;

        public AscendingColorComparator(final TreeMapModel model, final Comparator comparator) {
            this.model = model;
            this.comparator = comparator;
        }

        public int compareColors(final MutableTreeMapNode node1, final MutableTreeMapNode node2) {
            // The color field is looked up on every comparison, so it must stay the same while a
            // sort runs.
            final TreeMapField colorTreeMapField = model.getSettings().getColorTreeMapField();
            final Object color1 = model.getAggregateValue(node1, colorTreeMapField);
            final Object color2 = model.getAggregateValue(node2, colorTreeMapField);

            return comparator.compare(color1, color2);
        }

        public int compare(Object o1, Object o2) {
            return compareColors((MutableTreeMapNode) o1, (MutableTreeMapNode) o2);
        }
    }

    /**
     * Compares two nodes based on their color value, in reverse order.
     */
    private static class DescendingColorComparator implements Comparator {
        private final TreeMapModel model;
        private final Comparator comparator;

        public DescendingColorComparator(final TreeMapModel model, final Comparator comparator) {
            this.model = model;
            this.comparator = comparator;
        }

        public int compareColors(final MutableTreeMapNode node1, final MutableTreeMapNode node2) {
            final TreeMapField treeMapField = model.getSettings().getColorTreeMapField();
            final Object color1 = model.getAggregateValue(node1, treeMapField);
            final Object color2 = model.getAggregateValue(node2, treeMapField);

            // Swapping the arguments rather than negating the result reverses the order. Both
            // values are color aggregates.
            return comparator.compare(color2, color1);
        }

        public int compare(Object o1, Object o2) {
            return compareColors((MutableTreeMapNode) o1, (MutableTreeMapNode) o2);
        }
    }
}
