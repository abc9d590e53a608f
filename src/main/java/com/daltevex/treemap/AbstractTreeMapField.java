/*
 * Remembers for each field instance whether all of its values are unique, asking the model only
 * once.
 */
package com.daltevex.treemap;

public abstract class AbstractTreeMapField<N, Column> implements TreeMapField<N, Column> {

    protected abstract TreeMapModel getTreeMapModel();

    private Boolean everyValueUnique = null;

    @Override
    public boolean isEveryValueUnique() {
        // Null means not yet computed; the cached answer is never reset.
        if (everyValueUnique == null) {
            everyValueUnique = Boolean.valueOf(getTreeMapModel().isEveryValueUnique(this));
        }
        return everyValueUnique;
    }
}
