/*
 * An immutable record of one frame change, handed to each listener. Delegate swaps and recipe
 * changes send it with structureChanged true and no rows or columns named.
 */
package com.daltevex.molap.dataframe;

/**
 * Null rows or columns mean that no particular ones are named.
 */
public class DataFrameEvent<R, C> {
    private final Iterable<R> rows;
    private final Iterable<C> columns;
    private final boolean structureChanged;

    public DataFrameEvent(Iterable<R> rows, Iterable<C> columns, boolean structureChanged) {
        this.rows = rows;
        this.columns = columns;
        this.structureChanged = structureChanged;
    }

    public Iterable<R> getRows() {
        return rows;
    }

    public Iterable<C> getColumns() {
        return columns;
    }

    public boolean isStructureChanged() {
        return structureChanged;
    }
}
