/*
 * Extends the frame contract with column edits by key or position; the before and after variants
 * place a new column next to an existing one.
 */
package com.daltevex.molap.dataframe.columnmajor;

import com.daltevex.molap.dataframe.DataFrame;

/**
 * A frame whose columns can be added, moved in, replaced and removed.
 */
public interface ColumnMajorDataFrame<R, C, V> extends DataFrame<R, C, V> {
    void addColumn(C column);

    void addColumn(int index, C column);

    void replaceColumn(C original, C column);

    void addBeforeColumn(C beforeColumn, C newColumn);

    void addAfterColumn(C afterColumn, C newColumn);

    void remove(C column);
}
