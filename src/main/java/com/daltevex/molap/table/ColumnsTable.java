/*
 * Builds a table view from column objects. It starts with another table's columns and can have
 * more appended, and every cell read goes to the column at that index.
 */
package com.daltevex.molap.table;

import java.util.ArrayList;

public class ColumnsTable extends AbstractTable {

    public ColumnsTable(Table table) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            columns.add(table.getColumn(i));
        }
    }

    public void addColumns(Column... columns) {
        for (Column column : columns) {
            this.columns.add(column);
        }
    }

    public int getRowCount() {
        // Only the first column gives the row count, so the table needs at least one column and
        // appended columns are taken to be as long.
        return ((Column) columns.get(0)).getRowCount();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int columnIndex) {
        return ((Column) columns.get(columnIndex)).getName();
    }

    public Class<?> getColumnClass(int columnIndex) {
        return ((Column) columns.get(columnIndex)).getType();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return ((Column) columns.get(columnIndex)).getValueAt(rowIndex);
    }

    private final ArrayList columns = new ArrayList();
}
