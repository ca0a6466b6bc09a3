/*
 * Presents a network's nodes as a data frame: rows come from a replaceable unique index, while
 * columns, column classes and values go to a provided frame whenever one is set. Without it, the
 * column index is rebuilt on each call from the id selection, holding the selected column only
 * while that selection is active. Every cell of that column returns its own row key.
 */
package com.daltevex.molap.network;

import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;

/**
 * The network's nodes. With a provided frame keyed by node, its columns and values are that
 * frame's; without one, its one column is the selected id column, where a node's value is the node.
 */
public class NodesDataFrame<Node, Column, Value> extends AbstractDataFrame<Node, Column, Value> {
    private final MutableSingleSelection<Column> id;
    /**
     * Starts empty, so rows exist only after setRowIndex supplies them.
     */
    private UniqueIndex<Node> rowIndex = new DefaultUniqueIndex<Node>();
    private DataFrame<Node, Column, Value> providedDataFrame;

    /**
     * id may be null, and then there is no id column.
     */
    public NodesDataFrame(MutableSingleSelection<Column> id) {
        this.id = id;
    }

    public void setRowIndex(UniqueIndex<Node> rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setProvidedDataFrame(DataFrame<Node, Column, Value> providedDataFrame) {
        this.providedDataFrame = providedDataFrame;
    }

    @Override
    public UniqueIndex<Node> getRowIndex() {
        return rowIndex;
    }

    @Override
    public UniqueIndex<Column> getColumnIndex() {
        if (providedDataFrame != null) {
            return providedDataFrame.getColumnIndex();
        }
        // Built anew on each call, so a change to the id selection shows up on the next read.
        return id != null && id.isActive() ? new DefaultUniqueIndex<Column>(id.getSelected()) : new DefaultUniqueIndex<Column>();
    }

    @Override
    public Class getRowClass(Node node) {
        return Object.class;
    }

    @Override
    public Class getColumnClass(Column column) {
        return providedDataFrame != null ? providedDataFrame.getColumnClass(column) : Object.class;
    }

    @Override
    public Value getValueAt(Node node, Column column) {
        if (providedDataFrame != null) {
            return providedDataFrame.getValueAt(node, column);
        }
        // Goes through getColumnIndex, so a null or inactive selection gives null for every
        // column.
        return getColumnIndex().contains(column) ? (Value) node : null;
    }
}
