/*
 * Read-only lookup of values by key, whose keys come from its index.
 */
package com.daltevex.molap.series;

import com.daltevex.molap.index.UniqueIndex;

/**
 * Values by key, such as one column of a data frame.
 */
public interface Series<K, V> {
    UniqueIndex<K> getIndex();

    V getValue(K key);
}
