/*
 * The contract every frame here meets: indexes for rows and columns, cell reads by key, classes
 * for rows and columns, listener registration, and views that key the same cells differently. The
 * frames shown extend AbstractDataFrame, which derives rows(), columns() and getColumnKey from the
 * indexes.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

/**
 * Values in a grid of row keys and column keys.
 */
public interface DataFrame<R, C, V> {
    UniqueIndex<R> getRowIndex();

    UniqueIndex<C> getColumnIndex();

    Iterable<R> rows();

    Iterable<C> columns();

    C getColumnKey(int address);

    Class getRowClass(R row);

    Class getColumnClass(C column);

    String getColumnName(C column);

    /**
     * ReIndexedDataFrame answers null for a key that is not in its indexes.
     */
    V getValueAt(R row, C column);

    Series<C, ?> getRow(R row);

    DataFrame join(Series<R, ?> series, C[] columns);

    void addDataFrameListener(DataFrameListener<R, C> listener);

    void removeDataFrameListener(DataFrameListener<R, C> listener);

    /**
     * The same cells, each row keyed by its value in the column.
     */
    <R2> DataFrame<R2, C, V> reindexRowsUsingColumn(C column);

    /**
     * The same cells, each row keyed by the MultiKey of its values in the columns; with
     * keepColumns false those columns are left out.
     */
    DataFrame reindexRowsDefault(boolean keepColumns, Object... columns);
}
