/*
 * Stores cell values as a map from row key to a per-row map of column key to value. Column types
 * are kept in a separate map, filled from the constructor's Column descriptors, whose ids also
 * become the initial column order. Reading a missing row or column returns null. Writing creates
 * the row's map on first use and notifies listeners only when the stored object changes.
 */
package com.daltevex.molap.dataframe.columnmajor;

import com.daltevex.molap.dataframe.DataFrameEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HashMapColumnMajorDataFrame<R, C, V> extends AbstractColumnMajorDataFrame<R, C, V> {
    private HashMap columnTypes = new HashMap();
    private HashMap rows = new HashMap();

    public HashMapColumnMajorDataFrame(Column<C>... columns) {
        // Starts with no rows; the empty Object array is cast because a generic array cannot be
        // created.
        this((R[]) new Object[0], columns);
    }

    public HashMapColumnMajorDataFrame(R[] rows, Column<C>... columns) {
        super(rows);

        for (Column<C> column : columns) {
            columnList.add(column.getId());
            columnTypes.put(column.getId(), column.getType());
        }
    }

    @Override
    public Class getColumnClass(C column) {
        // Returns null for a column not declared through the constructor, including columns added
        // later.
        return (Class)columnTypes.get(column);
    }

    @Override
    public V getValueAt(R row, C column) {
        Map map = (Map)rows.get(row);
        if (map != null) {
            return (V)map.get(column);
        }

        return null;
    }

    @Override
    public void setValueAt(R row, C column, V value) {
        // Values can be stored for any row key, whether or not it was given to the constructor.
        Map map = (Map)rows.get(row);
        if (map == null) {
            map = new HashMap();
            rows.put(row, map);
        }

        // Values are compared by reference: an equal but distinct object still counts as a change
        // and fires an event, while storing the same instance again does nothing.
        if (value != map.get(column)) {
            map.put(column, value);
            notifyDataFrameChanged(new DataFrameEvent<R, C>(Collections.singletonList(row), Collections.singletonList(column), false));
        }
    }

    /**
     * Descriptor pairing a column key with its declared type.
     */
    public static class Column<C> {
        private C id;
        private Class type;

        public Column(C id, Class type) {
            this.id = id;
            this.type = type;
        }

        public C getId() {
            return id;
        }

        public Class getType() {
            return type;
        }
    }
}
