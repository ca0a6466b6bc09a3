/*
 * Test helpers build small column-major frames from row, column and value arrays, copy iterables
 * into lists for equality checks, and capture a frame's events in a list. The listener is added at
 * call time, so only events sent after that call are kept.
 */
package com.daltevex.molap;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.daltevex.molap.dataframe.columnmajor.HashMapColumnMajorDataFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Small frames and helpers for the tests.
 */
public class Frames {

    /**
     * A frame with the given rows and columns, typed by each column's first value, holding values
     * row by row.
     */
    public static HashMapColumnMajorDataFrame<Object, String, Object> frame(Object[] rows, String[] columns, Object[][] values) {
        HashMapColumnMajorDataFrame.Column[] typed = new HashMapColumnMajorDataFrame.Column[columns.length];
        for (int j = 0; j < columns.length; j++) {
            // A null first value leaves the column typed as Object; values[0] is read, so at least
            // one row is needed whenever there are columns.
            typed[j] = new HashMapColumnMajorDataFrame.Column<String>(columns[j], values[0][j] == null ? Object.class : values[0][j].getClass());
        }
        HashMapColumnMajorDataFrame<Object, String, Object> frame = new HashMapColumnMajorDataFrame<Object, String, Object>(rows, typed);
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < columns.length; j++) {
                // Values go in row by row through setValueAt; each values[i] needs one entry per
                // column.
                frame.setValueAt(rows[i], columns[j], values[i][j]);
            }
        }
        return frame;
    }

    public static <T> List<T> list(Iterable<T> items) {
        List<T> list = new ArrayList<T>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Keeps every event that the frame sends from now on.
     */
    public static <R, C> List<DataFrameEvent<R, C>> record(DataFrame<R, C, ?> frame) {
        // Final so the anonymous listener can add to it; the caller holds the same live list as
        // events arrive.
        final List<DataFrameEvent<R, C>> events = new ArrayList<DataFrameEvent<R, C>>();
        frame.addDataFrameListener(new DataFrameListener<R, C>() {
            @Override
            public void dataFrameChanged(DataFrameEvent<R, C> event) {
                events.add(event);
            }
        });
        return events;
    }
}
