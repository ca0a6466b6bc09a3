/*
 * Pluggable distance function between rows of two differently typed frames.
 */
package matching;

/**
 * The caller's distance between a row of the first frame and a row of the second.
 */
public interface Matcher<R1, R2> {
    Double getDistance(R1 r1, R2 r2);
}
