/*
 * Gives every column arithmetic that returns a derived column instead of computing values at once.
 * Each call wraps the receiver together with a number or another column and one of five shared
 * operator objects. Values are worked out only when a row is read, so a chain like
 * a.add(b).multiply(2) builds nested wrappers and recomputes through the whole chain on every
 * read. A derived column takes its row count and row objects from the wrapped or left column, its
 * name from the operator's label and its type from the operator, Double in every case here.
 */
package com.daltevex.molap.table;

public abstract class AbstractColumn implements Column {

    /**
     * Each arithmetic method returns a new column around this one and leaves this column as it is;
     * nothing is computed until a value is read.
     */
    public Column add(double value) {
        return new ScalarColumn(this, value, ADD);
    }

    public Column add(Column column) {
        return new ColumnPairColumn(this, column, ADD);
    }

    public Column subtract(double value) {
        return new ScalarColumn(this, value, SUBTRACT);
    }

    public Column substract(Column column) {
        return new ColumnPairColumn(this, column, SUBTRACT);
    }

    public Column multiply(double value) {
        return new ScalarColumn(this, value, MULTIPLY);
    }

    public Column multiply(Column column) {
        return new ColumnPairColumn(this, column, MULTIPLY);
    }

    public Column divide(double value) {
        return new ScalarColumn(this, value, DIVIDE);
    }

    public Column divide(Column column) {
        return new ColumnPairColumn(this, column, DIVIDE);
    }

    public Column pow(double value) {
        return new ScalarColumn(this, value, POW);
    }

    public Column pow(Column column) {
        return new ColumnPairColumn(this, column, POW);
    }

    /**
     * Shared by both kinds of derived column: label builds the derived name, type is the class
     * that is reported, and compute combines one row's value with the operand.
     */
    private interface Operator {
        String label(String name, Object operand);

        Class type();

        Object compute(Object value, Object operand);
    }

    private static abstract class BaseOperator implements Operator {
        private final Class type;

        protected BaseOperator(Class type) {
            this.type = type;
        }

        public final Class type() {
            return this.type;
        }
    }

    /**
     * The five operators are stateless objects that every derived column reuses. Each one reports
     * Double and returns null unless both inputs are non-null Numbers, so a null or text cell
     * comes out as null instead of throwing.
     */
    private final static BaseOperator ADD = new BaseOperator(Double.class) {
        public final String label(String name, Object operand) {
            // The operand is joined into the name, so price.add(2) is named "price+2.0" because
            // the double operand prints with a decimal point.
            return name + "+" + operand;
        }

        public final Object compute(Object value, Object operand) {
            if (value != null && operand != null && (value instanceof Number) && (operand instanceof Number)) {
                return ((Number) value).doubleValue() + ((Number) operand).doubleValue();
            }
            return null;
        }
    };

    private final static BaseOperator SUBTRACT = new BaseOperator(Double.class) {
        public final String label(String name, Object operand) {
            return name + "-" + operand;
        }

        public final Object compute(Object value, Object operand) {
            if (value != null && operand != null && (value instanceof Number) && (operand instanceof Number)) {
                return ((Number) value).doubleValue() - ((Number) operand).doubleValue();
            }
            return null;
        }
    };

    private final static BaseOperator MULTIPLY = new BaseOperator(Double.class) {
        public final String label(String name, Object operand) {
            return name + "*" + operand;
        }

        public final Object compute(Object value, Object operand) {
            if (value != null && operand != null && (value instanceof Number) && (operand instanceof Number)) {
                return ((Number) value).doubleValue() * ((Number) operand).doubleValue();
            }
            return null;
        }
    };


    private final static BaseOperator DIVIDE = new BaseOperator(Double.class) {
        public final String label(String name, Object operand) {
            return name + "/" + operand;
        }

        public final Object compute(Object value, Object operand) {
            if (value != null && operand != null && (value instanceof Number) && (operand instanceof Number)) {
                // This is plain double division, so dividing by zero gives no exception: 1/0
                // yields Infinity and 0/0 yields NaN.
                return ((Number) value).doubleValue() / ((Number) operand).doubleValue();
            }
            return null;
        }
    };


    private final static BaseOperator POW = new BaseOperator(Double.class) {
        public final String label(String name, Object operand) {
            // Uses a function-style name, for example pow(price,qty) for a column operand.
            return "pow(" + name + "," + operand + ")";
        }

        public final Object compute(Object value, Object operand) {
            if (value != null && operand != null && (value instanceof Number) && (operand instanceof Number)) {
                return Math.pow(((Number) value).doubleValue(), ((Number) operand).doubleValue());
            }
            return null;
        }
    };

    /**
     * Combines two columns by row index. The name, row count and row objects come from the left
     * column, and the right column is read at the same index, so it should have at least as many
     * rows.
     */
    private static final class ColumnPairColumn extends AbstractColumn {

        private final Column left;

        private final Column right;

        private final Operator op;

        private ColumnPairColumn(Column left, Column right, Operator op) {
            this.left = left;
            this.right = right;
            this.op = op;
        }

        public final String getName() {
            return op.label(left.getName(), right.getName());
        }

        public final Class getType() {
            return op.type();
        }

        public final int getRowCount() {
            return left.getRowCount();
        }

        public final Row getRow(int row) {
            return left.getRow(row);
        }

        public final Object getValueAt(int row) {
            // Example: with DIVIDE, a left value of 6 and a right value of 4 at the same row give
            // 1.5.
            return op.compute(left.getValueAt(row), right.getValueAt(row));
        }
    }

    /**
     * Combines each value of one column with a fixed operand. The double passed by the public
     * methods is stored boxed as an Object so it can go to Operator.compute.
     */
    private final static class ScalarColumn extends AbstractColumn {

        private final Column sourceColumn;

        private final Object scalarValue;

        private final Operator op;

        private ScalarColumn(Column sourceColumn, Object scalarValue, Operator op) {
            this.sourceColumn = sourceColumn;
            this.scalarValue = scalarValue;
            this.op = op;
        }

        public final String getName() {
            return op.label(sourceColumn.getName(), scalarValue);
        }

        public final Class getType() {
            return op.type();
        }

        public final int getRowCount() {
            return sourceColumn.getRowCount();
        }

        public final Row getRow(int row) {
            return sourceColumn.getRow(row);
        }

        public final Object getValueAt(int row) {
            return op.compute(sourceColumn.getValueAt(row), scalarValue);
        }
    }
}
