/*
 * Checks the fixed-length byte conversions of Common on small inputs, one assertion per case.
 */
package anylink.common.object;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommonBytesTest {

    @Test
    public void strToBytesTrimsPadsTruncatesAndEndsWithNul() {
        // Blanks are trimmed before padding, so " AB " becomes AB followed by two zero bytes.
        assertArrayEquals(new byte[] { 'A', 'B', 0, 0 }, Common.strToBytes(" AB ", 4));
        assertArrayEquals(new byte[] { 'A', 'B', 'C' }, Common.strToBytes("ABCD", 3));
        // With the flag, the last byte is kept for a zero, so only ABC of ABCD fits in four bytes.
        assertArrayEquals(new byte[] { 'A', 'B', 'C', 0 }, Common.strToBytes("ABCD", 4, true));
        assertArrayEquals(new byte[] { ' ', 'A', 0 }, Common.strToBytesWithNoTrim(" A", 3));
        assertArrayEquals(new byte[3], Common.strToBytes(null, 3));
        assertNull(Common.strToBytes("A", 0));
        assertEquals("AB", Common.bytesToStr(new byte[] { 'A', 'B', 0, 'C' }));
        // 258 is 1*256+2, written as four bytes with the high byte first.
        assertArrayEquals(new byte[] { 0, 0, 1, 2 }, Common.intToBytes(258));
    }
}
