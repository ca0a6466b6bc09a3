/*
 * A subtype of ReIndexRecipe that ReMappedDataFrame takes; it adds no methods.
 */
package com.daltevex.molap.dataframe;

public interface ReMappedRecipe<R, C> extends ReIndexRecipe<R, C> {
}
