/*
 * Every listener list in this code comes from the single shared instance returned by getInstance.
 */
package com.daltevex.common.collection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one place that creates the collections the library shares.
 */
public class PluggableCollectionFactory {
    private static final PluggableCollectionFactory INSTANCE = new PluggableCollectionFactory();

    public static PluggableCollectionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A list that may be changed while it is being iterated, as listener lists are.
     */
    public <T> List<T> copyOnWriteArrayList() {
        // Its iterators walk a snapshot, so adding or removing a listener during notification
        // leaves the running loop unchanged.
        return new CopyOnWriteArrayList<T>();
    }
}
