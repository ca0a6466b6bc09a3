/*
 * Presents another data frame's rows through a chosen list of columns, each a Column object that
 * computes its name, type and value on demand. The constructor installs a recipe whose row index
 * is the wrapped frame's own and whose column index is built from columnKeys. columnKeys sets the
 * view's column order, and columnsByKey resolves each key to its Column. Each add, remove or
 * modify method updates both structures and then calls invalidate and scheduleUpdate. Derived
 * columns get columnListener attached, which re-raises their change events as DataFrameEvents of
 * this view.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.common.collection.PluggableCollectionFactory;
import com.daltevex.common.logging.Logging;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A view on a {@link DataFrame} that shares its rows and exposes a chosen set of original, renamed
 * and derived columns.
 */
public class WrappedDataFrame<R, C, V> extends ReMappedDataFrame<R, C, V> {

    /**
     * View keys in display order. The recipe's column index is built from this list, so the index
     * and getCalculatedColumnAt follow the order in which columns were added.
     */
    private ArrayList<C> columnKeys = new ArrayList<C>();
    /**
     * Maps a view key to the Column that supplies its name, type and value. After modifyColumn it
     * holds more keys than columnKeys, because the old key stays mapped.
     */
    private LinkedHashMap<C, Column<R, C, V>> columnsByKey = new LinkedHashMap<C, Column<R, C, V>>();

    /**
     * Shared by every derived column added here. Turns a column's change into a data frame event
     * that names the affected rows and that single column.
     */
    private final ColumnListener<R, C, V> columnListener = new ColumnListener<R, C, V>() {
        @Override
        public final void columnChanged(final ColumnEvent<R, C, V> event) {
            notifyDataFrameChanged(new DataFrameEvent<R, C>(event.getAffectedRows(), Collections.singleton(event.getAffectedColumn()), false));
        }
    };

    public WrappedDataFrame(final DataFrame<R, C, V> dataFrame) {
        super(dataFrame, null);

        // The recipe refers to this instance's columnKeys, so it can only be created after super
        // returns; that is why the super call passes null.
        setRecipe(new ReMappedRecipe<R, C>() {
            @Override
            public final UniqueIndex<R> buildRowIndex() {
                // The view has exactly the wrapped frame's rows, in its order.
                return dataFrame.getRowIndex();
            }

            @Override
            public final UniqueIndex<C> buildColumnIndex() {
                // Reads the current columnKeys each time the recipe is asked for an index.
                return new DefaultUniqueIndex<C>(columnKeys, false);
            }

        });

    }

    @Override
    public String getColumnName(C column) {
        // The name comes from the Column, so a renamed column reports its view key rather than its
        // source key.
        return columnsByKey.get(column).getColumnName();
    }

    @Override
    public Class getColumnClass(C column) {
        // An unknown key is reported through Logging rather than thrown, and the method then falls
        // back to Object.class.
        Column<R, C, V> c = columnsByKey.get(column);
        if (c != null) {
            return c.getType(this);
        } else {
            Logging.getInstance().process(new IllegalArgumentException("Column " + column + " doesn't exists"));
        }

        return Object.class;
    }

    @Override
    public V getValueAt(R row, C column) {
        // An unknown key reads as null, the same as a missing value.
        Column<R, C, V> c = columnsByKey.get(column);
        if (c != null) {
            return c.getValue(this, row);
        } else {
            return null;
        }
    }

    /**
     * Appends every column of the wrapped frame in that frame's order, each reading the source
     * column of the same key. The duplicate checks are assertions only, so with assertions off a
     * repeated key is appended to columnKeys again while columnsByKey keeps a single entry.
     */
    public void addOriginalColumns() {
        for (final C column : dataFrame.columns()) {
            assert getOriginalDataFrame().getColumnIndex().contains(column) : "Column " + column + " doesn't exists";
            assert !columnsByKey.containsKey(column) : "Column " + column + " already exists";

            columnKeys.add(column);
            columnsByKey.put(column, new InternalDataFrameColumn(column));
        }

        invalidate();
        scheduleUpdate();
    }

    /**
     * Works like addOriginalColumns, but only for the given keys and in the order given. Even an
     * empty call still invalidates and schedules an update.
     */
    public void addOriginalColumn(C... column) {
        for (final C c : column) {
            assert getOriginalDataFrame().getColumnIndex().contains(c) : "Column " + c + " doesn't exists";
            assert !columnsByKey.containsKey(c) : "Column " + c + " already exists";

            columnKeys.add(c);
            columnsByKey.put(c, new InternalDataFrameColumn(c));
        }

        invalidate();
        scheduleUpdate();
    }

    public void addRenamedColumn(C column, C name) {
        addRenamedColumn(column, name, true);
    }

    /**
     * Adds view key name, whose values come from wrapped column column; for example,
     * addRenamedColumn("qty", "Quantity") shows qty's values under Quantity. Passing checkExists
     * false skips the existence assertion, so the source need not be in the wrapped frame's column
     * index yet.
     */
    public void addRenamedColumn(C column, C name, boolean checkExists) {
        assert !checkExists || getOriginalDataFrame().getColumnIndex().contains(column) : "Column " + column + " doesn't exists";
        assert !columnsByKey.containsKey(name) : "Column " + name + " already exists";

        columnKeys.add(name);
        columnsByKey.put(name, new InternalDataFrameColumn(name, column));

        invalidate();
        scheduleUpdate();
    }

    /**
     * Registers columnListener on each column so its change events reach this view's listeners. No
     * duplicate-key assertion is made here, so a repeated key replaces the existing map entry.
     */
    public void addDerivedColumn(Column<R, C, V>... columns) {
        for (Column<R, C, V> column : columns) {
            columnKeys.add(column.getKey());
            columnsByKey.put(column.getKey(), column);
            column.addColumnListener(columnListener);
        }

        invalidate();
        scheduleUpdate();
    }

    /**
     * The list drops only the first occurrence of the key. The map entry is removed only if it
     * still maps to a column equal to this one, so a key that now maps to another column keeps its
     * mapping.
     */
    public void removeDerivedColumn(Column<R, C, V>... columns) {
        for (Column<R, C, V> column : columns) {
            columnKeys.remove(column.getKey());
            columnsByKey.remove(column.getKey(), column);
            column.removeColumnListener(columnListener);
        }

        invalidate();
        scheduleUpdate();
    }

    @Override
    public DataFrame<R, C, V> getOriginalDataFrame() {
        return dataFrame;
    }

    /**
     * position is in the view's column order; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Column getCalculatedColumnAt(int position) {
        return columnsByKey.get(columnKeys.get(position));
    }

    /**
     * Puts modifiedColumn at column's position: the listener moves from the old column to the new
     * one, and the new key replaces the old key in columnKeys. Both keys then map to
     * modifiedColumn; for example, modifying "a" with a column keyed "b" places b where a stood
     * and maps both a and b to it. If column is not in the view, oldColumn is null and the call
     * throws NullPointerException before anything changes.
     */
    public void modifyColumn(C column, Column<R, C, V> modifiedColumn) {
        Column<R, C, V> oldColumn = columnsByKey.get(column);
        oldColumn.removeColumnListener(columnListener);

        columnKeys.set(columnKeys.indexOf(column), modifiedColumn.getKey());
        columnsByKey.put(column, modifiedColumn);
        columnsByKey.put(modifiedColumn.getKey(), modifiedColumn);
        modifiedColumn.addColumnListener(columnListener);

        invalidate();
        scheduleUpdate();
    }

    /**
     * Immutable carrier passed from a column to its listeners. V only ties the event to the
     * column's generic type.
     */
    public static class ColumnEvent<R, C, V> {
        private final Iterable<R> affectedRows;
        private final C affectedColumn;

        public ColumnEvent(Iterable<R> affectedRows, C affectedColumn) {
            this.affectedRows = affectedRows;
            this.affectedColumn = affectedColumn;
        }

        public Iterable<R> getAffectedRows() {
            return affectedRows;
        }

        public C getAffectedColumn() {
            return affectedColumn;
        }
    }

    public interface ColumnListener<R, C, V> {
        void columnChanged(ColumnEvent<R, C, V> event);
    }

    /**
     * getType and getValue receive the view so that an implementation can reach its original
     * frame. A column that never changes may implement the listener methods as no-ops.
     */
    public interface Column<R, C, V> {
        C getKey();

        Class getType(WrappedDataFrame<R, C, V> dataFrame);

        String getColumnName();

        V getValue(WrappedDataFrame<R, C, V> dataFrame, R row);

        void addColumnListener(ColumnListener<R, C, V> columnListener);

        void removeColumnListener(ColumnListener<R, C, V> columnListener);
    }

    /**
     * Non-static, so it reads the enclosing view's original frame and ignores the dataFrame
     * argument. key is the view key and sourceColumn is the wrapped frame's key; the two are equal
     * unless the column was renamed.
     */
    public class InternalDataFrameColumn implements Column<R, C, V> {
        private final C key;
        private final C sourceColumn;

        public InternalDataFrameColumn(C column, C sourceColumn) {
            this.key = column;
            this.sourceColumn = sourceColumn;
        }

        public InternalDataFrameColumn(C column) {
            this(column, column);
        }

        @Override
        public C getKey() {
            return key;
        }

        @Override
        public Class getType(WrappedDataFrame<R, C, V> dataFrame) {
            return WrappedDataFrame.this.getOriginalDataFrame().getColumnClass(sourceColumn);
        }

        @Override
        public String getColumnName() {
            return key.toString();
        }

        @Override
        public V getValue(WrappedDataFrame<R, C, V> dataFrame, R row) {
            return WrappedDataFrame.this.getOriginalDataFrame().getValueAt(row, sourceColumn);
        }

        /**
         * No-op: this column does not relay changes in the original frame through columnListener.
         */
        @Override
        public void addColumnListener(ColumnListener<R, C, V> columnListener) {

        }

        @Override
        public void removeColumnListener(ColumnListener<R, C, V> columnListener) {

        }
    }

    /**
     * Base for columns that report changes. Subclasses call notifyColumnChanged, which passes the
     * event to each registered listener, including a view's columnListener.
     */
    public static abstract class AbstractColumn<R, C, V> implements Column<R, C, V> {

        private final List<ColumnListener<R, C, V>> listeners = PluggableCollectionFactory.getInstance().copyOnWriteArrayList();

        @Override
        public void addColumnListener(ColumnListener<R, C, V> columnListener) {
            listeners.add(columnListener);
        }

        @Override
        public void removeColumnListener(ColumnListener<R, C, V> columnListener) {
            listeners.remove(columnListener);
        }

        protected void notifyColumnChanged(ColumnEvent<R, C, V> columnEvent) {
            for (ColumnListener<R, C, V> listener : listeners) {
                listener.columnChanged(columnEvent);
            }
        }
    }

    /**
     * Has a fixed key and declared type that do not depend on the frame passed in; subclasses
     * supply getValue. The listener list is created on the first add.
     */
    public static abstract class DerivedColumn<R, C, V> implements Column<R, C, V> {
        private final C key;
        private final Class type;
        private ArrayList<ColumnListener<R, C, V>> listeners;

        public DerivedColumn(C key, Class type) {
            this.key = key;
            this.type = type;
        }

        @Override
        public String getColumnName() {
            return getKey().toString();
        }

        @Override
        public C getKey() {
            return key;
        }

        @Override
        public Class getType(WrappedDataFrame<R, C, V> dataFrame) {
            return type;
        }

        @Override
        public String toString() {
            return key.toString();
        }

        @Override
        public void addColumnListener(ColumnListener<R, C, V> columnListener) {
            if (listeners == null) {
                listeners = new ArrayList<ColumnListener<R, C, V>>();
            }
            listeners.add(columnListener);
        }

        @Override
        public void removeColumnListener(ColumnListener<R, C, V> columnListener) {
            listeners.remove(columnListener);
        }
    }

    /**
     * Keyed by its own name, so the view's key type must be String. The type is fixed at
     * construction.
     */
    public static abstract class NamedTypedColumn<R, V> extends AbstractColumn<R, String, V> {
        private String name;
        private Class type;

        public NamedTypedColumn(String name, Class type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public String getKey() {
            return getColumnName();
        }

        @Override
        public Class getType(WrappedDataFrame<R, String, V> dataFrame) {
            return type;
        }

        @Override
        public String getColumnName() {
            return name;
        }
    }

    /**
     * Reads from a frame given at construction rather than from the view, passing the view's row
     * keys to it. The three-argument constructor takes the source key before the view key, the
     * reverse of InternalDataFrameColumn.
     */
    public static class DataFrameColumn<R, C, V> implements Column<R, C, V> {
        private final DataFrame<R, C, V> dataFrame;
        private final C column;
        private final C sourceColumn;

        public DataFrameColumn(DataFrame<R, C, V> dataFrame, C sourceColumn, C column) {
            this.dataFrame = dataFrame;
            this.sourceColumn = sourceColumn;
            this.column = column;
        }

        public DataFrameColumn(DataFrame<R, C, V> dataFrame, C column) {
            this(dataFrame, column, column);
        }

        @Override
        public C getKey() {
            return column;
        }

        @Override
        public Class getType(WrappedDataFrame<R, C, V> dataFrame) {
            return this.dataFrame.getColumnClass(sourceColumn);
        }

        @Override
        public String getColumnName() {
            return column.toString();
        }

        @Override
        public V getValue(WrappedDataFrame<R, C, V> dataFrame, R row) {
            return this.dataFrame.getValueAt(row, sourceColumn);
        }

        @Override
        public void addColumnListener(ColumnListener<R, C, V> columnListener) {

        }

        @Override
        public void removeColumnListener(ColumnListener<R, C, V> columnListener) {

        }
    }

    /**
     * Declares type Number. The keys to sum are looked up in the original frame, not in the view.
     */
    public static class SumColumn<R, C, V> extends DerivedColumn<R, C, V> {

        private final C[] columns;

        public SumColumn(C column, C... columns) {
            super(column, Number.class);
            this.columns = columns;
        }

        @Override
        public V getValue(WrappedDataFrame<R, C, V> dataFrame, R row) {
            // A single numeric value is returned as is; sums of several values are doubles
            Number sum = null;

            // Null and non-numeric values are skipped, and if no value is numeric the result is
            // null. For example, values 2, "x" and 3.5 give 2, then 2.0 + 3.5 = 5.5 as a Double.
            DataFrame<R, C, V> originalDataFrame = dataFrame.getOriginalDataFrame();
            for (C column : columns) {
                Object value = originalDataFrame.getValueAt(row, column);
                if (value != null && value instanceof Number) {
                    Number number = (Number) value;
                    if (sum == null) {
                        sum = number;
                    } else {
                        sum = sum.doubleValue() + number.doubleValue();
                    }
                }
            }
            return (V) sum;
        }

    }
}
