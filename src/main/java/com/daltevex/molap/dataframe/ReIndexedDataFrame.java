/*
 * Caches both indexes after the first read. A read looks up the row and column addresses in these
 * indexes, then reads the source cell at the same positions. The recipe's column index must
 * therefore list columns in the source's column order. Its row index must follow the source row
 * order unless sourceRows maps the positions. Changing the recipe clears the cache and sends a
 * structure-changed event.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.UniqueIndex;
import gnu.trove.list.array.TIntArrayList;

/**
 * The source frame under new row and column keys: a cell is read from the source cell at the same
 * row and column position, or at the row position that sourceRows gives. The indexes come from the
 * recipe and are kept until invalidated.
 */
public class ReIndexedDataFrame<R, C, V, R0, C0> extends AbstractDataFrame<R, C, V> {
    protected DataFrame<R0, C0, V> dataFrame;
    private ReIndexRecipe<R, C> recipe;
    private UniqueIndex<R> rowIndex;
    private UniqueIndex<C> columnIndex;
    /**
     * The source row position of each row, set by a recipe that leaves rows out; null keeps the
     * source positions.
     */
    protected TIntArrayList sourceRows;

    /**
     * The recipe may be null until setRecipe is called.
     */
    public ReIndexedDataFrame(DataFrame<R0, C0, V> dataFrame, ReIndexRecipe<R, C> recipe) {
        this.dataFrame = dataFrame;
        this.recipe = recipe;
    }

    public void setRecipe(ReIndexRecipe<R, C> recipe) {
        this.recipe = recipe;
        invalidate();
        // The cache is cleared before listeners are told, so a listener that reads during the
        // event gets indexes from the new recipe.
        scheduleUpdate();
    }

    /**
     * Drops the indexes, so the next read builds them again from the recipe.
     */
    protected void invalidate() {
        rowIndex = null;
        columnIndex = null;
    }

    /**
     * Tells the listeners that the structure changed.
     */
    protected void scheduleUpdate() {
        notifyDataFrameChanged(new DataFrameEvent<R, C>(null, null, true));
    }

    @Override
    public UniqueIndex<R> getRowIndex() {
        if (rowIndex == null) {
            // Reading before any recipe is set throws a NullPointerException here.
            rowIndex = recipe.buildRowIndex();
        }
        return rowIndex;
    }

    @Override
    public UniqueIndex<C> getColumnIndex() {
        if (columnIndex == null) {
            columnIndex = recipe.buildColumnIndex();
        }
        return columnIndex;
    }

    @Override
    public Class getRowClass(R row) {
        return Object.class;
    }

    @Override
    public Class getColumnClass(C column) {
        int address = getColumnIndex().getAddress(column);
        // Example: a column at address 2 reports the class of the source's column at position 2,
        // and an unknown column reports Object.
        return address < 0 ? Object.class : dataFrame.getColumnClass(dataFrame.getColumnKey(address));
    }

    /**
     * An unknown row or column reads as null.
     */
    @Override
    public V getValueAt(R row, C column) {
        int rowAddress = getRowIndex().getAddress(row);
        int columnAddress = getColumnIndex().getAddress(column);
        if (rowAddress < 0 || columnAddress < 0) {
            return null;
        }
        // Example: with sourceRows [0, 2], the row at address 1 reads the source row at position
        // 2.
        return dataFrame.getValueAt(dataFrame.getRowIndex().getKey(sourceRows == null ? rowAddress : sourceRows.get(rowAddress)), dataFrame.getColumnKey(columnAddress));
    }
}
