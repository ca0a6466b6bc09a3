/*
 * Shows a table in long form. Each source row becomes N rows, where N is the number of unpivot
 * columns, and row r maps to source row r / N and unpivot column r % N. The columns that are not
 * unpivoted keep their original order and repeat their value across those N rows. They are
 * followed by a name column holding the unpivot column's name and a value column holding its
 * value. Every cell is computed on read from the source table.
 */
package com.daltevex.molap.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UnpivotTable extends AbstractTable {
    private final Table table;
    private final String columnName;
    private final String valueName;
    private final Column[] unpivotColumns;
    private final ArrayList columns;
    private final Class nameType;
    private Class valueType;

    public UnpivotTable(Table table, String columnName, String valueName, Column... unpivotColumns) {
        this.table = table;
        this.columnName = columnName;
        this.valueName = valueName;
        this.unpivotColumns = unpivotColumns;

        // Membership uses Column equals and hashCode, so a source column is left out only when it
        // matches one of the unpivot columns that way.
        final Set set = new HashSet();
        set.addAll(Arrays.asList(unpivotColumns));
        columns = new ArrayList();
        for (int i = 0; i < table.getColumnCount(); i++) {
            final Column column = table.getColumn(i);
            if (!set.contains(column)) {
                columns.add(new RepeatedColumn(column));
            }
        }
        nameType = String.class;
        // The value column's type is the shared class when all unpivot columns report the same
        // one, compared by reference, and Object when they differ; with no unpivot columns it
        // stays null.
        for (Column column : unpivotColumns) {
            if(valueType == null) {
                valueType = column.getType();
            } else if (valueType != column.getType()){
                valueType = Object.class;
            }
        }


        columns.add(new NameColumn());
        columns.add(new ValueColumn());
    }

    public int getRowCount() {
        // Example: 4 source rows unpivoted over 3 columns give 12 rows.
        return table.getRowCount() * unpivotColumns.length;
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


    /**
     * Inner classes, so they can read the outer unpivotColumns, table and names. This one repeats
     * a kept column's value for the N rows that come from one source row.
     */
    private final class RepeatedColumn extends AbstractColumn {

        private RepeatedColumn(Column source) {
            this.source = source;
        }

        public final String getName() {
            return source.getName();
        }

        public final Class getType() {
            return source.getType();
        }

        public final int getRowCount() {
            return source.getRowCount() * unpivotColumns.length;
        }

        public final Row getRow(int row) {
            return null;
        }

        public final Object getValueAt(int row) {
            // Example with N = 3: rows 6, 7 and 8 all read source row 2.
            return source.getValueAt(row/unpivotColumns.length);
        }

        private final Column source;
    }

    private final class NameColumn extends AbstractColumn {

        public final String getName() {
            return columnName;
        }

        public final Class getType() {
            return nameType;
        }

        public final int getRowCount() {
            return table.getRowCount() * unpivotColumns.length;
        }

        public final Row getRow(int row) {
            return null;
        }

        public final Object getValueAt(int row) {
            // Cycles through the unpivot columns: with N = 3, row 7 gives the name of the column
            // at index 1.
            return unpivotColumns[row % unpivotColumns.length].getName();
        }
    }

    private final class ValueColumn extends AbstractColumn {
        public final String getName() {
            return valueName;
        }

        public final Class getType() {
            return valueType;
        }

        public final int getRowCount() {
            return table.getRowCount() * unpivotColumns.length;
        }

        public final Row getRow(int row) {
            return null;
        }

        public final Object getValueAt(int row) {
            // With N = 3, row 7 reads unpivot column 1 at source row 2.
            return unpivotColumns[row % unpivotColumns.length].getValueAt(row/unpivotColumns.length);
        }
    }


}
