/*
 * Exposes the rows of a data frame as visual objects: position i maps to the row key at i, and the
 * object count is the row count.
 */
package com.daltevex.visual;

import com.daltevex.molap.dataframe.DataFrame;

/**
 * Simple implementation of a VisualObjects.
 *
 *
 */
public class SimpleVisualObjects<R> implements VisualObjects<R> {

    private final DataFrame<R, ?, ?> dataFrame;

    public SimpleVisualObjects(DataFrame<R, ?, ?> dataFrame) {
        this.dataFrame = dataFrame;
    }

    @Override
    public R getObject(int index) {
        // Indexes are passed to the data frame unchanged, so valid values are 0 to
        // getObjectCount() - 1.
        return dataFrame.getRowKey(index);
    }

    @Override
    public int getObjectCount() {
        return dataFrame.getRowCount();
    }
}
