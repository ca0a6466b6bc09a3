/*
 * The column list and the node weights are computed once, in the constructor, from the selections
 * and links as they are then. getValueAt and getColumnClass read the selections again on each
 * call. Rows are the nodes frame's own rows. Links are read through the fixed column keys "From"
 * and "To". Their values are matched to node row keys by equals when weights are looked up.
 */
package com.daltevex.molap.network;

import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.SingleSelection;
import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The network's nodes with their columns: the aggregateBy column when one is selected, where a
 * node's value is the node key, otherwise the nodes frame's columns; and with a weight selected,
 * the weight column, where a node's weight is the sum of the weights of the links that leave or
 * enter it, a self-loop counted once.
 */
public class AggregatedNodesDataFrame<Node, Link, Column, Value> extends AbstractDataFrame<Node, Column, Value> {
    private final DataFrame<Node, Column, Value> nodesDataFrame;
    private final SingleSelection<Column> weight;
    private final MutableSingleSelection<Column> aggregateBy;
    private final UniqueIndex<Column> columnIndex;
    /**
     * Keyed by endpoint value. A node with no numeric link has no entry, and its weight cell reads
     * null.
     */
    private final Map<Object, Double> weights = new HashMap<Object, Double>();

    public AggregatedNodesDataFrame(DataFrame<Node, Column, Value> nodesDataFrame, LinksDataFrame<Node, Link, Column, Value> links, SingleSelection<Column> weight, MutableSingleSelection<Column> aggregateBy) {
        this.nodesDataFrame = nodesDataFrame;
        this.weight = weight;
        this.aggregateBy = aggregateBy;

        List<Column> columns = new ArrayList<Column>();
        // With aggregateBy active, the nodes frame's own columns are dropped and only that column,
        // plus any weight column, appears.
        if (aggregateBy.isActive()) {
            columns.add(aggregateBy.getSelected());
        } else {
            for (Column column : nodesDataFrame.columns()) {
                columns.add(column);
            }
        }
        if (weight.isActive()) {
            columns.add(weight.getSelected());
            // Example: links A to B 2, A to B 3, B to C 4 and C to A 1 give A 6.0, B 9.0 and C
            // 5.0.
            for (Link link : links.rows()) {
                Object from = links.getValueAt(link, (Column) "From");
                Object to = links.getValueAt(link, (Column) "To");
                Object value = links.getValueAt(link, weight.getSelected());
                // A null or non-numeric weight adds nothing to either endpoint.
                if (value instanceof Number) {
                    addWeight(from, (Number) value);
                    // For a self-loop, a link from A to A with weight 2 adds 2 to A, not 4.
                    if (!Objects.equals(from, to)) {
                        addWeight(to, (Number) value);
                    }
                }
            }
        }
        // With unique set, a weight column that is also the aggregateBy column, or already a node
        // column, appears once at its earlier place.
        columnIndex = new DefaultUniqueIndex<Column>(columns, true);
    }

    private void addWeight(Object node, Number value) {
        Double sum = weights.get(node);
        // Totals are kept as Double, whatever Number type the links hold.
        weights.put(node, (sum == null ? 0 : sum) + value.doubleValue());
    }

    private boolean isWeight(Column column) {
        // Tested after isActive, so getSelected is not null when equals is called.
        return weight.isActive() && weight.getSelected().equals(column);
    }

    @Override
    public UniqueIndex<Node> getRowIndex() {
        return nodesDataFrame.getRowIndex();
    }

    @Override
    public UniqueIndex<Column> getColumnIndex() {
        return columnIndex;
    }

    @Override
    public Class getRowClass(Node node) {
        return nodesDataFrame.getRowClass(node);
    }

    @Override
    public Class getColumnClass(Column column) {
        // The weight column reports Double because its cells are the Double totals.
        return isWeight(column) ? Double.class : nodesDataFrame.getColumnClass(column);
    }

    @Override
    public Value getValueAt(Node node, Column column) {
        if (isWeight(column)) {
            // The weight check comes first, so it wins when the weight and aggregateBy name the
            // same column.
            return (Value) weights.get(node);
        }
        if (aggregateBy.isActive()) {
            // An aggregateBy cell holds the node key itself; every other column reads null in this
            // mode.
            return aggregateBy.getSelected().equals(column) ? (Value) node : null;
        }
        return nodesDataFrame.getValueAt(node, column);
    }
}
