/*
 * Keeps the given array without copying, so a later change to its elements changes equals and
 * hashCode, and the key can be lost inside a hash map.
 */
package com.daltevex.molap.index;

import java.util.Arrays;

/**
 * A key made of several values, equal and hashed by those values in order.
 */
public class MultiKey {
    private final Object[] keys;

    public MultiKey(Object... keys) {
        this.keys = keys;
    }

    @Override
    public boolean equals(Object o) {
        // Arrays.equals compares elements in order with equals, so a null element matches only
        // null.
        return o instanceof MultiKey && Arrays.equals(keys, ((MultiKey) o).keys);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(keys);
    }

    @Override
    public String toString() {
        return Arrays.toString(keys);
    }
}
