/*
 * Key formed from one row's values across a Columns set, used in table index maps.
 */
package com.daltevex.molap.table;

import com.daltevex.molap.index.MultiKey;

/**
 * The key columns' values at one row, equal and hashed by those values.
 */
public class ColumnsValue extends MultiKey {

    public ColumnsValue(Object... values) {
        super(values);
    }
}
