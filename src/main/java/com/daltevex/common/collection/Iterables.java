/*
 * Wraps varargs items as an Iterable over a fixed-size list.
 */
package com.daltevex.common.collection;

import java.util.Arrays;

public class Iterables {

    public static <T> Iterable<T> forArray(T... items) {
        return Arrays.asList(items);
    }
}
