/*
 * Tests a links frame built from raw link rows, a nodes frame and four selections: source column,
 * destination column, weight column and an optional node column to aggregate by. Links with the
 * same endpoints fold into one row keyed by a MultiKey of the endpoints, with columns From, To and
 * the summed weight. The frame rebuilds and notifies its listeners when a selection changes.
 */
package com.daltevex.molap.network;

import com.daltevex.common.selection.SimpleSingleSelection;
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

public class LinksDataFrameTest {

    private final DataFrame<Object, String, Object> raw = frame(new Object[] {"l1", "l2", "l3"}, new String[] {"Src", "Dst", "Weight"},
            new Object[][] {{"A", "B", 2}, {"A", "B", 3}, {"B", "C", 4}});
    private final DataFrame<Object, String, Object> nodes = frame(new Object[] {"A", "B", "C"}, new String[] {"Group"},
            new Object[][] {{"g1"}, {"g1"}, {"g2"}});
    private final SimpleSingleSelection<String> weight = new SimpleSingleSelection<String>("Weight");
    /**
     * Empty, so endpoints stay as node ids until a node column is selected.
     */
    private final SimpleSingleSelection<String> aggregateBy = new SimpleSingleSelection<String>();

    private LinksDataFrame<Object, Object, String, Object> links() {
        return new LinksDataFrame<Object, Object, String, Object>(nodes, raw, new SimpleSingleSelection<String>("Src"),
                new SimpleSingleSelection<String>("Dst"), weight, aggregateBy);
    }

    @Test
    public void groupsLinksByTheirNodesAndSumsTheirWeights() {
        LinksDataFrame<Object, Object, String, Object> links = links();

        assertEquals(Arrays.asList(new MultiKey("A", "B"), new MultiKey("B", "C")), list(links.rows()));
        assertEquals(Arrays.asList("From", "To", "Weight"), list(links.columns()));
        // l1 and l2 both run from A to B, so 2 + 3 gives 5.0; sums come back as doubles.
        assertEquals(5.0, links.getValueAt(new MultiKey("A", "B"), "Weight"));
        assertEquals(4.0, links.getValueAt(new MultiKey("B", "C"), "Weight"));
        assertEquals("C", links.getValueAt(new MultiKey("B", "C"), "To"));
    }

    @Test
    public void followsItsSelections() {
        weight.setSelected(null);
        LinksDataFrame<Object, Object, String, Object> links = links();
        List<DataFrameEvent<Object, String>> events = record(links);
        // With no weight selected there is no weight column.
        assertEquals(Arrays.asList("From", "To"), list(links.columns()));

        // Endpoints become the nodes' groups, and the two links within g1 fold into one.
        aggregateBy.setSelected("Group");
        weight.setSelected("Weight");

        assertEquals(Arrays.asList(new MultiKey("g1", "g1"), new MultiKey("g1", "g2")), list(links.rows()));
        // A to B (2 + 3) lies within g1, while B to C becomes g1 to g2, so g1 to g1 sums to 5.0.
        assertEquals(5.0, links.getValueAt(new MultiKey("g1", "g1"), "Weight"));
        // One event for each of the two selection changes.
        assertEquals(2, events.size());
    }
}
