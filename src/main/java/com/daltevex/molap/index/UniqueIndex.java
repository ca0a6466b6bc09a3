/*
 * Maps keys to positions both ways, so frames can read cells by address.
 */
package com.daltevex.molap.index;

/**
 * Ordered keys, each at an address from 0 to size() - 1.
 */
public interface UniqueIndex<K> extends Iterable<K> {
    int size();

    K getKey(int address);

    /**
     * The first address of the key, or -1 when it is absent.
     */
    int getAddress(K key);

    boolean contains(Object key);
}
