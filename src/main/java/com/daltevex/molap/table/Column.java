/*
 * Contract for a column read by row number, giving its name, value type, row count and row object,
 * plus arithmetic with a constant or another column.
 */
package com.daltevex.molap.table;

/**
 * A column of values by row number. The arithmetic methods give lazy derived columns, as
 * AbstractColumn builds them, so that results chain.
 */
public interface Column {
    String getName();

    Class getType();

    int getRowCount();

    Row getRow(int row);

    Object getValueAt(int row);

    Column add(double value);

    Column add(Column column);

    Column subtract(double value);

    Column substract(Column column);

    Column multiply(double value);

    Column multiply(Column column);

    Column divide(double value);

    Column divide(Column column);

    Column pow(double value);

    Column pow(Column column);
}
