/*
 * Sorts a copy of an array of tree-map nodes by each node's aggregate value for the model's height
 * field, ascending or descending. sort picks one of two nested comparators from the SortOrder, and
 * both hand the value comparison to a shared UniversalComparator. The descending one differs only
 * in swapping its arguments. The height field is read from the model's settings on every
 * comparison, not once per sort.
 */
package com.daltevex.treemap;

import com.daltevex.utils.UniversalComparator;

import java.util.Arrays;
import java.util.Comparator;

class ByHeightOrdering implements Ordering {
    public MutableTreeMapNode[] sort(TreeMapModel treeMapModel, MutableTreeMapNode[] mutableTreeMapNodes, SortOrder sortOrder) {
        // Cloning leaves the caller's array order untouched; only the returned array is sorted.
        MutableTreeMapNode[] nodes = mutableTreeMapNodes.clone();

        UniversalComparator universalComparator = new UniversalComparator();

        Comparator comparator;

        switch (sortOrder) {
            case Ascending:
                comparator = new AscendingHeightComparator(treeMapModel, universalComparator);
                break;
            case Descending:
                comparator = new DescendingHeightComparator(treeMapModel, universalComparator);
                break;
            default:
                // Any SortOrder other than Ascending or Descending throws here, so comparator is
                // never used unset.
                throw new IllegalArgumentException();
        }

        // Arrays.sort on objects is stable, so nodes with equal heights keep their input order in
        // either direction.
        Arrays.sort(nodes, comparator);

        return nodes;
    }

    public String toString() {
        return "By height";
    }

    @SuppressWarnings("unchecked")
    private static class AscendingHeightComparator implements Comparator {
        private final TreeMapModel treeMapModel;
        private final Comparator comparator;

        public AscendingHeightComparator(TreeMapModel treeMapModel, Comparator comparator) {
            this.treeMapModel = treeMapModel;
            this.comparator = comparator;
        }

        /**
         * Compares a against b, so smaller aggregate heights come first.
         */
        public int compareHeights(MutableTreeMapNode a, MutableTreeMapNode b) {
            TreeMapField heightTreeMapField = treeMapModel.getSettings().getHeightTreeMapField();
            return comparator.compare(treeMapModel.getAggregateValue(a, heightTreeMapField), treeMapModel.getAggregateValue(b, heightTreeMapField));
        }

        public int compare(Object o1, Object o2) {
            return compareHeights((MutableTreeMapNode) o1, (MutableTreeMapNode) o2);
        }
    }

    @SuppressWarnings("unchecked")
    private static class DescendingHeightComparator implements Comparator {
        private final TreeMapModel treeMapModel;
        private final Comparator comparator;

        public DescendingHeightComparator(TreeMapModel treeMapModel, Comparator comparator) {
            this.treeMapModel = treeMapModel;
            this.comparator = comparator;
        }

        /**
         * b is compared against a, the reverse of the ascending comparator, so larger heights come
         * first.
         */
        public int compareHeights(MutableTreeMapNode a, MutableTreeMapNode b) {
            TreeMapField heightTreeMapField = treeMapModel.getSettings().getHeightTreeMapField();
            return comparator.compare(treeMapModel.getAggregateValue(b, heightTreeMapField), treeMapModel.getAggregateValue(a, heightTreeMapField));
        }

        public int compare(Object o1, Object o2) {
            return compareHeights((MutableTreeMapNode) o1, (MutableTreeMapNode) o2);
        }
    }
}
