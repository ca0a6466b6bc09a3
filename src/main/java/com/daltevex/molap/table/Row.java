/*
 * Immutable holder of a row number that tables hand out as a row handle.
 */
package com.daltevex.molap.table;

/**
 * A row of a table, by its row number.
 */
public class Row {
    private final int row;

    public Row(int row) {
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
