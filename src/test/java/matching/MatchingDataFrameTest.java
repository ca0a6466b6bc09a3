/*
 * Checks that MatchingDataFrame crosses two frames into one row per pair of their row keys and one
 * column per added Matcher, each cell holding that matcher's distance for the pair.
 */
package matching;

import com.daltevex.molap.dataframe.DataFrame;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.daltevex.molap.Frames.frame;
import static com.daltevex.molap.Frames.list;
import static org.junit.Assert.assertEquals;

public class MatchingDataFrameTest {

    @Test
    public void pairsEveryRowOfOneFrameWithEveryRowOfTheOther() {
        DataFrame<Object, String, Object> first = frame(new Object[] {1, 2, 3}, new String[] {"x"}, new Object[][] {{1.0}, {2.0}, {3.0}});
        DataFrame<Object, String, Object> second = frame(new Object[] {10, 20, 30, 40}, new String[] {"y"},
                new Object[][] {{1.5}, {2.5}, {3.5}, {4.5}});
        MatchingDataFrame<Object, Object, String, String, Object, Object> matching = new MatchingDataFrame<Object, Object, String, String, Object, Object>(first, second);
        Matcher<Object, Object> difference = new Matcher<Object, Object>() {
            @Override
            public Double getDistance(Object r1, Object r2) {
                // Reads each row's value from its own frame by row key, so for pair (2, 20) this
                // is 2.5 - 2.0 = 0.5.
                return (Double) second.getValueAt(r2, "y") - (Double) first.getValueAt(r1, "x");
            }
        };
        Matcher<Object, Object> sum = new Matcher<Object, Object>() {
            @Override
            public Double getDistance(Object r1, Object r2) {
                // Works on the row keys themselves, which are Integers here, and ignores the
                // frames' values.
                return ((Integer) r1 + (Integer) r2) * 1.0;
            }
        };
        matching.addMatcher(difference);
        matching.addMatcher(sum);

        // Three rows times four rows gives 12 pairs, ordered by the first frame's key and then the
        // second's: index 1 is (1, 20), index 4 begins key 2 with (2, 10) and index 5 is (2, 20).
        List<MatchingDataFrame.Pair<Object, Object>> pairs = list(matching.rows());
        assertEquals(12, pairs.size());
        assertEquals(new MatchingDataFrame.Pair<Object, Object>(1, 20), pairs.get(1));
        assertEquals(new MatchingDataFrame.Pair<Object, Object>(2, 10), pairs.get(4));
        assertEquals(Arrays.asList(difference, sum), list(matching.columns()));
        assertEquals(0.5, matching.getValueAt(pairs.get(5), difference), 0);
        assertEquals(22.0, matching.getValueAt(pairs.get(5), sum), 0);
    }
}
