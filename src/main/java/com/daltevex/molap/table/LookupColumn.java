/*
 * Reads a value through a key join. The constructor maps each primary-key value to its row. Each
 * read finds the row whose primary key equals the foreign key's value at the requested row, then
 * reads the value column at that row's index. Row count and rows follow the foreign key.
 */
package com.daltevex.molap.table;

import java.util.HashMap;

public class LookupColumn extends AbstractColumn {

    /**
     * Maintains 1-1 relation with the foreign key.
     */
    public LookupColumn(Columns primaryKey, Columns foreignKey, Column value) {
        this.primaryKey = primaryKey;
        this.foreignKey = foreignKey;
        this.valueColumn = value;
        index = new HashMap();

        for (int i = 0; i < primaryKey.getRowCount(); i++) {
            final ColumnsValue key = primaryKey.getValue(i);
            // Checked only with assertions enabled; otherwise the last duplicate primary-key row
            // wins.
            assert (!index.containsKey(key)) : "Index is not unique!";
            index.put(key, primaryKey.getRow(i));
        }
    }

    public String getName() {
        return valueColumn.getName();
    }

    public Class getType() {
        return valueColumn.getType();
    }

    public int getRowCount() {
        return foreignKey.getRowCount();
    }

    public Row getRow(int row) {
        return foreignKey.getRow(row);
    }

    public Object getValueAt(int row) {
        final Row primaryRow = (Row) index.get(foreignKey.getValue(row));
        if (primaryRow != null) {
            return valueColumn.getValueAt(primaryRow.getRow());
        } else {
            // A foreign-key value with no matching primary key yields null.
            return null;
        }
    }

    private final Columns primaryKey;
    private final Columns foreignKey;
    private final Column valueColumn;
    private final HashMap index;
}
