/*
 * Fills a small frame with four links and builds a network from it, passing the frame column keys
 * through selections and two true flags. It then prints each vertex, each edge with its endpoints
 * and weight, and the network's weight statistics. Printing reads only the network, never the
 * frame.
 */
import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.molap.aggregates.cube.DistributiveStatistics;
import com.daltevex.molap.dataframe.columnmajor.HashMapColumnMajorDataFrame;
import com.daltevex.molap.network.SimpleNetwork;

/**
 * Builds a network from a few links and prints its nodes, edges and weight statistics.
 */
public class NetworkExample {

    public static void main(String[] args) {
        // Each inner array is one link as from, to, weight; A to B appears twice as separate
        // links.
        Object[][] links = {{"A", "B", 2}, {"A", "B", 3}, {"B", "C", 4}, {"C", "A", 1}};
        // Row keys are given in the same order as links, so index i pairs a key with a link.
        Object[] rows = {"l1", "l2", "l3", "l4"};
        HashMapColumnMajorDataFrame<Object, String, Object> frame = new HashMapColumnMajorDataFrame<Object, String, Object>(rows,
                new HashMapColumnMajorDataFrame.Column<String>("From", String.class),
                new HashMapColumnMajorDataFrame.Column<String>("To", String.class),
                new HashMapColumnMajorDataFrame.Column<String>("Weight", Integer.class));
        // Cells are written after the frame exists; the loop relies on links and rows having the
        // same length.
        for (int i = 0; i < rows.length; i++) {
            frame.setValueAt(rows[i], "From", links[i][0]);
            frame.setValueAt(rows[i], "To", links[i][1]);
            frame.setValueAt(rows[i], "Weight", links[i][2]);
        }

        // The selections pick frame columns by their key strings, so they must match the column
        // keys given above.
        SimpleNetwork<Object, Object, String, Object> network = new SimpleNetwork<Object, Object, String, Object>(frame, null,
                new SimpleSingleSelection<String>("From"), new SimpleSingleSelection<String>("From"), new SimpleSingleSelection<String>("To"),
                new SimpleSingleSelection<String>("Weight"), new SimpleSingleSelection<String>(),
                new SimpleSingleSelection<Boolean>(true), new SimpleSingleSelection<Boolean>(true));

        System.out.print("Nodes:");
        for (Object node : network.getVertices()) {
            System.out.print(" " + node);
        }
        System.out.println();
        for (Object edge : network.getEdges()) {
            System.out.println(network.getFrom(edge) + " -> " + network.getTo(edge) + " weight " + network.getWeight(edge));
        }
        // Only numeric values are counted; with none, count and sum are 0, min stays positive
        // infinity and max negative infinity.
        DistributiveStatistics statistics = network.getWeightDistributiveStatistics();
        System.out.println("Node weights: count " + statistics.getCount() + ", sum " + statistics.getSum()
                + ", min " + statistics.getMin() + ", max " + statistics.getMax());
    }
}
