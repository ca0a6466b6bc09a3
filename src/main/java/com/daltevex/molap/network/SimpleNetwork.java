/*
 * Builds a graph view over a links data frame. Each update rebuilds the aggregated links frame and
 * scans its rows once to index links by source, by target and by incident vertex. It also collects
 * endpoint values into a sorted row index for the shared nodes frame and wraps nodes with per-node
 * aggregates. Getters hand out two delegating frames whose targets update swaps, so callers keep
 * the same frame objects across rebuilds. Changes to the link frame, and in the full constructor
 * to each selection it is given, rerun update, which ends by notifying network listeners; graph
 * queries read the maps and counts from the last run.
 */
package com.daltevex.molap.network;

import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.common.selection.SingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.molap.aggregates.cube.DistributiveStatistics;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.daltevex.molap.dataframe.DelegatedDataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.MultiKey;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.utils.UniversalComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class SimpleNetwork<Node, Link, Column, Value> extends AbstractNetwork<Node, Link, Column, Value> {

    /**
     * One instance for the life of the network: update changes its provided frame and row index
     * rather than replacing it.
     */
    private final NodesDataFrame<Node, Column, Value> nodesDataFrame;

    private DataFrame<Link, Column, Value> rawLinksDataFrame;
    private DataFrame<Node, Column, Value> providedNodesDataFrame;
    private MutableSingleSelection<Column> idSelection;
    private SingleSelection<Column> fromSelection;
    private SingleSelection<Column> toSelection;
    private SingleSelection<Column> weightSelection;
    private MutableSingleSelection<Column> aggregateBySelection;
    private final SingleSelection<Boolean> directedSelection;
    private final SingleSelection<Boolean> loopsSelection;

    /**
     * Maps each node to the links leaving it, in first-seen order; update replaces the map rather
     * than clearing it.
     */
    private LinkedHashMap edgesFromMap;
    /**
     * Maps each node to the links arriving at it; this map is also the source of maxEdgesCount.
     */
    private LinkedHashMap edgesToMap;
    /**
     * Maps each node to its incident links. Each link is listed under its source, and under its
     * target too unless its reverse exists, so a reciprocal pair gives each node one of the two
     * links.
     */
    private LinkedHashMap edgesMap;
    /**
     * Largest incoming-link list from the last update; 0 when no link survives.
     */
    private int maxEdgesCount;

    /**
     * These stable frames are what the getters return; update points them at the newly built
     * frames.
     */
    private DelegatedDataFrame<Node, Column, Value> nodesDelegate = new DelegatedDataFrame<Node, Column, Value>();
    private DelegatedDataFrame<Link, Column, Value> linksDelegate = new DelegatedDataFrame<Link, Column, Value>();

    private LinksDataFrame<Node, Link, Column, Value> links;
    private AggregatedNodesDataFrame<Node, Link, Column, Value> aggregatedNodes;

    private final DataFrameListener<Link, Column> firstDataFrameListener = new DataFrameListener<Link, Column>() {
        @Override
        public final void dataFrameChanged(DataFrameEvent<Link, Column> event) {
            update();
        }
    };

    private final DataFrameListener<Link, Column> secondDataFrameListener = new DataFrameListener<Link, Column>() {
        @Override
        public final void dataFrameChanged(DataFrameEvent<Link, Column> event) {
            update();
        }
    };

    /**
     * Uses the "From" and "To" columns when present, otherwise the first and second columns.
     * Weight and aggregation start with nothing selected; directed and loops start true. Only
     * changes to the frame trigger a rebuild, because the selections made here get no listeners.
     * The id selection starts on the from column.
     */
    public SimpleNetwork(DataFrame<Link, Column, Value> dataFrame) {
        // Created first because NodesDataFrame takes the id selection at construction.
        this.idSelection = new SimpleSingleSelection<Column>();
        this.nodesDataFrame = new NodesDataFrame<Node, Column, Value>(this.idSelection);
        this.rawLinksDataFrame = dataFrame;
        // Without From and To columns the frame must have at least two columns, since the
        // fallbacks read column keys 0 and 1.
        if (dataFrame.getColumnIndex().contains("From")) {
            fromSelection = new SimpleSingleSelection("From");
        } else {
            fromSelection = new SimpleSingleSelection(dataFrame.getColumnIndex().getKey(0));
        }
        if (dataFrame.getColumnIndex().contains("To")) {
            toSelection = new SimpleSingleSelection("To");
        } else {
            toSelection = new SimpleSingleSelection(dataFrame.getColumnIndex().getKey(1));
        }
        idSelection.setSelected(fromSelection.getSelected());
        weightSelection = new SimpleSingleSelection();
        aggregateBySelection = new SimpleSingleSelection();

        this.directedSelection = new SimpleSingleSelection(true);
        this.loopsSelection = new SimpleSingleSelection(true);

        dataFrame.addDataFrameListener(new DataFrameListener<Link, Column>() {
            @Override
            public final void dataFrameChanged(DataFrameEvent<Link, Column> event) {
                update();
            }
        });
        // providedNodesDataFrame stays null here, so update skips reindexing nodes until
        // setProvidedNodesDataFrame is called.
        update();
    }

    /**
     * Has no nodes frame. Id and from are separate selections that both start on from, weight and
     * aggregation start empty, and directed and loops start true; all but id get listeners through
     * the full constructor.
     */
    public SimpleNetwork(DataFrame<Link, Column, Value> dataFrame, Column from, Column to) {
        this(dataFrame,
                null,
                new SimpleSingleSelection<Column>(from),
                new SimpleSingleSelection<Column>(from),
                new SimpleSingleSelection<Column>(to),
                new SimpleSingleSelection<Column>(null),
                new SimpleSingleSelection<Column>(null),
                new SimpleSingleSelection<Boolean>(true),
                new SimpleSingleSelection<Boolean>(true));
    }

    public SimpleNetwork(DataFrame<Link, Column, Value> dataFrame, DataFrame<Node, Column, Value> providedNodesDataFrame, MutableSingleSelection<Column> id, SingleSelection<Column> from, SingleSelection<Column> to, SingleSelection<Column> weight, MutableSingleSelection<Column> aggregateBy, SingleSelection<Boolean> directed, SingleSelection<Boolean> loops) {
        this.nodesDataFrame = new NodesDataFrame<Node, Column, Value>(id);
        this.rawLinksDataFrame = dataFrame;
        this.providedNodesDataFrame = providedNodesDataFrame;
        this.idSelection = id;

        // With a nodes frame, an unset id, or one naming a column that frame lacks, falls back to
        // the frame's first column so update can reindex by it.
        if (this.providedNodesDataFrame != null && (id.getSelected() == null || !this.providedNodesDataFrame.getColumnIndex().contains(id.getSelected()))) {
            id.setSelected(this.providedNodesDataFrame.getColumnKey(0));
        }
        this.fromSelection = from;
        this.toSelection = to;
        this.weightSelection = weight;
        this.aggregateBySelection = aggregateBy;

        this.directedSelection = directed;
        this.loopsSelection = loops;

        dataFrame.addDataFrameListener(new DataFrameListener<Link, Column>() {
            @Override
            public final void dataFrameChanged(DataFrameEvent<Link, Column> event) {
                update();
            }
        });
        // Each selection has its own listener, so setting several in a row runs update once per
        // change.
        from.addSingleSelectionListener(new SingleSelectionListener<Column>() {
            public final void selectionChanged(SingleSelectionEvent<Column> event) {
                update();
            }
        });
        to.addSingleSelectionListener(new SingleSelectionListener<Column>() {
            public final void selectionChanged(SingleSelectionEvent<Column> event) {
                update();
            }
        });
        weight.addSingleSelectionListener(new SingleSelectionListener<Column>() {
            public final void selectionChanged(SingleSelectionEvent<Column> event) {
                update();
            }
        });
        aggregateBy.addSingleSelectionListener(new SingleSelectionListener<Column>() {
            public final void selectionChanged(SingleSelectionEvent<Column> event) {
                update();
            }
        });
        directed.addSingleSelectionListener(new SingleSelectionListener<Boolean>() {
            public final void selectionChanged(SingleSelectionEvent<Boolean> event) {
                update();
            }
        });
        loops.addSingleSelectionListener(new SingleSelectionListener<Boolean>() {
            public final void selectionChanged(SingleSelectionEvent<Boolean> event) {
                update();
            }
        });
        // The initial build creates the maps, delegates and counts before the first query.
        update();
    }

    /**
     * Order matters: the nodes frame is reindexed before links are built, because getFrom and
     * getTo in LinksDataFrame read it when aggregateBy is active, and the scan needs the new links
     * frame.
     */
    private void update() {
        if (providedNodesDataFrame != null) {
            // Re-keys provided nodes by the id column so a raw endpoint value can be used directly
            // as a node row key.
            DataFrame<Node, Column, Value> reindexedDataFrame = providedNodesDataFrame.reindexRowsUsingColumn(idSelection.getSelected());
            nodesDataFrame.setProvidedDataFrame(reindexedDataFrame);
        }

        // The new links frame adds its own listener to from, to, weight and aggregateBy.
        this.links = new LinksDataFrame(this.nodesDataFrame, this.rawLinksDataFrame, this.fromSelection, this.toSelection, this.weightSelection, this.aggregateBySelection);

        // nodes gets each endpoint once, in first-seen order. A node is added only when it is in
        // neither map yet.
        ArrayList nodes = new ArrayList();
        // These maps are filled locally and stored into the fields only after the scan finishes.
        LinkedHashMap to = new LinkedHashMap();
        LinkedHashMap from = new LinkedHashMap();
        LinkedHashMap vertices = new LinkedHashMap();

        // Iterates rows of the aggregated frame, so each (From, To) pair is visited once.
        for (Link key : links.rows()) {
            // Endpoints come from the derived columns, already mapped to groups when aggregateBy
            // is active.
            Node fromValue = this.getFrom(key);
            Node toValue = this.getTo(key);

            // With loops off, a link with equal endpoints (null counts as equal to null) is
            // skipped entirely and adds no node or map entry.
            if (!this.loopsSelection.getSelected() && Objects.equals(fromValue, toValue)) {
                continue;
            }

            ArrayList edgesFrom;
            if (!from.containsKey(fromValue)) {
                edgesFrom = new ArrayList();
                from.put(fromValue, edgesFrom);
                // Example: links A→B then B→C add A as a new source and B as a new target, skip B
                // as a source since it is already a target, then add C, giving nodes A, B, C.
                if (!to.containsKey(fromValue)) {
                    nodes.add(fromValue);
                }
            } else {
                edgesFrom = (ArrayList) from.get(fromValue);
            }
            edgesFrom.add(key);

            ArrayList edgesTo;
            if (!to.containsKey(toValue)) {
                edgesTo = new ArrayList();
                to.put(toValue, edgesTo);
                if (!from.containsKey(toValue)) {
                    nodes.add(toValue);
                }
            } else {
                edgesTo = (ArrayList) to.get(toValue);
            }
            edgesTo.add(key);


            // A loop A→A is its own reverse, so the check below keeps it from being listed twice
            // under A.
            ArrayList edges;
            if (!vertices.containsKey(fromValue)) {
                edges = new ArrayList();
                vertices.put(fromValue, edges);
            } else {
                edges = (ArrayList) vertices.get(fromValue);
            }
            edges.add(key);

            // Without a reverse link, the edge is also listed under its target node
            if (!links.getRowIndex().contains(getReverse(key))) {
                if (!vertices.containsKey(toValue)) {
                    edges = new ArrayList();
                    vertices.put(toValue, edges);
                } else {
                    edges = (ArrayList) vertices.get(toValue);
                }
                edges.add(key);
            }
        }

        // Only incoming lists count: target lists of sizes 2 and 3 give 3, whatever the outgoing
        // counts.
        maxEdgesCount = 0;
        for (Object edgesTo : to.values()) {
            maxEdgesCount = Math.max(((List) edgesTo).size(), maxEdgesCount);
        }

        // Sorting by UniversalComparator makes the node index order differ from the first-seen
        // order kept in the maps.
        Collections.sort(nodes, new UniversalComparator());
        DefaultUniqueIndex nodeIndex = new DefaultUniqueIndex(nodes);
        this.edgesToMap = to;
        this.edgesFromMap = from;
        this.edgesMap = vertices;

        nodesDataFrame.setRowIndex(nodeIndex);
        this.aggregatedNodes = new AggregatedNodesDataFrame(this.nodesDataFrame, links, this.weightSelection, this.aggregateBySelection);

        // Delegates are repointed before notification so listeners see the new frames through the
        // same getter objects.
        linksDelegate.setDelegate(links);
        nodesDelegate.setDelegate(aggregatedNodes);

        notifyNetworkChanged();
    }

    public DataFrame<Node, Column, Value> getNodesDataFrame() {
        return this.nodesDelegate;
    }

    /**
     * The current id selection is used as it is to reindex the new frame, so it must name one of
     * that frame's columns.
     */
    public void setProvidedNodesDataFrame(DataFrame<Node, Column, Value> providedNodesDataFrame) {
        this.providedNodesDataFrame = providedNodesDataFrame;
        update();
    }

    @Override
    public DataFrame<Link, Column, Value> getLinksDataFrame() {
        return linksDelegate;
    }

    /**
     * Vertex count, order and index come from the aggregated nodes frame of the last update.
     */
    @Override
    public int getVerticesCount() {
        return aggregatedNodes.getRowCount();
    }

    @Override
    public Iterable<Node> getVertices() {
        return aggregatedNodes.rows();
    }

    @Override
    public UniqueIndex<Node> getVerticesIndex() {
        return aggregatedNodes.getRowIndex();
    }

    @Override
    public Iterable<Link> getEdges() {
        return links.rows();
    }

    /**
     * Reads the derived From column, so with aggregateBy active this gives the group value, not
     * the raw node.
     */
    @Override
    public Node getFrom(Link edge) {
        return (Node) links.getValueAt(edge, (Column) "From");
    }

    @Override
    public Node getTo(Link edge) {
        return (Node) links.getValueAt(edge, (Column) "To");
    }

    /**
     * Builds the (To, From) key in the same pair form as the links frame's row keys; that row need
     * not exist, and callers test it against the row index.
     */
    @Override
    public Link getReverse(Link edge) {
        return (Link) new MultiKey(this.getTo(edge),
                this.getFrom(edge));
    }

    /**
     * Either directed setting reads the same aggregated weight cell; with no weight selected each
     * edge weighs the Integer 1 cast to Value.
     */
    @Override
    public Value getWeight(Link edge) {
        if (this.weightSelection.isActive()) {
            if (this.directedSelection.getSelected()) {
                return this.links.getValueAt(edge, this.weightSelection.getSelected());
            }
            return this.links.getValueAt(edge, this.weightSelection.getSelected());
        }
        return (Value) (Integer) (1);
    }

    /**
     * Unknown vertices, including a node whose only links were skipped loops, get an empty list
     * instead of null.
     */
    @Override
    public Iterable<Link> getEdges(Node vertex) {
        return (Iterable) edgesMap.getOrDefault(vertex, Collections.EMPTY_LIST);
    }

    @Override
    public Iterable<Link> getEdgesTo(Node vertex) {
        return (Iterable) edgesToMap.getOrDefault(vertex, Collections.EMPTY_LIST);
    }

    @Override
    public Iterable<Link> getEdgesFrom(Node vertex) {
        return (Iterable) edgesFromMap.getOrDefault(vertex, Collections.EMPTY_LIST);
    }

    /**
     * Out-degree from the source map; 0 for a vertex with no outgoing links.
     */
    @Override
    public int getEdgesFromCount(final Node vertex) {
        return ((List) edgesFromMap.getOrDefault(vertex, Collections.EMPTY_LIST)).size();
    }

    @Override
    public int getMaxEdgesCount() {
        return this.maxEdgesCount;
    }

    /**
     * True when the outgoing list of vertex holds the pair key (vertex, secondVertex), relying on
     * links being keyed by such pairs; direction matters, so a lone B→A leaves A not adjacent to
     * B.
     */
    @Override
    public boolean isAdjacentNode(Node vertex, Node secondVertex) {

        return ((List) edgesFromMap.getOrDefault(vertex, Collections.EMPTY_LIST)).contains(new MultiKey(vertex, secondVertex));
    }

    @Override
    public SingleSelection<Column> getIdSelection() {
        return this.idSelection;
    }

    @Override
    public SingleSelection<Column> getFromSelection() {
        return this.fromSelection;
    }

    @Override
    public SingleSelection<Column> getToSelection() {
        return this.toSelection;
    }

    @Override
    public SingleSelection<Column> getWeightSelection() {
        return this.weightSelection;
    }

    @Override
    public SingleSelection<Boolean> getDirectedSelection() {
        return this.directedSelection;
    }

    /**
     * Computes statistics over the weight column of the aggregated nodes frame; with no weight
     * selected it throws IllegalStateException.
     */
    @Override
    public DistributiveStatistics getWeightDistributiveStatistics() {
        if (getWeightSelection().isActive()) {
            return new DistributiveStatistics(aggregatedNodes.getColumn(getWeightSelection().getSelected()));
        }
        throw new IllegalStateException();
    }
}
