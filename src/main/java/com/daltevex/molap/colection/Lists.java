/*
 * Creates an empty Trove list of primitive ints.
 */
package com.daltevex.molap.colection;

import gnu.trove.list.array.TIntArrayList;

public class Lists {

    public static TIntArrayList createTIntArrayList() {
        return new TIntArrayList();
    }
}
