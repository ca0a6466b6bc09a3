/*
 * Tests a network that turns a raw links frame into vertices and edges through column selections
 * for id, from, to, weight and aggregation, plus two boolean switches, the last of which controls
 * self-links. It checks that the three constructors give the same graph, and it tests the edge
 * queries by node and direction. It also checks that the network rebuilds when the raw frame or a
 * selection changes while keeping the same node and link frames, and it checks the node weight
 * statistics. Edges are MultiKeys of from and to, and repeated links fold into one edge with a
 * summed weight.
 */
package com.daltevex.molap.network;

import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.molap.aggregates.cube.DistributiveStatistics;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.columnmajor.HashMapColumnMajorDataFrame;
import com.daltevex.molap.index.MultiKey;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.daltevex.molap.Frames.frame;
import static com.daltevex.molap.Frames.list;
import static com.daltevex.molap.Frames.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SimpleNetworkTest {

    private final HashMapColumnMajorDataFrame<Object, String, Object> raw = frame(new Object[] {"l1", "l2", "l3", "l4", "l5"},
            new String[] {"From", "To", "Weight"},
            new Object[][] {{"C", "A", 1}, {"A", "B", 2}, {"A", "B", 3}, {"B", "C", 4}, {"C", new String("C"), 6}});
    private final SimpleSingleSelection<String> weight = new SimpleSingleSelection<String>("Weight");
    private final SimpleSingleSelection<String> aggregateBy = new SimpleSingleSelection<String>();
    /**
     * Starts true, keeping self-links until a test turns it off.
     */
    private final SimpleSingleSelection<Boolean> loops = new SimpleSingleSelection<Boolean>(true);

    private SimpleNetwork<Object, Object, String, Object> network(DataFrame<Object, String, Object> nodes) {
        return new SimpleNetwork<Object, Object, String, Object>(raw, nodes, new SimpleSingleSelection<String>("Id"),
                new SimpleSingleSelection<String>("From"), new SimpleSingleSelection<String>("To"), weight, aggregateBy,
                new SimpleSingleSelection<Boolean>(true), loops);
    }

    @Test
    public void eachConstructorBuildsTheNetworkOfTheLinks() {
        SimpleNetwork<Object, Object, String, Object> byDefault = new SimpleNetwork<Object, Object, String, Object>(raw);
        SimpleNetwork<Object, Object, String, Object> byColumns = new SimpleNetwork<Object, Object, String, Object>(raw, "From", "To");
        for (SimpleNetwork<Object, Object, String, Object> network : Arrays.asList(byDefault, byColumns, network(null))) {
            assertEquals(Arrays.asList("A", "B", "C"), list(network.getVertices()));
            // Edges follow first appearance in the raw rows, and l2 and l3 give one A to B edge.
            assertEquals(Arrays.asList(new MultiKey("C", "A"), new MultiKey("A", "B"), new MultiKey("B", "C"), new MultiKey("C", "C")),
                    list(network.getEdges()));
        }
        // The one-argument network gives 1 here, not the 5.0 that network(null) sums from weights
        // 2 and 3.
        assertEquals(1, byDefault.getWeight(new MultiKey("A", "B")));

        // The one-argument network keys its nodes by the from column, in a provided nodes frame too.
        assertEquals(Arrays.asList("From"), list(byDefault.getNodesDataFrame().columns()));
        byDefault.setProvidedNodesDataFrame(frame(new Object[] {1, 2, 3}, new String[] {"From", "Group"},
                new Object[][] {{"A", "x"}, {"B", "x"}, {"C", "y"}}));
        assertEquals("y", byDefault.getNodesDataFrame().getValueAt("C", "Group"));
    }

    @Test
    public void answersAboutNodesAndEdges() {
        SimpleNetwork<Object, Object, String, Object> network = network(null);
        MultiKey ab = new MultiKey("A", "B");

        assertEquals("A", network.getFrom(ab));
        assertEquals("B", network.getTo(ab));
        // The reverse key is built even though no B to A edge exists.
        assertEquals(new MultiKey("B", "A"), network.getReverse(ab));
        assertEquals(5.0, network.getWeight(ab));
        // Edges touching A in either direction, in edge order.
        assertEquals(Arrays.asList(new MultiKey("C", "A"), ab), list(network.getEdges("A")));
        assertEquals(Arrays.asList(ab), list(network.getEdgesFrom("A")));
        assertEquals(Arrays.asList(new MultiKey("C", "A")), list(network.getEdgesTo("A")));
        // C has edges to A and to itself.
        assertEquals(2, network.getEdgesFromCount("C"));
        // Unknown nodes give zero and an empty list rather than an error.
        assertEquals(0, network.getEdgesFromCount("Z"));
        assertEquals(Collections.emptyList(), list(network.getEdges("Z")));
        assertEquals(2, network.getMaxEdgesCount());
        assertTrue(network.isAdjacentNode("A", "B"));
        // Adjacency is directed: only A to B exists.
        assertFalse(network.isAdjacentNode("B", "A"));
    }

    @Test
    public void rebuildsOnChangesAndKeepsItsFrames() {
        SimpleNetwork<Object, Object, String, Object> network = network(null);
        DataFrame<Object, String, Object> nodesFrame = network.getNodesDataFrame();
        DataFrame<Object, String, Object> linksFrame = network.getLinksDataFrame();
        List<DataFrameEvent<Object, String>> linkEvents = record(linksFrame);
        // An array so the anonymous listener can change the count.
        final int[] changes = {0};
        network.addNetworkListener(new NetworkListener() {
            @Override
            public void networkChanged() {
                changes[0]++;
            }
        });

        // Without loops the self-link of C is dropped, though its two ends are distinct equal strings.
        loops.setSelected(false);
        // Only B to C is left, and C's from-count falls from 2 to 1.
        assertEquals(Arrays.asList(new MultiKey("B", "C")), list(network.getEdgesTo("C")));
        assertEquals(1, network.getEdgesFromCount("C"));

        // Changing one raw cell is enough to trigger a rebuild that adds node D.
        raw.setValueAt("l4", "To", "D");
        assertEquals(Arrays.asList("A", "B", "C", "D"), list(network.getVertices()));
        // At least one change for each rebuild; the exact number is not pinned.
        assertTrue(changes[0] >= 2);
        // Rebuilds refresh the existing frames in place rather than replacing them.
        assertSame(nodesFrame, network.getNodesDataFrame());
        assertSame(linksFrame, network.getLinksDataFrame());
        assertEquals(list(network.getEdges()), list(linksFrame.rows()));
        assertTrue(linkEvents.get(0).isStructureChanged());
    }

    @Test
    public void providedNodesAndWeightStatistics() {
        SimpleNetwork<Object, Object, String, Object> network = network(null);
        // Node weights: A 1 + 5, B 5 + 4, C 1 + 4 + 6 (the self-link once).
        DistributiveStatistics statistics = network.getWeightDistributiveStatistics();
        // Three nodes; the smallest total is A's 6 and the largest is C's 11.
        assertEquals(3, statistics.getCount());
        assertEquals(26.0, statistics.getSum(), 0);
        assertEquals(6.0, statistics.getMin(), 0);
        assertEquals(11.0, statistics.getMax(), 0);

        // The provided frame keys nodes by its Id column values, and aggregating by Group merges A
        // and B into x.
        network.setProvidedNodesDataFrame(frame(new Object[] {1, 2, 3}, new String[] {"Id", "Group"},
                new Object[][] {{"A", "x"}, {"B", "x"}, {"C", "y"}}));
        aggregateBy.setSelected("Group");
        assertEquals(Arrays.asList("x", "y"), list(network.getVertices()));
        assertEquals(Arrays.asList("Group", "Weight"), list(network.getNodesDataFrame().columns()));

        // Statistics need a weight column, so clearing the selection makes the call throw
        // IllegalStateException.
        weight.setSelected(null);
        try {
            network.getWeightDistributiveStatistics();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
