/*
 * Checks that ExpressionAnalyzer reports an expression as dependent only when it names a column,
 * and returns those column names as a set.
 */
package prefuse.data.expression;

import org.junit.Test;
import prefuse.data.expression.parser.ExpressionParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ExpressionAnalyzerTest {

    @Test
    public void findsTheColumnsAnExpressionDependsOn() {
        Expression columns = ExpressionParser.parse("a + b * 2");
        assertTrue(ExpressionAnalyzer.hasDependency(columns));
        // The literal 2 adds nothing, so only a and b come back.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), ExpressionAnalyzer.getReferencedColumns(columns));

        Expression constants = ExpressionParser.parse("1 + 2");
        assertFalse(ExpressionAnalyzer.hasDependency(constants));
        // An expression made only of constants gives an empty set.
        assertEquals(Collections.emptySet(), ExpressionAnalyzer.getReferencedColumns(constants));
    }
}
