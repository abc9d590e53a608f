package com.daltevex.treemap;

/**
 * A column of the model as the treemap uses it: grouping, size, colour, height, labels.
 */
public interface TreeMapField<N, Column> {
    /**
     * False for the placeholder that stands for no field.
     */
    boolean isValid();

    Class getType();

    /**
     * The column key in the model.
     */
    Column getIndex();

    String getName();

    /**
     * The node's value in the column getIndex names.
     */
    Object getValue(N node);

    boolean isEveryValueUnique();
}
