/*
 * Gives any Swing table model subclass column and row objects. getColumn wraps the table and a
 * column number in a light view that reads names, types and cells back from the table on each
 * call, so views follow later changes to the data. Rows are plain row-number holders, made new on
 * each call.
 */
package com.daltevex.molap.table;

import javax.swing.table.AbstractTableModel;

/**
 * The base that a caller extends with its own data, as with a table model.
 */
public abstract class AbstractTable extends AbstractTableModel implements Table {

    /**
     * A view of the table column; views of the same table and column are equal.
     */
    public Column getColumn(int columnIndex) {
        return new ColumnView(this, columnIndex);
    }

    public Row getRow(int row) {
        return new Row(row);
    }

    /**
     * Holds no data of its own; each getter forwards to the owning table with the stored column
     * number.
     */
    private static final class ColumnView extends AbstractColumn {
        private final AbstractTable table;
        private final int column;

        private ColumnView(AbstractTable table, int column) {
            this.table = table;
            this.column = column;
        }

        public final String getName() {
            return table.getColumnName(column);
        }

        public final Class getType() {
            return table.getColumnClass(column);
        }

        public final int getRowCount() {
            return table.getRowCount();
        }

        public final Row getRow(int row) {
            return table.getRow(row);
        }

        public final Object getValueAt(int row) {
            return table.getValueAt(row, column);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ColumnView && ((ColumnView) o).table == table && ((ColumnView) o).column == column;
        }

        @Override
        public int hashCode() {
            // Uses the table's identity hash to agree with equals, which compares tables by
            // reference.
            return 31 * System.identityHashCode(table) + column;
        }
    }
}
