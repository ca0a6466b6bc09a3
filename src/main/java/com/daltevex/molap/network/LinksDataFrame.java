/*
 * Turns the raw link rows into one row per (From, To) pair and keeps that result current. Each
 * update wraps the raw frame, adds derived From and To columns computed by getFrom and getTo, and
 * keeps the weight column when one is selected. It then groups by From and To and re-keys rows by
 * that pair. A single listener on the four column selections reruns update, and every read method
 * forwards to the frame it last stored.
 */
package com.daltevex.molap.network;

import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.SingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.molap.aggregates.aggregation.Aggregation;
import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

/**
 * A data frame for links, built from the raw links data frame and aggregated by its "From" and "To" nodes.
 * If an aggregation column is selected, the nodes are taken from that column of the nodes data frame.
 *
 * @param <Node>   data type for node rows
 * @param <Link>   data type for link rows
 * @param <Column> data type for column
 * @param <Value>  data type for value
 */
public class LinksDataFrame<Node, Link, Column, Value> extends AbstractDataFrame<Link, Column, Value> {

    /**
     * Consulted only while aggregateBy is active: it is looked up by raw endpoint value, and its
     * aggregateBy column supplies the group that replaces that endpoint.
     */
    private DataFrame<Node, Column, Value> nodesDataFrame;
    private DataFrame<Link, Column, Value> rawLinkDataFrame;
    private SingleSelection<Column> from;
    private SingleSelection<Column> to;
    private SingleSelection<Column> weight;
    private MutableSingleSelection<Column> aggregateBy;
    /**
     * Replaced by each update; the read methods below forward here.
     */
    private DataFrame<Link, Column, Value> aggregatedDataFrame;

    private SingleSelectionListener<Column> selectionListener = new SingleSelectionListener<Column>() {
        public final void selectionChanged(SingleSelectionEvent<Column> event) {
            update();
        }
    };

    /**
     * Listeners go on before the first update, which runs here so aggregatedDataFrame is set
     * before any read.
     */
    public LinksDataFrame(DataFrame<Node, Column, Value> indexedNodesDataFrame, DataFrame<Link, Column, Value> rawLinkDataFrame, SingleSelection<Column> from, SingleSelection<Column> to, SingleSelection<Column> weight, MutableSingleSelection<Column> aggregateBy) {
        this.nodesDataFrame = indexedNodesDataFrame;
        this.rawLinkDataFrame = rawLinkDataFrame;
        this.from = from;
        this.to = to;
        this.weight = weight;
        this.aggregateBy = aggregateBy;
        from.addSingleSelectionListener(selectionListener);
        to.addSingleSelectionListener(selectionListener);
        weight.addSingleSelectionListener(selectionListener);
        aggregateBy.addSingleSelectionListener(selectionListener);

        update();
    }



    /**
     * Row keys seen by callers are the aggregated (From, To) keys, not the raw link keys.
     */
    @Override
    public Class getRowClass(Link link) {
        return aggregatedDataFrame.getRowClass(link);
    }

    @Override
    public Class getColumnClass(Column column) {
        return aggregatedDataFrame.getColumnClass(column);
    }

    @Override
    public Value getValueAt(Link link, Column column) {
        return aggregatedDataFrame.getValueAt(link, column);
    }

    @Override
    public Series<Column, ?> getRow(Link link) {
        return null;
    }

    @Override
    public UniqueIndex<Link> getRowIndex() {
        return aggregatedDataFrame.getRowIndex();
    }

    @Override
    public UniqueIndex<Column> getColumnIndex() {
        return aggregatedDataFrame.getColumnIndex();
    }

    @Override
    public DataFrame join(Series<Link, ?> series, Column[] columns) {
        return null;
    }

    // Private

    private void update() {
        // The wrapped frame is what gets aggregated; only the derived columns and the optional
        // weight column are added to it here.
        WrappedDataFrame<Link, Column, Value> dataFrame = new WrappedDataFrame<Link, Column, Value>(rawLinkDataFrame);
        dataFrame.addDerivedColumn(new WrappedDataFrame.Column<Link, Column, Value>() {

            public final Column getKey() {
                return (Column) "From";
            }

            @Override
            public final Class getType(WrappedDataFrame<Link, Column, Value> dataFrame) {
                if (aggregateBy.isActive()) {
                    return nodesDataFrame.getColumnClass(aggregateBy.getSelected());
                }
                return rawLinkDataFrame.getColumnClass(from.getSelected());
            }

            public final String getColumnName() {
                return "From";
            }


            public final Value getValue(WrappedDataFrame<Link, Column, Value> dataFrame, Link link) {
                    return (Value) getFrom(link);
            }

            public final void addColumnListener(WrappedDataFrame.ColumnListener<Link, Column, Value> listener) {
            }

            public final void removeColumnListener(WrappedDataFrame.ColumnListener<Link, Column, Value> listener) {
            }
        });
        dataFrame.addDerivedColumn(new WrappedDataFrame.Column<Link, Column, Value>() {

            public final Column getKey() {
                return (Column) "To";
            }

            @Override
            public final Class getType(WrappedDataFrame<Link, Column, Value> dataFrame) {
                if (aggregateBy.isActive()) {
                    return nodesDataFrame.getColumnClass(aggregateBy.getSelected());
                }
                return rawLinkDataFrame.getColumnClass(to.getSelected());
            }

            public final String getColumnName() {
                return "To";
            }


            public final Value getValue(WrappedDataFrame<Link, Column, Value> dataFrame, Link link) {
                    return (Value) getTo(link);
            }

            public final void addColumnListener(WrappedDataFrame.ColumnListener<Link, Column, Value> listener) {
            }

            public final void removeColumnListener(WrappedDataFrame.ColumnListener<Link, Column, Value> listener) {
            }
        });

        // Copying the weight column in gives the sum aggregation below a source column.
        if (weight.isActive()) {
            dataFrame.addOriginalColumn(weight.getSelected());
        }

        Aggregation[] aggregations;
        if (weight.isActive()) {
            // One sum is named with the weight column's toString; with no weight the list is empty
            // and grouping alone merges duplicate pairs.
            aggregations = new Aggregation[] {dataFrame.getSum(weight.getSelected()).as(weight.getSelected().toString())};
        } else {
            aggregations = new Aggregation[] {};
        }
        // Grouped by the derived endpoints: raw links A→B, A→B and B→C with weights 2, 3 and 1
        // give two rows, A,B with 5 and B,C with 1.
        aggregatedDataFrame = dataFrame.aggregate(true, aggregations).drillDown("From", "To");
        // Rows are then keyed by their From and To values, the pair form that getReverse in the
        // network builds to look up a link.
        aggregatedDataFrame = aggregatedDataFrame.reindexRowsDefault(true, "From", "To");

        // Fired only after the new frame is stored, so listeners reading during the event see it;
        // the row and column arguments are null.
        notifyDataFrameChanged(new DataFrameEvent(null, null, true));
    }

    /**
     * With aggregation on, the raw from value is used as a row key of the nodes frame and swapped
     * for that node's aggregateBy value, so a raw from n1 whose group cell is G yields G;
     * otherwise the raw value is returned.
     */
    public Node getFrom(Link link) {
        if (aggregateBy.isActive()) {
            Node node = (Node) rawLinkDataFrame.getValueAt(link, from.getSelected());
            return (Node) nodesDataFrame.getValueAt(node, aggregateBy.getSelected());
        }
        return (Node) rawLinkDataFrame.getValueAt(link, from.getSelected());
    }

    /**
     * Mirrors getFrom, reading the to column.
     */
    public Node getTo(Link link) {
        if (aggregateBy.isActive()) {
            Node node = (Node) rawLinkDataFrame.getValueAt(link, to.getSelected());
            return (Node) nodesDataFrame.getValueAt(node, aggregateBy.getSelected());
        }
        return (Node) rawLinkDataFrame.getValueAt(link, to.getSelected());
    }
}
