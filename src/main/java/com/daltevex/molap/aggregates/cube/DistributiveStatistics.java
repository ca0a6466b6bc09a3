/*
 * Computes all four figures in one pass over the series index in the constructor. The getters
 * return the stored results, so later changes to the series are not reflected.
 */
package com.daltevex.molap.aggregates.cube;

import com.daltevex.molap.series.Series;

/**
 * Count, sum, minimum and maximum of the numbers in a series; other values are skipped.
 */
public class DistributiveStatistics {
    private int count;
    private double sum;
    /**
     * The infinite starting values make the first number both min and max; with no numbers they
     * stay infinite.
     */
    private double min = Double.POSITIVE_INFINITY;
    private double max = Double.NEGATIVE_INFINITY;

    public DistributiveStatistics(Series series) {
        for (Object key : series.getIndex()) {
            Object value = series.getValue(key);
            if (value instanceof Number) {
                // Integer and other Number types are widened to double before they are summed.
                double number = ((Number) value).doubleValue();
                count++;
                sum += number;
                min = Math.min(min, number);
                max = Math.max(max, number);
            }
        }
    }

    public int getCount() {
        return count;
    }

    public double getSum() {
        return sum;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }
}
