/*
 * Builds two re-indexed views over one data frame whose rows are observations of entities at
 * points in time, identified by a time column and a set of id columns. The static view keys rows
 * by their id values, narrowed to one selected time, and the dynamic view keys rows by their time
 * value, narrowed to one selected id combination. Each view owns a selection, and changing it
 * replaces the view's recipe. Building that recipe's row index also records the source address of
 * every kept row, so view rows and source rows stay aligned position by position.
 */
package com.daltevex.molap.timeseries;

import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.molap.aggregates.Aggregate;
import com.daltevex.molap.colection.Lists;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.ReIndexRecipe;
import com.daltevex.molap.dataframe.ReIndexedDataFrame;
import com.daltevex.molap.index.DefaultUniqueIndex;
import com.daltevex.molap.index.MultiKey;
import com.daltevex.molap.index.UniqueIndex;
import gnu.trove.list.array.TIntArrayList;

import java.util.ArrayList;
import java.util.List;

public class TimeSeriesDataFrames<R, C, V> {
    private DataFrame<R, C, V> dataFrame;
    /**
     * Column whose values both views read as Long time stamps.
     */
    private C time;
    /**
     * Columns whose values together form each row's MultiKey; the varargs array is stored as
     * given, so a caller passing its own array shares it with this object.
     */
    private C[] ids;

    public TimeSeriesDataFrames(DataFrame<R, C, V> dataFrame, C time, C... ids) {
        this.dataFrame = dataFrame;
        this.time = time;
        this.ids = ids;
    }

    /**
     * Each call returns a new static view with its own time selection, independent of views
     * returned earlier.
     */
    public Static<MultiKey, C, V> getStatic() {
        return new DefaultStatic(dataFrame);
    }

    public Dynamic<Long, C, V> getDynamic() {
        return new DefaultDynamic(dataFrame);
    }

    public class DefaultStatic extends ReIndexedDataFrame<MultiKey, C, V, R, C> implements Static<MultiKey, C, V> {

        private final SimpleSingleSelection<Long> timeSelection = new SimpleSingleSelection<Long>();

        public DefaultStatic(DataFrame<R, C, V> dataFrame) {
            // The recipe starts null and is set at the end of this constructor, after the listener
            // is registered.
            super(dataFrame, null);

            timeSelection.addSingleSelectionListener(new SingleSelectionListener<Long>() {
                @Override
                public final void selectionChanged(SingleSelectionEvent<Long> singleSelectionEvent) {
                    updateRecipe();
                }
            });

            // No selection event fires during construction, so the first index is built here.
            updateRecipe();
        }

        private void updateRecipe() {
            setRecipe(new Recipe());
        }

        @Override
        public MutableSingleSelection<Long> getTime() {
            return timeSelection;
        }

        // Re-indexes the rows by the combination of their id column values
        private final class Recipe implements ReIndexRecipe<MultiKey, C> {
            /**
             * Enclosing view whose source frame and selection the recipe reads and whose
             * source-row list it replaces.
             */
            private DefaultStatic owner;

            private Recipe() {
                this.owner = DefaultStatic.this;
            }

            @Override
            public final UniqueIndex<MultiKey> buildRowIndex() {
                List list = new ArrayList();
                TIntArrayList sourceRows = Lists.createTIntArrayList();

                // One key per source row at the selected time, or per source row while no time is
                // selected, in source row order.
                for (R r : owner.dataFrame.rows()) {
                    // The time cell is cast to Long, so the time column must hold Long values or
                    // null; any other type throws ClassCastException here.
                    Long time = (Long) owner.dataFrame.getValueAt(r, TimeSeriesDataFrames.this.time);
                    // With time 1 selected and rows at times 1, 2, 1, rows 0 and 2 are kept and
                    // row 1 is skipped; the selected value is compared by equals against the row's
                    // time.
                    if (owner.timeSelection.isActive() && !owner.timeSelection.getSelected().equals(time)) {
                        continue;
                    }
                    // The source address and the key are appended together, so entry i of
                    // sourceRows is the source row behind key i.
                    sourceRows.add(owner.dataFrame.getRowIndex().getAddress(r));
                    list.add(Aggregate.rowKey(owner.dataFrame, r, TimeSeriesDataFrames.this.ids));
                }

                // Publishing sourceRows is a side effect of building the row index, so the view's
                // mapping to source rows is replaced whenever a new index is built.
                owner.sourceRows = sourceRows;
                return new DefaultUniqueIndex<MultiKey>(list);
            }

            @Override
            public final UniqueIndex<C> buildColumnIndex() {
                // Columns pass through unchanged from the source frame.
                return owner.dataFrame.getColumnIndex();
            }
        }
    }


    /**
     * View keyed by id combination whose rows can be narrowed to one time through getTime.
     */
    public interface Static<R, C, V> extends DataFrame<R, C, V> {
        public MutableSingleSelection<Long> getTime();
    }

    public class DefaultDynamic extends ReIndexedDataFrame<Long, C, V, R, C> implements Dynamic<Long, C, V> {
        private TimeSeriesDataFrames parent;

        private final SimpleSingleSelection<V[]> keysSelection = new SimpleSingleSelection<V[]>();

        public DefaultDynamic(DataFrame<R, C, V> dataFrame) {
            super(dataFrame, null);
            parent = TimeSeriesDataFrames.this;

            // Every change of the keys selection replaces the recipe, as the static view does.
            keysSelection.addSingleSelectionListener(new SingleSelectionListener<V[]>() {
                @Override
                public final void selectionChanged(SingleSelectionEvent<V[]> singleSelectionEvent) {
                    setRecipe(new Recipe());
                }
            });
            // No selection event fires during construction, so the first index is built here.
            setRecipe(new Recipe());
        }


        @Override
        public MutableSingleSelection<V[]> getKeys() {
            return keysSelection;
        }

        // Re-indexes the rows of the selected ids, or all rows while none are selected, by their
        // time values, in source row order
        private final class Recipe implements ReIndexRecipe<Long, C> {
            @Override
            public final UniqueIndex<Long> buildRowIndex() {
                List<Long> list = new ArrayList<Long>();
                TIntArrayList sourceRows = Lists.createTIntArrayList();
                // The selected values are wrapped in a MultiKey and compared with each row's key
                // over ids, so they must be given in the same order as the id columns; while the
                // selection is inactive, every row is kept.
                MultiKey selectedKey = keysSelection.isActive() ? new MultiKey(keysSelection.getSelected()) : null;
                for (R r : DefaultDynamic.this.dataFrame.rows()) {
                    if (selectedKey != null && !selectedKey.equals(Aggregate.rowKey(DefaultDynamic.this.dataFrame, r, ids))) {
                        continue;
                    }
                    sourceRows.add(DefaultDynamic.this.dataFrame.getRowIndex().getAddress(r));
                    // The row's time becomes its key, cast to Long as in the static view.
                    list.add((Long) DefaultDynamic.this.dataFrame.getValueAt(r, TimeSeriesDataFrames.this.time));
                }
                // As in the static recipe, source addresses line up one-to-one with the time keys.
                DefaultDynamic.this.sourceRows = sourceRows;
                return new DefaultUniqueIndex<Long>(list);
            }

            @Override
            public final UniqueIndex<C> buildColumnIndex() {
                return DefaultDynamic.this.dataFrame.getColumnIndex();
            }
        }
    }

    /**
     * View keyed by time whose rows can be narrowed to one entity through getKeys.
     */
    public interface Dynamic<R, C, V> extends DataFrame<R, C, V> {
        public MutableSingleSelection<V[]> getKeys();
    }
}
