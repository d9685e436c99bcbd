/*
 * Tests Functions.exec: "DATE" formats today with the argument as its pattern, and a name or
 * pattern it cannot use yields null.
 */
package anylink.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class FunctionsTest {

    @Test
    public void dateIsTodayInThePattern() {
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), Functions.exec("DATE", "yyyyMMdd"));
        // The spaces around the pattern are trimmed before it is used, so " yyMM " formats like
        // "yyMM".
        assertEquals(new SimpleDateFormat("yyMM").format(new Date()), Functions.exec("DATE", " yyMM "));
    }

    @Test
    public void unknownNameOrBadPatternLeavesTheTokenAlone() {
        assertNull(Functions.exec("TOTFILE", ""));
        // A pattern that SimpleDateFormat rejects gives null instead of an exception.
        assertNull(Functions.exec("DATE", "yyyyqq"));
    }
}
