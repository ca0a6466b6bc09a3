/*
 * Looks up rows by key-column values: one row per key, or every matching row.
 */
package com.daltevex.molap.table;

import java.util.List;
import java.util.Map;

public interface IndexedTable extends Table {
    Map<ColumnsValue, Row> getUniqueIndex(Columns columns);

    Map<ColumnsValue, List<Row>> getIndex(Columns columns);
}
