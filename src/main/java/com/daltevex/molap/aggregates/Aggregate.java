/*
 * Groups a frame's rows by the values in chosen columns and runs each Aggregation over every
 * group, producing a new frame keyed by MultiKey. The source frame and the aggregations are fixed
 * at construction. drillDown can be called again with other grouping columns, and each call reads
 * the frame's rows as they are then. rowKey is also used by AbstractDataFrame's reindexing, so
 * both build equal keys from the same values.
 */
package com.daltevex.molap.aggregates;

import com.daltevex.molap.aggregates.aggregation.Aggregation;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.columnmajor.HashMapColumnMajorDataFrame;
import com.daltevex.molap.index.MultiKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Aggregations of a frame, waiting for the columns to group by.
 */
public class Aggregate<R, C, V> {
    private final DataFrame<R, C, V> dataFrame;
    private final boolean keepGroupColumns;
    private final Aggregation[] aggregations;

    public Aggregate(DataFrame<R, C, V> dataFrame, boolean keepGroupColumns, Aggregation... aggregations) {
        this.dataFrame = dataFrame;
        this.keepGroupColumns = keepGroupColumns;
        this.aggregations = aggregations;
    }

    /**
     * One row per distinct combination of the columns' values, keyed by their MultiKey in
     * first-seen order: the grouping columns, then a column per aggregation under its name.
     */
    public DataFrame drillDown(Object... columns) {
        // LinkedHashMap keeps the groups in first-seen order, and that becomes the row order of
        // the result.
        Map<MultiKey, List<R>> groups = new LinkedHashMap<MultiKey, List<R>>();
        for (R row : dataFrame.rows()) {
            // Example: grouping the sample links by From gives [A] holding l1 and l2, [B] holding
            // l3, and [C] holding l4.
            MultiKey key = rowKey(dataFrame, row, columns);
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<R>());
            }
            groups.get(key).add(row);
        }

        // With keepGroupColumns false, the result holds only aggregation columns, and the group
        // values survive only inside the row keys.
        Object[] groupColumns = keepGroupColumns ? columns : new Object[0];
        List<HashMapColumnMajorDataFrame.Column<C>> resultColumns = new ArrayList<HashMapColumnMajorDataFrame.Column<C>>();
        for (Object column : groupColumns) {
            // Group columns keep the class the source frame reports for them.
            resultColumns.add(new HashMapColumnMajorDataFrame.Column<C>((C) column, dataFrame.getColumnClass((C) column)));
        }
        for (Aggregation aggregation : aggregations) {
            resultColumns.add(new HashMapColumnMajorDataFrame.Column<C>((C) aggregation.getName(), aggregation.getType()));
        }
        HashMapColumnMajorDataFrame<MultiKey, C, V> result = new HashMapColumnMajorDataFrame<MultiKey, C, V>(
                groups.keySet().toArray(new MultiKey[0]), resultColumns.toArray(new HashMapColumnMajorDataFrame.Column[0]));

        for (Map.Entry<MultiKey, List<R>> group : groups.entrySet()) {
            // A group is created only together with its first row, so get(0) never fails. All rows
            // in a group have equal values in the grouping columns, so the first row's values
            // stand for the group.
            R first = group.getValue().get(0);
            for (Object column : groupColumns) {
                result.setValueAt(group.getKey(), (C) column, dataFrame.getValueAt(first, (C) column));
            }
            for (Aggregation aggregation : aggregations) {
                // Values are collected in row order with nulls kept; each aggregation decides what
                // to skip.
                List<Object> values = new ArrayList<Object>();
                for (R row : group.getValue()) {
                    values.add(dataFrame.getValueAt(row, (C) aggregation.getColumn()));
                }
                // Example: a sum over Weight grouped by From gives A 5.0 (2 + 3), B 4.0 and C 1.0.
                result.setValueAt(group.getKey(), (C) aggregation.getName(), (V) aggregation.aggregate(values));
            }
        }
        return result;
    }

    /**
     * The MultiKey of the row's values in the columns, in their order.
     */
    public static <R, C> MultiKey rowKey(DataFrame<R, C, ?> dataFrame, R row, Object... columns) {
        // Values follow the order of the columns, so grouping by (From, To) and by (To, From)
        // builds different keys.
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = dataFrame.getValueAt(row, (C) columns[i]);
        }
        return new MultiKey(values);
    }
}
