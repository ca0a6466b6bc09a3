/*
 * Keeps a column-major frame's column keys in columnList and serves a column index built lazily
 * from that list, while the row index is fixed from the constructor's rows. Each column-changing
 * method edits columnList, clears the cached index so the next getColumnIndex rebuilds it, and
 * then notifies listeners with the affected column keys and no row list. Value storage and column
 * types are left to subclasses.
 */
package com.daltevex.molap.dataframe.columnmajor;

import com.daltevex.common.collection.Iterables;
import com.daltevex.molap.dataframe.AbstractMutableDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

import java.util.ArrayList;
import java.util.Collections;

public abstract class AbstractColumnMajorDataFrame<R, C, V> extends AbstractMutableDataFrame<R, C, V> implements ColumnMajorDataFrame<R, C, V> {
    protected UniqueIndex<C> columnIndex;
    private DefaultUniqueIndex rowIndex;

    protected ArrayList columnList = new ArrayList();

    public AbstractColumnMajorDataFrame(R... rows) {
        rowIndex = new DefaultUniqueIndex<R>(rows);
    }

    @Override
    public Class getRowClass(R row) {
        return Object.class;
    }

    @Override
    public UniqueIndex<R> getRowIndex() {
        return rowIndex;
    }

    @Override
    public UniqueIndex<C> getColumnIndex() {
        // Rebuilt on demand after any edit has set columnIndex to null.
        if (columnIndex == null) {
            columnIndex = new DefaultUniqueIndex<C>(columnList, true);
        }

        return columnIndex;
    }

    @Override
    public void addColumn(C column) {
        // The duplicate check is an assertion only; the positional add methods make none.
        assert !columnList.contains(column);

        columnList.add(column);

        // Cleared before notifying, so a listener that asks for the index sees the new column.
        columnIndex = null;
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, Collections.singletonList(column), false));
    }

    @Override
    public void replaceColumn(C original, C column) {
        // Looks up original's position in the current index before the cache is cleared, then
        // overwrites that slot in place. The event names both the old key and the new key.
        columnList.set(getColumnIndex().getAddress(original), column);

        columnIndex = null;
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, Iterables.forArray(original, column), false));
    }

    @Override
    public void addColumn(int index, C column) {
        columnList.add(index, column);

        columnIndex = null;
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, Collections.singletonList(column), false));
    }

    @Override
    public void addBeforeColumn(C beforeColumn, C newColumn) {
        columnList.add(getColumnAddress(beforeColumn), newColumn);

        columnIndex = null;
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, Collections.singletonList(newColumn), false));
    }

    @Override
    public void addAfterColumn(C afterColumn, C newColumn) {
        // Inserts right after afterColumn: with [a, b, c] and b at address 1, adding x gives [a,
        // b, x, c].
        columnList.add(getColumnAddress(afterColumn) + 1, newColumn);

        columnIndex = null;
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, Collections.singletonList(newColumn), false));
    }

    @Override
    public void remove(C column) {
        // Removes the entry at column's address rather than searching by value.
        columnList.remove(getColumnAddress(column));

        columnIndex = null;
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, Collections.singletonList(column), false));
    }

    @Override
    public DataFrame join(Series<R, ?> schema, C[] columns) {
        return null;
    }

    @Override
    public Series<C, ?> getRow(R row) {
        return null;
    }
}
