/*
 * Read access to cells by row and column number, plus a Column object for each column.
 */
package com.daltevex.molap.table;

/**
 * Cells by row and column number, with TableModel's signatures.
 */
public interface Table {
    int getRowCount();

    int getColumnCount();

    String getColumnName(int columnIndex);

    Class<?> getColumnClass(int columnIndex);

    Object getValueAt(int rowIndex, int columnIndex);

    Column getColumn(int columnIndex);
}
