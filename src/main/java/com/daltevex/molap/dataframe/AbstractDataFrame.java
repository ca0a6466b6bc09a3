/*
 * Subclasses supply the row and column indexes, the column classes and the cell reads. From these,
 * this class derives iteration, address lookups, column series, sums, aggregation and reindexed
 * views. Listeners are called in registration order whenever a subclass calls
 * notifyDataFrameChanged. A reindexing call returns a ReIndexedDataFrame. Its recipe reads this
 * frame's rows only when the view first needs its row index, and each of its cells is then fetched
 * from this frame by position.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.common.collection.PluggableCollectionFactory;
import com.daltevex.molap.aggregates.Aggregate;
import com.daltevex.molap.aggregates.aggregation.Aggregation;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.MultiKey;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listeners, and what every frame derives from its indexes and cells.
 */
public abstract class AbstractDataFrame<R, C, V> implements DataFrame<R, C, V> {
    /**
     * Copy-on-write, so a listener may remove itself or others while being notified.
     */
    private final List<DataFrameListener<R, C>> listeners = PluggableCollectionFactory.getInstance().copyOnWriteArrayList();

    @Override
    public void addDataFrameListener(DataFrameListener<R, C> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeDataFrameListener(DataFrameListener<R, C> listener) {
        listeners.remove(listener);
    }

    protected void notifyDataFrameChanged(DataFrameEvent<R, C> event) {
        for (DataFrameListener<R, C> listener : listeners) {
            listener.dataFrameChanged(event);
        }
    }

    @Override
    public Iterable<R> rows() {
        // The row index itself is the Iterable, so rows come in address order.
        return getRowIndex();
    }

    @Override
    public Iterable<C> columns() {
        return getColumnIndex();
    }

    @Override
    public C getColumnKey(int address) {
        // With a DefaultUniqueIndex, an address outside 0 to size() - 1 throws from the backing
        // list.
        return getColumnIndex().getKey(address);
    }

    @Override
    public String getColumnName(C column) {
        return String.valueOf(column);
    }

    /**
     * No frame builds a row series; every frame answers null.
     */
    @Override
    public Series<C, ?> getRow(R row) {
        return null;
    }

    /**
     * No frame joins; every frame answers null.
     */
    @Override
    public DataFrame join(Series<R, ?> series, C[] columns) {
        return null;
    }

    public int getRowCount() {
        return getRowIndex().size();
    }

    public int getColumnAddress(C column) {
        return getColumnIndex().getAddress(column);
    }

    /**
     * The column's values by row key; reads follow later changes of the frame.
     */
    public Series<R, V> getColumn(final C column) {
        // The series holds only the column key and calls back into this frame on each read, so no
        // values are copied.
        return new Series<R, V>() {
            @Override
            public UniqueIndex<R> getIndex() {
                return getRowIndex();
            }

            @Override
            public V getValue(R row) {
                return getValueAt(row, column);
            }
        };
    }

    /**
     * Sums the column's numbers over a group as a Double; nulls and non-numbers are skipped, and a
     * group without numbers gives null.
     */
    public Aggregation getSum(C column) {
        return new Aggregation(column, Double.class) {
            @Override
            public Object aggregate(List<Object> values) {
                // Starting from null rather than 0 tells a group with no numbers apart from one
                // whose numbers sum to zero.
                Double sum = null;
                for (Object value : values) {
                    if (value instanceof Number) {
                        // Example: values [2, null, 3] give 5.0, and [null, "x"] gives null.
                        sum = (sum == null ? 0 : sum) + ((Number) value).doubleValue();
                    }
                }
                return sum;
            }
        };
    }

    /**
     * keepGroupColumns: whether the drill-down columns come before the aggregations in the result.
     */
    public Aggregate<R, C, V> aggregate(boolean keepGroupColumns, Aggregation... aggregations) {
        return new Aggregate<R, C, V>(this, keepGroupColumns, aggregations);
    }

    @Override
    public <R2> DataFrame<R2, C, V> reindexRowsUsingColumn(C column) {
        return reindexRows(false, column);
    }

    @Override
    public DataFrame reindexRowsDefault(boolean keepColumns, Object... columns) {
        // Rows of this view are keyed by MultiKey, built by the same rowKey that drillDown uses.
        DataFrame<MultiKey, C, V> reindexed = reindexRows(true, columns);
        if (keepColumns) {
            return reindexed;
        }
        // Only the columns not among the key columns are passed to addOriginalColumn, in this
        // frame's column order.
        WrappedDataFrame<MultiKey, C, V> view = new WrappedDataFrame<MultiKey, C, V>(reindexed);
        for (C column : columns()) {
            // The check uses equals in a list scan for each column.
            if (!Arrays.asList(columns).contains(column)) {
                view.addOriginalColumn(column);
            }
        }
        return view;
    }

    /**
     * Keys each row by its value in the one column, or by the MultiKey of its values in all.
     */
    private <R2> DataFrame<R2, C, V> reindexRows(final boolean multiKey, final Object... columns) {
        // The recipe captures this frame, so the view follows this frame's rows whenever its row
        // index is built again.
        return new ReIndexedDataFrame<R2, C, V, R, C>(this, new ReIndexRecipe<R2, C>() {
            @Override
            public final UniqueIndex<R2> buildRowIndex() {
                List<R2> keys = new ArrayList<R2>();
                for (R row : rows()) {
                    // Keys go in without unique, so row positions stay one-to-one with this
                    // frame's rows, which the view relies on when sourceRows is null. Example:
                    // keying the sample by From gives A, A, B, C, and getAddress(A) returns 0, the
                    // first A row.
                    keys.add((R2) (multiKey ? Aggregate.rowKey(AbstractDataFrame.this, row, columns) : getValueAt(row, (C) columns[0])));
                }
                return new DefaultUniqueIndex<R2>(keys);
            }

            @Override
            public final UniqueIndex<C> buildColumnIndex() {
                // The column index is shared with this frame, so column positions match the source
                // exactly.
                return getColumnIndex();
            }
        });
    }
}
