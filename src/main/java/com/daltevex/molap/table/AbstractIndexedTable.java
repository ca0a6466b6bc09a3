/*
 * Builds hash indexes that map a Columns key's value in each row to the matching rows, for both
 * unique and non-unique keys. Each index is built on first request by scanning every row, stored
 * per Columns object and returned from that store afterward. Nothing here rebuilds a stored index,
 * so it reflects the rows as they were at the first call.
 */
package com.daltevex.molap.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractIndexedTable extends AbstractTable implements IndexedTable {

    protected AbstractIndexedTable() {
    }

    public Map<ColumnsValue, Row> getUniqueIndex(Columns columns) {
        if (!uniqueIndexes.containsKey(columns)) {
            final Map<ColumnsValue, Row> index = new HashMap<ColumnsValue, Row>();
            for (int i = 0; i < getRowCount(); i++) {
                final ColumnsValue key = columns.getValue(i);
                // This check runs only with assertions enabled; otherwise a duplicate key
                // overwrites the entry, so the last row with that key wins.
                assert (!index.containsKey(key)) : "Index is not unique!";
                index.put(key, getRow(i));
            }
            uniqueIndexes.put(columns, index);
        }
        return (Map<ColumnsValue, Row>) uniqueIndexes.get(columns);
    }

    private final HashMap uniqueIndexes = new HashMap();

    public Map<ColumnsValue, List<Row>> getIndex(Columns columns) {
        if (!(indexes.containsKey(columns))) {
            final Map<ColumnsValue, List<Row>> index = new HashMap<ColumnsValue, List<Row>>();
            for (int i = 0; i < getRowCount(); i++) {
                final ColumnsValue key = columns.getValue(i);
                // Rows that share a key collect in one list, in ascending row order.
                if (!index.containsKey(key)) {
                    index.put(key, new ArrayList<Row>());
                }
                index.get(key).add(getRow(i));
            }
            indexes.put(columns, index);
        }
        return (Map<ColumnsValue, List<Row>>) indexes.get(columns);
    }

    private final HashMap indexes = new HashMap();
}
