/*
 * Tests the table package on a small array-backed table. It covers lazy arithmetic columns that
 * read the source on every call, a table that appends computed columns, and a lookup column that
 * joins two tables on key columns. It also covers an unpivot table that turns chosen columns into
 * name and value rows, and cached key indexes built from the rows.
 */
package com.daltevex.molap.table;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class TableTest {

    /**
     * A caller's table over its own values, typed by each column's first value.
     */
    private static final class ArrayTable extends AbstractIndexedTable {
        private final String[] names;
        private final Object[][] values;

        private ArrayTable(String[] names, Object[][] values) {
            this.names = names;
            this.values = values;
        }

        public int getRowCount() {
            return values.length;
        }

        public int getColumnCount() {
            return names.length;
        }

        public String getColumnName(int column) {
            return names[column];
        }

        public Class<?> getColumnClass(int column) {
            // Typed by row 0's value, so each column's first row must be non-null and the table
            // needs at least one row.
            return values[0][column].getClass();
        }

        public Object getValueAt(int row, int column) {
            return values[row][column];
        }
    }

    /**
     * Column a mixes numbers, a null and a string; column b holds numbers only.
     */
    private final Object[][] values = {{"r0", 1, 4}, {"r1", null, 2}, {"r2", "x", 0}, {"r3", 1, 8}};
    private final ArrayTable table = new ArrayTable(new String[] {"id", "a", "b"}, values);
    private final Column a = table.getColumn(1);
    private final Column b = table.getColumn(2);

    private static List<Object> values(Column column) {
        Object[] read = new Object[column.getRowCount()];
        for (int i = 0; i < read.length; i++) {
            read[i] = column.getValueAt(i);
        }
        return Arrays.asList(read);
    }

    @Test
    public void arithmeticGivesLazyDoubleColumns() {
        Column sum = a.add(2);
        assertEquals("a+2.0", sum.getName());
        assertEquals(Double.class, sum.getType());
        // 1 + 2 gives 3.0 at rows 0 and 3; the null and the string x give null.
        assertEquals(Arrays.<Object>asList(3.0, null, null, 3.0), values(sum));
        assertEquals(Arrays.<Object>asList(4.0, null, null, 8.0), values(a.multiply(b)));
        assertEquals("pow(a,2.0)", a.pow(2).getName());
        // Row 0 has a equal to 1: 1 - 2, 1 * 3, 1 / 2 and 1 squared.
        assertEquals(Arrays.<Object>asList(-1.0, 3.0, 0.5, 1.0),
                Arrays.asList(a.subtract(2).getValueAt(0), a.multiply(3).getValueAt(0), a.divide(2).getValueAt(0), a.pow(2).getValueAt(0)));
        // With b equal to 4: 1 + 4, 1 - 4, 1 / 4 and 1 to the fourth.
        assertEquals(Arrays.<Object>asList(5.0, -3.0, 0.25, 1.0),
                Arrays.asList(a.add(b).getValueAt(0), a.substract(b).getValueAt(0), a.divide(b).getValueAt(0), a.pow(b).getValueAt(0)));
        // Division follows double arithmetic, so 1 / 0 gives infinity.
        assertEquals(Double.POSITIVE_INFINITY, a.divide(0).getValueAt(0));

        Column chained = a.add(2).multiply(b);
        assertEquals("a+2.0*b", chained.getName());
        assertEquals(12.0, chained.getValueAt(0));
        values[0][1] = 3;
        // Lazy: after a's cell becomes 3, (3 + 2) * 4 gives 20.0 instead of the earlier (1 + 2) *
        // 4 = 12.0.
        assertEquals(20.0, chained.getValueAt(0));
    }

    @Test
    public void columnsTableAddsColumnsAfterTheSourceColumns() {
        ColumnsTable columns = new ColumnsTable(table);
        columns.addColumns(a.add(1));

        assertEquals(4, columns.getColumnCount());
        assertEquals("a+1.0", columns.getColumnName(3));
        assertEquals(Double.class, columns.getColumnClass(3));
        // Row 0 has a equal to 1, and adding 1 gives 2.0.
        assertEquals(2.0, columns.getValueAt(0, 3));
        assertEquals("r2", columns.getValueAt(2, 0));
    }

    @Test
    public void lookupColumnJoinsOnKeys() {
        ArrayTable orders = new ArrayTable(new String[] {"customer"}, new Object[][] {{"r2"}, {"r0"}, {"none"}});
        // For each orders row, finds the table row whose id equals that row's customer and reads b
        // there.
        LookupColumn lookup = new LookupColumn(new Columns(table.getColumn(0)), new Columns(orders.getColumn(0)), b);

        assertEquals("b", lookup.getName());
        // r2 gives b 0, r0 gives 4, and none has no match, so it gives null.
        assertEquals(Arrays.<Object>asList(0, 4, null), values(lookup));
    }

    @Test
    public void unpivotGivesARowPerSourceRowAndColumn() {
        ArrayTable two = new ArrayTable(new String[] {"id", "A", "B"}, new Object[][] {{"r0", 1, "b0"}, {"r1", 2, "b1"}});
        // Each source row yields one row per listed column: the id column is carried over, then
        // the column name, then its value.
        UnpivotTable unpivot = new UnpivotTable(two, "name", "value", two.getColumn(1), two.getColumn(2));

        assertEquals(4, unpivot.getRowCount());
        assertEquals(3, unpivot.getColumnCount());
        // The value column holds both integers and strings and is typed Object.
        assertEquals(Object.class, unpivot.getColumnClass(2));
        Object[][] expected = {{"r0", "A", 1}, {"r0", "B", "b0"}, {"r1", "A", 2}, {"r1", "B", "b1"}};
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                assertEquals(expected[row][column], unpivot.getValueAt(row, column));
            }
        }
    }

    @Test
    public void indexesMapKeysToRowsAndAreCached() {
        Map<ColumnsValue, Row> unique = table.getUniqueIndex(new Columns(table.getColumn(0)));
        assertEquals(2, unique.get(new ColumnsValue("r2")).getRow());
        assertNull(unique.get(new ColumnsValue("r9")));

        Map<ColumnsValue, List<Row>> groups = table.getIndex(new Columns(a));
        List<Row> ones = groups.get(new ColumnsValue(1));
        assertEquals(2, ones.size());
        assertEquals(0, ones.get(0).getRow());
        assertEquals(3, ones.get(1).getRow());
        // The cast makes null a single key value rather than a null array, matching the null that
        // row 1 has in a.
        assertEquals(1, groups.get(new ColumnsValue((Object) null)).size());
        // A new Columns over a new view of the same column hits the cache, since Columns and
        // ColumnView compare by value, so the same map comes back.
        assertSame(groups, table.getIndex(new Columns(table.getColumn(1))));
    }
}
