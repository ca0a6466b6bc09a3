/*
 * Holds registered network listeners for subclasses and calls networkChanged on each, in
 * registration order, whenever a subclass invokes notifyNetworkChanged.
 */
package com.daltevex.molap.network;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractNetwork<Node, Link, Column, Value> implements Network<Node, Link, Column, Value> {

    /**
     * The raw list allows duplicates: a listener added twice is notified twice, and remove drops
     * only its first entry.
     */
    private ArrayList listeners = new ArrayList();

    @Override
    public void addNetworkListener(NetworkListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeNetworkListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    protected void notifyNetworkChanged() {
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            NetworkListener listener = (NetworkListener) iterator.next();
            listener.networkChanged();
        }
    }
}
