/*
 * Tests a frame that stores values per column for a fixed list of rows. It fires an event for each
 * real change and edits its column list by position, by neighbour, by replacement and by removal.
 */
package com.daltevex.molap.dataframe.columnmajor;

import com.daltevex.molap.dataframe.DataFrameEvent;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.daltevex.molap.Frames.list;
import static com.daltevex.molap.Frames.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HashMapColumnMajorDataFrameTest {

    private final HashMapColumnMajorDataFrame<String, String, Object> frame = new HashMapColumnMajorDataFrame<String, String, Object>(new String[] {"r1", "r2"},
            new HashMapColumnMajorDataFrame.Column<String>("a", Integer.class),
            new HashMapColumnMajorDataFrame.Column<String>("b", String.class));

    @Test
    public void holdsItsRowsAndValuesAndTellsOfChanges() {
        List<DataFrameEvent<String, String>> events = record(frame);
        Integer one = 1;
        frame.setValueAt("r1", "a", one);
        // Setting the same instance again is expected to fire no event, so only one is recorded.
        frame.setValueAt("r1", "a", one);

        assertEquals(Arrays.asList("r1", "r2"), list(frame.rows()));
        assertEquals(1, frame.getValueAt("r1", "a"));
        // A cell that was never set reads as null.
        assertNull(frame.getValueAt("r2", "a"));
        assertEquals(String.class, frame.getColumnClass("b"));
        assertEquals(1, events.size());
        assertEquals(Arrays.asList("r1"), list(events.get(0).getRows()));
        assertEquals(Arrays.asList("a"), list(events.get(0).getColumns()));
    }

    @Test
    public void columnChangesKeepTheConstructorColumns() {
        List<DataFrameEvent<String, String>> events = record(frame);

        frame.addColumn("c");
        assertEquals(Arrays.asList("a", "b", "c"), list(frame.columns()));
        frame.addAfterColumn("a", "x");
        frame.addBeforeColumn("a", "w");
        // Index 0 puts z first, ahead of w, which was placed before a.
        frame.addColumn(0, "z");
        assertEquals(Arrays.asList("z", "w", "a", "x", "b", "c"), list(frame.columns()));
        frame.replaceColumn("b", "y");
        frame.remove("a");
        assertEquals(Arrays.asList("z", "w", "x", "y", "c"), list(frame.columns()));

        // Each of the six column edits sends one event; the replacement's event names both the old
        // and the new column, and the removal's names only the removed one.
        assertEquals(6, events.size());
        assertEquals(Arrays.asList("b", "y"), list(events.get(4).getColumns()));
        assertEquals(Arrays.asList("a"), list(events.get(5).getColumns()));
    }
}
