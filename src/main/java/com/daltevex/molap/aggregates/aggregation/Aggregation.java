/*
 * Base for group reducers: it records the source column and result class, names the result
 * String.valueOf(column) by default, and leaves aggregate to subclasses.
 */
package com.daltevex.molap.aggregates.aggregation;

import java.util.List;

/**
 * Combines one column's values over each group of rows into a result column, named by as().
 */
public abstract class Aggregation {
    private final Object column;
    private final Class type;
    private String name;

    protected Aggregation(Object column, Class type) {
        this.column = column;
        this.type = type;
        this.name = String.valueOf(column);
    }

    public Aggregation as(String name) {
        // Changes this instance and returns it, so every Aggregate sharing the instance sees the
        // new name.
        this.name = name;
        return this;
    }

    public Object getColumn() {
        return column;
    }

    public Class getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public abstract Object aggregate(List<Object> values);
}
