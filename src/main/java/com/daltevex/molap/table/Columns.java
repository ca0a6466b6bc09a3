/*
 * Groups key columns so that one row's values across them form a single ColumnsValue for index
 * lookups.
 */
package com.daltevex.molap.table;

import java.util.Arrays;

/**
 * Key columns; rows and the row count follow the first. Equal when their columns are.
 */
public class Columns {
    private final Column[] columns;

    public Columns(Column... columns) {
        this.columns = columns;
    }

    public int getRowCount() {
        // All columns are taken to share the first column's row count; with no columns this throws
        // ArrayIndexOutOfBoundsException.
        return columns[0].getRowCount();
    }

    public Row getRow(int row) {
        return columns[0].getRow(row);
    }

    public ColumnsValue getValue(int row) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = columns[i].getValueAt(row);
        }
        return new ColumnsValue(values);
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals applies each column's equals, so separately built views of one table
        // column match.
        return o instanceof Columns && Arrays.equals(columns, ((Columns) o).columns);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(columns);
    }
}
