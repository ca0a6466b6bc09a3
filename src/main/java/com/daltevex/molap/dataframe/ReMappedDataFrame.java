/*
 * A reindexed view whose key types match its source's; getOriginalDataFrame exposes the frame it
 * reads through.
 */
package com.daltevex.molap.dataframe;

/**
 * A view that keeps the source frame's key types and builds its indexes from a ReMappedRecipe.
 */
public class ReMappedDataFrame<R, C, V> extends ReIndexedDataFrame<R, C, V, R, C> {

    public ReMappedDataFrame(DataFrame<R, C, V> dataFrame, ReMappedRecipe<R, C> recipe) {
        super(dataFrame, recipe);
    }

    public DataFrame<R, C, V> getOriginalDataFrame() {
        return dataFrame;
    }
}
