/*
 * Holds one value, where null means nothing is selected, and tells registered listeners after
 * setSelected replaces it with an unequal value.
 */
package com.daltevex.common.selection;

import com.daltevex.common.collection.PluggableCollectionFactory;

import java.util.List;
import java.util.Objects;

/**
 * Listeners may add listeners while they are told of a change.
 */
public class SimpleSingleSelection<T> implements MutableSingleSelection<T> {
    private final List<SingleSelectionListener<T>> listeners = PluggableCollectionFactory.getInstance().copyOnWriteArrayList();
    private T selected;

    public SimpleSingleSelection() {
    }

    public SimpleSingleSelection(T selected) {
        this.selected = selected;
    }

    @Override
    public T getSelected() {
        return selected;
    }

    @Override
    public boolean isActive() {
        return selected != null;
    }

    @Override
    public void addSingleSelectionListener(SingleSelectionListener<T> listener) {
        listeners.add(listener);
    }

    /**
     * Tells the listeners only when the new value is not equal to the old one.
     */
    @Override
    public void setSelected(T selected) {
        // Objects.equals treats two nulls as equal, so clearing an empty selection notifies no
        // one.
        if (!Objects.equals(this.selected, selected)) {
            this.selected = selected;
            // A single event serves every listener; it carries only the selection, so listeners
            // read the new value through getSelected.
            SingleSelectionEvent<T> event = new SingleSelectionEvent<T>(this);
            // A listener added during this loop is not called for the current event, because the
            // copy-on-write iterator works on a snapshot.
            for (SingleSelectionListener<T> listener : listeners) {
                listener.selectionChanged(event);
            }
        }
    }
}
