/*
 * Checks grouping and re-keying on a four-row frame whose w column mixes integers, a double, a
 * null and a string. Aggregation sums w per g value and keys the result by MultiKey, with the
 * group column kept or dropped by the first flag. Reindexing keys rows by one or more column
 * values, again keeping or dropping the key columns.
 */
package com.daltevex.molap.dataframe;

import com.daltevex.molap.index.MultiKey;
import org.junit.Test;

import java.util.Arrays;

import static com.daltevex.molap.Frames.frame;
import static com.daltevex.molap.Frames.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AbstractDataFrameTest {

    /**
     * Rows 1 and 3 form group x (2 and 3.5), rows 2 and 4 form group y (null and a string), so y
     * has no number to sum.
     */
    private final AbstractDataFrame<Object, String, Object> source = frame(new Object[] {1, 2, 3, 4}, new String[] {"g", "w"},
            new Object[][] {{"x", 2}, {"y", null}, {"x", 3.5}, {"y", "n/a"}});

    @Test
    public void aggregateSumsNumbersPerGroupWithOrWithoutTheGroupColumns() {
        DataFrame<MultiKey, String, Object> kept = source.aggregate(true, source.getSum("w").as("total")).drillDown("g");
        assertEquals(Arrays.asList(new MultiKey("x"), new MultiKey("y")), list(kept.rows()));
        assertEquals(Arrays.asList("g", "total"), list(kept.columns()));
        assertEquals("x", kept.getValueAt(new MultiKey("x"), "g"));
        // 2 + 3.5 gives 5.5 as a double.
        assertEquals(5.5, kept.getValueAt(new MultiKey("x"), "total"));
        // Nulls and non-numbers are skipped; a group without numbers sums to null.
        assertNull(kept.getValueAt(new MultiKey("y"), "total"));

        DataFrame<MultiKey, String, Object> dropped = source.aggregate(false, source.getSum("w")).drillDown("g");
        assertEquals(Arrays.asList("w"), list(dropped.columns()));
    }

    @Test
    public void reindexKeysRowsByColumnValues() {
        DataFrame<MultiKey, String, Object> kept = source.reindexRowsDefault(true, "g", "w");
        // Position 1 is source row 2, whose key keeps its null w value.
        assertEquals(new MultiKey("y", null), kept.getRowIndex().getKey(1));
        assertEquals(3.5, kept.getValueAt(new MultiKey("x", 3.5), "w"));
        assertEquals(Arrays.asList("g", "w"), list(kept.columns()));

        DataFrame<MultiKey, String, Object> dropped = source.reindexRowsDefault(false, "g");
        assertEquals(Arrays.asList("w"), list(dropped.columns()));
        assertEquals(2, dropped.getValueAt(new MultiKey("x"), "w"));

        DataFrame<Object, String, Object> byColumn = source.reindexRowsUsingColumn("w");
        // Source row 4 is found by its w value n/a.
        assertEquals("y", byColumn.getValueAt("n/a", "g"));
        assertNull(byColumn.getValueAt("absent", "g"));
    }
}
