package prefuse.data.expression;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility class that provides methods for expression analysis. This includes
 * methods for determining if an expression depends on column values, or for
 * determining which columns an expression references.
 * 
 */
public class ExpressionAnalyzer {

    /**
     * Returns true if the value of the given expression depends on the value of
     * a column, and thus, a new value should be computed whenever changes
     * occur.
     * 
     * @param expr
     *            the expression to examine
     * @return true if changes for a given row should cause the expression
     *         value to be computed on that row again, false otherwise
     */
    public static boolean hasDependency(Expression expr) {
        // Without name collection the visitor only counts column references.
        ColumnVisitor visitor = new ColumnVisitor(false);
        expr.visit(visitor);
        // Any column reference anywhere in the tree counts; an expression of constants alone gives
        // false.
        return (visitor.getCount() > 0);
    }

    /**
     * Collects the names of all columns referenced by expressions of type
     * <code>ColumnExpression</code> within this expression. The returned set
     * may contain a null entry if a <code>ColumnExpression</code> without a
     * column name was used in an expression.
     * 
     * @param expr
     *            the expression to examine
     * @return a set of the column names used by this expression.
     */
    public static Set getReferencedColumns(Expression expr) {
        ColumnVisitor visitor = new ColumnVisitor(true);
        expr.visit(visitor);
        // With no references this is the shared immutable empty set, so adding to it throws.
        return visitor.getColumnNames();
    }

    /**
     * Expression visitor for determining whether an expression depends on
     * columns or for collecting the names of all referenced columns.
     */
    private static final class ColumnVisitor implements ExpressionVisitor {
        private boolean collectNames;
        private int count;
        /**
         * Created only on the first named reference, so column-free expressions allocate nothing.
         */
        private HashSet columnNames;

        public ColumnVisitor(boolean collectNames) {
            this.collectNames = collectNames;
        }

        public final int getCount() {
            return this.count;
        }

        public final Set getColumnNames() {
            return (this.columnNames == null ? Collections.EMPTY_SET
                    : this.columnNames);
        }

        public final void visitExpression(Expression expr) {
            if (expr instanceof ColumnExpression) {
                // Counted on every visit, so a column used twice counts twice but appears once in
                // the name set.
                ++count;
                if (collectNames) {
                    String columnName = ((ColumnExpression) expr).getColumnName();
                    if (columnNames == null) {
                        columnNames = new HashSet();
                    }
                    // A null column name is stored as a null entry.
                    columnNames.add(columnName);
                }
            }
        }

        /**
         * Depth changes do not matter for counting or collecting.
         */
        public final void up() { /* do nothing */
        }

        public final void down() { /* do nothing */
        }
    } // end of class ColumnVisitor
}
