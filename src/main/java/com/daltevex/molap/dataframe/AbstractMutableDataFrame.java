/*
 * Adds cell writing to the frame base; subclasses store the value.
 */
package com.daltevex.molap.dataframe;

public abstract class AbstractMutableDataFrame<R, C, V> extends AbstractDataFrame<R, C, V> {

    public abstract void setValueAt(R row, C column, V value);
}
