/*
 * Comparator for mixed-type collections, where a plain natural-order comparison would throw on
 * unlike classes.
 */
package com.daltevex.utils;

import java.util.Comparator;

/**
 * Orders values of any type: nulls first, values of one Comparable class in their natural order,
 * other values by class name, then by toString.
 */
public class UniversalComparator implements Comparator<Object> {

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return o1 == null ? (o2 == null ? 0 : -1) : 1;
        }
        if (o1.getClass() == o2.getClass() && o1 instanceof Comparable) {
            return ((Comparable) o1).compareTo(o2);
        }
        // Unlike classes, or one class that is not Comparable, are ordered by full class name
        // first, so java.lang.Integer comes before java.lang.String, and only then by text.
        int byClass = o1.getClass().getName().compareTo(o2.getClass().getName());
        return byClass != 0 ? byClass : o1.toString().compareTo(o2.toString());
    }
}
