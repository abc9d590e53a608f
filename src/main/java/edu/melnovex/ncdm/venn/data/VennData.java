package edu.melnovex.ncdm.venn.data;

import java.util.BitSet;
import java.util.List;
import java.util.Map;

/**
 * The input of a Venn diagram: the set names and, for every element, the sets that hold it.
 */
public class VennData {

    private final List<String> setNames;
    private final Map<String, BitSet> memberships;

    /**
     * @param setNames the names of the sets, in a fixed order
     * @param memberships for each element, the indices (into setNames) of the sets that hold it
     */
    public VennData(final List<String> setNames, final Map<String, BitSet> memberships) {
        // Both are stored as given, so later changes to the list or the map show through here.
        this.setNames = setNames;
        this.memberships = memberships;
    }

    public List<String> getSetNames() {
        return setNames;
    }

    public Map<String, BitSet> getMemberships() {
        return memberships;
    }
}
