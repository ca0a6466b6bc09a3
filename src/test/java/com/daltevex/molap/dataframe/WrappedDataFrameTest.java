/*
 * Exercises a view that wraps a source frame, keeps the source's rows, and shows a chosen mix of
 * source columns, renamed source columns and derived columns computed per row. The tests trace
 * values through a sum column, the column edit calls and the events they send. They also check
 * that a change raised by a derived column reaches the view's listeners as a frame event.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.dataframe.WrappedDataFrame.ColumnEvent;
import com.daltevex.molap.dataframe.WrappedDataFrame.SumColumn;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.daltevex.molap.Frames.frame;
import static com.daltevex.molap.Frames.list;
import static com.daltevex.molap.Frames.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WrappedDataFrameTest {

    /**
     * Row r1 has the numbers 2 and 3; r2 has a null in a and 4 in b, so its sum is b alone.
     */
    private final DataFrame<Object, String, Object> source = frame(new Object[] {"r1", "r2"}, new String[] {"a", "b", "c"},
            new Object[][] {{2, 3, "x"}, {null, 4, "y"}});

    @Test
    public void showsOriginalRenamedAndDerivedColumnsOverTheSourceRows() {
        WrappedDataFrame<Object, String, Object> view = new WrappedDataFrame<Object, String, Object>(source);
        view.addOriginalColumn("a");
        // The renamed column reads source column b under the key B and keeps b's Integer class.
        view.addRenamedColumn("b", "B");
        view.addDerivedColumn(new SumColumn<Object, String, Object>("sum", "a", "b", "c"));

        assertEquals(Arrays.asList("r1", "r2"), list(view.rows()));
        assertEquals(Arrays.asList("a", "B", "sum"), list(view.columns()));
        assertEquals(3, view.getValueAt("r1", "B"));
        assertEquals(Integer.class, view.getColumnClass("B"));
        // Integers 2 and 3 give 5.0; a single number comes back as it is; nulls and strings are skipped.
        assertEquals(5.0, view.getValueAt("r1", "sum"));
        assertEquals(4, view.getValueAt("r2", "sum"));

        // Unknown columns give null and Object rather than an error.
        assertNull(view.getValueAt("r1", "unknown"));
        assertEquals(Object.class, view.getColumnClass("unknown"));
    }

    @Test
    public void modifiesAndRemovesDerivedColumnsAndTellsListeners() {
        WrappedDataFrame<Object, String, Object> view = new WrappedDataFrame<Object, String, Object>(source);
        view.addOriginalColumns();
        // Recording starts after the source columns are added, so only the three later edits are
        // counted.
        List<DataFrameEvent<Object, String>> events = record(view);

        SumColumn<Object, String, Object> sum = new SumColumn<Object, String, Object>("sum", "a", "b");
        view.addDerivedColumn(sum);
        assertTrue(events.get(0).isStructureChanged());

        SumColumn<Object, String, Object> total = new SumColumn<Object, String, Object>("total", "b");
        // After the swap the column list shows total, and a read under the key sum gives b's 3 for
        // r1.
        view.modifyColumn("sum", total);
        assertEquals(Arrays.asList("a", "b", "c", "total"), list(view.columns()));
        assertEquals(3, view.getValueAt("r1", "sum"));

        view.removeDerivedColumn(total);
        assertEquals(Arrays.asList("a", "b", "c"), list(view.columns()));
        // Add, modify and remove each send one event.
        assertEquals(3, events.size());
    }

    @Test
    public void derivedColumnChangeReachesViewListenersAsADataFrameEvent() {
        WrappedDataFrame<Object, String, Object> view = new WrappedDataFrame<Object, String, Object>(source);
        // Anonymous derived column with a fixed value, used to raise a change event by hand.
        WrappedDataFrame.AbstractColumn<Object, String, Object> live = new WrappedDataFrame.AbstractColumn<Object, String, Object>() {
            public String getKey() {
                return "live";
            }

            public Class getType(WrappedDataFrame<Object, String, Object> dataFrame) {
                return String.class;
            }

            public String getColumnName() {
                return "live";
            }

            public Object getValue(WrappedDataFrame<Object, String, Object> dataFrame, Object row) {
                return "v";
            }
        };
        view.addDerivedColumn(live);
        // Recorded after the add, so the single event below comes from the column change alone.
        List<DataFrameEvent<Object, String>> events = record(view);

        live.notifyColumnChanged(new ColumnEvent<Object, String, Object>(Collections.<Object>singletonList("r2"), "live"));

        assertEquals(1, events.size());
        assertEquals(Arrays.asList("r2"), list(events.get(0).getRows()));
        assertEquals(Arrays.asList("live"), list(events.get(0).getColumns()));
        // A value change, not a structure change, carrying only the row and column named in the
        // column event.
        assertFalse(events.get(0).isStructureChanged());
    }
}
