/*
 * Keeps the keys in a list for lookup by address and in a hash map from each key to its first
 * address. Both are filled once in the constructor and never changed. Keys rely on equals and
 * hashCode, which MultiKey supplies for composite keys.
 */
package com.daltevex.molap.index;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultUniqueIndex<K> implements UniqueIndex<K> {
    private final List<K> keys = new ArrayList<K>();
    private final Map<K, Integer> addresses = new HashMap<K, Integer>();

    public DefaultUniqueIndex(K... keys) {
        this(Arrays.asList(keys));
    }

    public DefaultUniqueIndex(List<K> keys) {
        this(keys, false);
    }

    /**
     * With unique, a key given again is kept once, at its first place; otherwise it appears again
     * and its address stays the first.
     */
    public DefaultUniqueIndex(List<K> keys, boolean unique) {
        for (K key : keys) {
            // Example: keys [A, B, A] give A address 0 and B address 1. With unique the list is
            // [A, B]; otherwise it is [A, B, A] and size is 3.
            if (!addresses.containsKey(key)) {
                addresses.put(key, this.keys.size());
            } else if (unique) {
                continue;
            }
            this.keys.add(key);
        }
    }

    @Override
    public int size() {
        return keys.size();
    }

    @Override
    public K getKey(int address) {
        // An address out of range throws IndexOutOfBoundsException from the list.
        return keys.get(address);
    }

    @Override
    public int getAddress(K key) {
        Integer address = addresses.get(key);
        return address == null ? -1 : address;
    }

    @Override
    public boolean contains(Object key) {
        return addresses.containsKey(key);
    }

    @Override
    public Iterator<K> iterator() {
        return keys.iterator();
    }
}
