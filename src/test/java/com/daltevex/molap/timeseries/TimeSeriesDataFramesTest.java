/*
 * Checks the two views that TimeSeriesDataFrames builds from one flat source frame, given its time
 * column and the id and n columns that together key a series. The static view fixes one time and
 * keys its rows by (id, n); the dynamic view fixes one key and keys its rows by time. Each test
 * records the view's events, changes the selection once, then checks that one event fired and the
 * rows shrank.
 */
package com.daltevex.molap.timeseries;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.index.MultiKey;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.daltevex.molap.Frames.frame;
import static com.daltevex.molap.Frames.list;
import static com.daltevex.molap.Frames.record;
import static org.junit.Assert.assertEquals;

public class TimeSeriesDataFramesTest {

    private final DataFrame<Object, String, Object> source = frame(new Object[] {"r1", "r2", "r3"}, new String[] {"time", "id", "n", "v"},
            new Object[][] {{10L, "a", 1, 0.5}, {10L, "b", 1, 1.5}, {20L, "a", 1, 2.5}});
    private final TimeSeriesDataFrames<Object, String, Object> series = new TimeSeriesDataFrames<Object, String, Object>(source, "time", "id", "n");

    @Test
    public void staticViewKeysTheRowsAtTheSelectedTimeByTheirIds() {
        TimeSeriesDataFrames.Static<MultiKey, String, Object> view = series.getStatic();
        List<DataFrameEvent<MultiKey, String>> events = record(view);

        // Before any time is selected every source row is listed, so key (a, 1) appears twice,
        // once for r1 at time 10 and once for r3 at time 20.
        assertEquals(Arrays.asList(new MultiKey("a", 1), new MultiKey("b", 1), new MultiKey("a", 1)), list(view.rows()));
        assertEquals(Arrays.asList("time", "id", "n", "v"), list(view.columns()));

        // Only r3 has time 20, so the view keeps just key (a, 1), and its v is 2.5.
        view.getTime().setSelected(20L);
        assertEquals(1, events.size());
        assertEquals(Arrays.asList(new MultiKey("a", 1)), list(view.rows()));
        assertEquals(2.5, view.getValueAt(new MultiKey("a", 1), "v"));
    }

    @Test
    public void dynamicViewKeysTheRowsOfTheSelectedIdsByTheirTimes() {
        TimeSeriesDataFrames.Dynamic<Long, String, Object> view = series.getDynamic();
        List<DataFrameEvent<Long, String>> events = record(view);

        assertEquals(Arrays.asList(10L, 10L, 20L), list(view.rows()));

        // The selection is the (id, n) pair; only r2 matches, so just time 10 remains with v 1.5.
        view.getKeys().setSelected(new Object[] {"b", 1});
        assertEquals(1, events.size());
        assertEquals(Arrays.asList(10L), list(view.rows()));
        assertEquals(1.5, view.getValueAt(10L, "v"));
    }
}
