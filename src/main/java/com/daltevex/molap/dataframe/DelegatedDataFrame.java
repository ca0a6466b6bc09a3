/*
 * Stores no cells or indexes of its own. Every read goes to the current delegate, so setDelegate
 * must be called before any read. One listener object is moved from the old delegate to the new
 * one on each swap, so this frame is never subscribed to more than one delegate.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

/**
 * Reads go to the current delegate, whose changes reach this frame's listeners; a swap tells them
 * that the structure changed.
 */
public class DelegatedDataFrame<R, C, V> extends AbstractDataFrame<R, C, V> {
    private DataFrame<R, C, V> delegate;

    /**
     * A single instance is kept so that it can be found and removed from the old delegate.
     */
    private final DataFrameListener<R, C> delegateListener = new DataFrameListener<R, C>() {
        @Override
        public final void dataFrameChanged(DataFrameEvent<R, C> event) {
            notifyDataFrameChanged(event);
        }
    };

    public void setDelegate(DataFrame<R, C, V> delegate) {
        // Unsubscribing first keeps a replaced delegate's later changes from reaching this frame's
        // listeners.
        if (this.delegate != null) {
            this.delegate.removeDataFrameListener(delegateListener);
        }
        this.delegate = delegate;
        // The delegate must not be null, because it is subscribed right away.
        delegate.addDataFrameListener(delegateListener);
        // Sent even when the same delegate is set again, since it is then removed and added back.
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, null, true));
    }

    @Override
    public UniqueIndex<R> getRowIndex() {
        return delegate.getRowIndex();
    }

    @Override
    public UniqueIndex<C> getColumnIndex() {
        return delegate.getColumnIndex();
    }

    @Override
    public Class getRowClass(R row) {
        return delegate.getRowClass(row);
    }

    @Override
    public Class getColumnClass(C column) {
        return delegate.getColumnClass(column);
    }

    @Override
    public String getColumnName(C column) {
        // Overrides the base String.valueOf naming, so the delegate's own column names show
        // through.
        return delegate.getColumnName(column);
    }

    @Override
    public V getValueAt(R row, C column) {
        return delegate.getValueAt(row, column);
    }

    @Override
    public Series<C, ?> getRow(R row) {
        return delegate.getRow(row);
    }

    @Override
    public DataFrame join(Series<R, ?> series, C[] columns) {
        return delegate.join(series, columns);
    }
}
