/*
 * The read side: the current value, whether there is one, and listener registration.
 */
package com.daltevex.common.selection;

/**
 * At most one selected value, which listeners follow.
 */
public interface SingleSelection<T> {
    T getSelected();

    /**
     * True when something is selected.
     */
    boolean isActive();

    void addSingleSelectionListener(SingleSelectionListener<T> listener);
}
