/*
 * Presents every pairing of a row from one data frame with a row from another as a frame of
 * distances, with one column per matcher. Row keys are Pair objects built lazily on the first call
 * to getRowIndex. Each cell asks its column's matcher for the distance between the pair's two
 * rows. Matchers registered with addMatcher form the column index when it is first requested.
 */
package matching;

import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.UniqueIndex;
import com.daltevex.molap.series.Series;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MatchingDataFrame<R1, R2, C1, C2, O1, O2> extends AbstractDataFrame<MatchingDataFrame.Pair<R1, R2>, Matcher<R1, R2>, Double> {
    private final DataFrame<R1, C1, O1> dataFrame1;
    private final DataFrame<R2, C2, O2> dataFrame2;

    /**
     * Built on first request and then kept; null means not built yet.
     */
    private DefaultUniqueIndex rowIndex = null;
    private DefaultUniqueIndex columnIndex = null;

    /**
     * Raw list of Matcher objects that backs the column index.
     */
    private final ArrayList matchers = new ArrayList();

    public MatchingDataFrame(DataFrame<R1, C1, O1> dataFrame1, DataFrame<R2, C2, O2> dataFrame2) {
        this.dataFrame1 = dataFrame1;
        this.dataFrame2 = dataFrame2;
    }

    @Override
    public Class getRowClass(Pair<R1, R2> r1R2Pair) {
        return null;
    }

    @Override
    public Class getColumnClass(Matcher<R1, R2> column) {
        return Double.class;
    }

    @Override
    public Double getValueAt(Pair<R1, R2> r1R2Pair, Matcher<R1, R2> column) {
        // No values are stored; each cell is computed by the matcher every time it is read.
        return column.getDistance(r1R2Pair.r1, r1R2Pair.r2);
    }

    @Override
    public Series<Matcher<R1, R2>, ?> getRow(Pair<R1, R2> r1R2Pair) {
        return null;
    }

    @Override
    public UniqueIndex<Pair<R1, R2>> getRowIndex() {
        // The pair list is made once from the source rows as they stand at this first call, so
        // rows added to either source later are not included.
        if (rowIndex == null) {
            List<Pair<R1, R2>> list = new ArrayList<Pair<R1, R2>>();
            for (R1 r1 : dataFrame1.rows()) {
                for (R2 r2 : dataFrame2.rows()) {
                    // Pairs run row-major over the first frame: rows a, b against x, y, z give
                    // (a,x), (a,y), (a,z), (b,x), (b,y), (b,z), six rows in all.
                    list.add(new Pair(r1, r2));
                }
            }
            rowIndex = new DefaultUniqueIndex<Pair<R1, R2>>(list);
        }

        return rowIndex;
    }

    @Override
    public UniqueIndex<Matcher<R1, R2>> getColumnIndex() {
        if (columnIndex == null) {
            // Wraps the matchers list as it stands at the first call.
            columnIndex = new DefaultUniqueIndex<Matcher<R1, R2>>(matchers);
        }
        return columnIndex;
    }

    @Override
    public DataFrame join(Series<Pair<R1, R2>, ?> series, Matcher<R1, R2>[] columns) {
        return null;
    }

    public void addMatcher(Matcher<R1, R2> matcher) {
        matchers.add(matcher);
    }

    public DataFrame<R1, C1, O1> getDataFrame1() {
        return dataFrame1;
    }

    public DataFrame<R2, C2, O2> getDataFrame2() {
        return dataFrame2;
    }

    /**
     * Row key joining one row key from each source frame.
     */
    public static class Pair<R1, R2> {
        private final R1 r1;
        private final R2 r2;

        public Pair(R1 r1, R2 r2) {
            this.r1 = r1;
            this.r2 = r2;
        }

        public R1 getR1() {
            return r1;
        }

        public R2 getR2() {
            return r2;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Pair<?, ?> pair = (Pair<?, ?>) o;
            // Equality and hash use both members, so two pairs match only when both row keys are
            // equal, with null allowed for either.
            return Objects.equals(r1, pair.r1) &&
                    Objects.equals(r2, pair.r2);
        }

        @Override
        public int hashCode() {
            return Objects.hash(r1, r2);
        }
    }
}
