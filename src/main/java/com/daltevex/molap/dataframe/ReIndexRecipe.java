/*
 * ReIndexedDataFrame calls each method on the first read after creation or after an invalidate.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.UniqueIndex;

/**
 * Builds the row and column indexes of a ReIndexedDataFrame.
 */
public interface ReIndexRecipe<R, C> {
    UniqueIndex<R> buildRowIndex();

    UniqueIndex<C> buildColumnIndex();
}
