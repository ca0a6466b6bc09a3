/*
 * Vertices with an index, edges as link keys with their endpoints, reverse link and weight, edge
 * queries and counts for each vertex, and weight statistics. The selections name the id, from, to
 * and weight columns and the directed flag the network uses. Listeners register for changes.
 */
package com.daltevex.molap.network;

import com.daltevex.common.selection.SingleSelection;
import com.daltevex.molap.aggregates.cube.DistributiveStatistics;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.index.UniqueIndex;

/**
 * Nodes joined by links, with the selections of the link columns that it is built from.
 */
public interface Network<Node, Link, Column, Value> {
    DataFrame<Link, Column, Value> getLinksDataFrame();

    int getVerticesCount();

    Iterable<Node> getVertices();

    UniqueIndex<Node> getVerticesIndex();

    Iterable<Link> getEdges();

    Node getFrom(Link edge);

    Node getTo(Link edge);

    Link getReverse(Link edge);

    Value getWeight(Link edge);

    Iterable<Link> getEdges(Node vertex);

    Iterable<Link> getEdgesTo(Node vertex);

    Iterable<Link> getEdgesFrom(Node vertex);

    int getEdgesFromCount(Node vertex);

    int getMaxEdgesCount();

    boolean isAdjacentNode(Node vertex, Node secondVertex);

    SingleSelection<Column> getIdSelection();

    SingleSelection<Column> getFromSelection();

    SingleSelection<Column> getToSelection();

    SingleSelection<Column> getWeightSelection();

    SingleSelection<Boolean> getDirectedSelection();

    DistributiveStatistics getWeightDistributiveStatistics();

    void addNetworkListener(NetworkListener listener);

    void removeNetworkListener(NetworkListener listener);
}
