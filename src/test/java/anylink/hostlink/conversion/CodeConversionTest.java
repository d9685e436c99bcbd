/*
 * Tests for converting Korean text between EUC-KR bytes and IBM host bytes. They go through
 * CodeConversion, the Unix and Host conversion classes, IBMHostCodeConversion's code tables and
 * CommonConversionUtil, and compare each result with the JDK's x-IBM833, x-IBM933 and x-IBM834
 * charsets. Mixed output (TYPE_CHAR) wraps double-byte runs in shift-out 0x0E and shift-in 0x0F.
 * The Korean types give pure double-byte output, with ASCII widened to full-width. The tests share
 * no state.
 */
package anylink.hostlink.conversion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyObjectProperty;
import anylink.common.util.CommonConversionUtil;
import anylink.common.util.ConversionUtil;

/**
 * ASCII (EUC-KR) <-> EBCDIC (IBM 933) through CodeConversion, checked against the JDK charsets.
 */
public class CodeConversionTest {

    @Test
    public void singleBytesRoundTripAsIbm833() throws Exception {
        byte[] ascii = new byte[128];
        // Codes 0 to 127 cover every 7-bit ASCII value, so the single-byte table is checked over
        // its whole range.
        for (int i = 0; i < ascii.length; i++) ascii[i] = (byte) i;
        byte[] ebcdic = UnixCodeConversion.SingleByteConversion(ascii);
        assertArrayEquals(new String(ascii, "US-ASCII").getBytes("x-IBM833"), ebcdic);
        // Converting back must restore all 128 original bytes, so both directions of the table
        // agree.
        assertArrayEquals(ascii, HostCodeConversion.SingleByteConversion(ebcdic));
    }

    @Test
    public void unixMainPrintsTheHostLengthOfEucKrText() throws Exception {
        assertArrayEquals("가나다라".getBytes("x-IBM933"), UnixCodeConversion.CharConversion("가나다라".getBytes("EUC-KR")));
        // Runs UnixCodeConversion's main in a separate JVM with the same classpath and EUC-KR as
        // the default encoding. Stderr is merged into the output, so any stack trace makes the
        // equality fail.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Dfile.encoding=EUC-KR",
                "-cp", System.getProperty("java.class.path"), UnixCodeConversion.class.getName()).redirectErrorStream(true).start();
        // Four syllables take a shift-out, 8 double bytes and a shift-in on the host, so the
        // expected line is "length = 10".
        assertEquals("length = " + "가나다라".getBytes("x-IBM933").length, new String(p.getInputStream().readAllBytes()).trim());
    }

    @Test
    public void mixedTextGetsShiftOutAndShiftIn() throws Exception {
        // full-width A-Z/0-9 (IBM 0x42C1..0x42F9) and Greek (0x4661..0x4698) come back too
        String text = "AB 가나[x] ㄱ ＡＺ０９｛￦ ΑΩαω";
        byte[] host = CodeConversion.conversion(CodeConversion.ASCII_TO_EBCDIC, text.getBytes("EUC-KR"), CodeConversion.TYPE_CHAR);
        assertArrayEquals(text.getBytes("x-IBM933"), host);
        // "AB " fills host bytes 0 to 2 as single bytes, so index 3 must be the shift-out before
        // 가.
        assertEquals(0x0e, host[3]);
        byte[] back = CodeConversion.conversion(CodeConversion.EBCDIC_TO_ASCII, host, CodeConversion.TYPE_CHAR);
        assertEquals(text, new String(back, "EUC-KR"));
    }

    @Test
    public void paddingCountsBytes() throws Exception {
        // The length 12 counts EUC-KR bytes: 7 bytes of text plus five spaces. The host result is
        // longer because of the added shift-out and shift-in.
        byte[] right = CodeConversion.RPAD("가나 AB", 12, CodeConversion.ASCII_TO_EBCDIC, CodeConversion.TYPE_CHAR);
        assertArrayEquals("가나 AB     ".getBytes("x-IBM933"), right);
        assertEquals("가나 AB     ", new String(CodeConversion.conversion(CodeConversion.EBCDIC_TO_ASCII, right, CodeConversion.TYPE_CHAR), "EUC-KR"));
        // "가1" is 3 EUC-KR bytes, so three '0' bytes are added on the left to reach 6.
        assertArrayEquals("000가1".getBytes("x-IBM933"), CodeConversion.LPAD("가1", 6, CodeConversion.ASCII_TO_EBCDIC, CodeConversion.TYPE_CHAR));
        // "가a" plus two spaces makes 5 source bytes, and each of the three single bytes is widened
        // to a double byte.
        assertArrayEquals("가ａ　　".getBytes("x-IBM834"), CodeConversion.RPAD("가a", 5, CodeConversion.ASCII_TO_EBCDIC, CodeConversion.TYPE_KOREAN));
        // Header pads with spaces on the left to 6 EUC-KR bytes and does no host conversion.
        assertArrayEquals("  가나".getBytes("EUC-KR"), CodeConversion.Header("가나", 6));
        // a numeric field written from text: zeros on the left
        AnyObject obj = new AnyObject();
        obj._setProperty(new AnyObjectProperty());
        obj._getProperty().setSourceCode(0);
        byte[] field = new byte[5];
        ConversionUtil.arraycopy2(obj, "12", 0, field, 0, 5);
        assertEquals("00012", new String(field, "EUC-KR"));
    }

    @Test
    public void commonConversionUtilRoundTrips() throws Exception {
        String text = "AB 가나 12";
        byte[] host = CommonConversionUtil.asc2ebc(text.getBytes("EUC-KR"), 0);
        assertArrayEquals(text.getBytes("x-IBM933"), host);
        assertEquals(text, new String(CommonConversionUtil.ebc2asc(host, 0), "EUC-KR"));
        // type 2: double bytes only, ASCII widened on the way out and narrowed on the way back
        byte[] korean = CommonConversionUtil.asc2ebc(text.getBytes("EUC-KR"), 2);
        // All 8 characters become double bytes, giving 16 host bytes with no shift codes.
        assertArrayEquals("ＡＢ　가나　１２".getBytes("x-IBM834"), korean);
        assertEquals(text, new String(CommonConversionUtil.ebc2asc(korean, 2), "EUC-KR"));
        // type 4 (KOS) into a 6-byte field: shift-out, both double bytes, shift-in
        byte[] kos = CommonConversionUtil.outputArrayCopy(0, 1, "가나".getBytes("EUC-KR"), 6, 4);
        assertArrayEquals("가나".getBytes("x-IBM933"), kos); // 0E, 4 bytes, 0F
        // half of a Korean character cannot be converted: an error, not an empty field
        assertThrows(RuntimeException.class, () -> CommonConversionUtil.asc2ebc(Arrays.copyOf("가".getBytes("EUC-KR"), 1), 0));
    }

    @Test
    public void allKsCodesRoundTripAsIbm834() throws Exception {
        // KS symbol rows A1-AC and the 2,350 Hangul; the Hangul filler 0xA4D4 comes back as a space
        CharsetEncoder ibm834 = Charset.forName("x-IBM834").newEncoder();
        // Rows A1 to C8 times cells A1 to FE is 3,760 pairs. Pairs that don't decode or can't be
        // encoded in IBM 834 are skipped.
        for (int hi = 0xa1; hi <= 0xc8; hi++) {
            for (int lo = 0xa1; lo <= 0xfe; lo++) {
                String s = new String(new byte[] { (byte) hi, (byte) lo }, "EUC-KR");
                if (hi == 0xa4 && lo == 0xd4 || s.charAt(0) == '\ufffd' || !ibm834.canEncode(s))
                    continue;
                byte[] ibm = s.getBytes("x-IBM834");
                // The two bytes are packed into one code, e.g. 0xB0A1 for 가.
                int mix = IBMHostCodeConversion.comToMix(hi << 8 | lo);
                // The character is passed as the assertion message, so a failure names the code
                // that broke.
                assertEquals(s, (ibm[0] & 0xff) << 8 | (ibm[1] & 0xff), mix);
                assertEquals(s, hi << 8 | lo, IBMHostCodeConversion.mixToCom(mix));
            }
        }
    }

    @Test
    public void codesOutsideTheTablesBecomeSpaces() throws Exception {
        // These KS codes have no table entry, and each maps to 0x4040, the double-byte space.
        for (int ks : new int[] { 0xa8a5, 0xa8a7, 0xa8b0 })
            assertEquals(0x4040, IBMHostCodeConversion.comToMix(ks));
        // vowel code 8 (not in ibm_v), initial code 1 (fill): a DBCS space, not an exception
        assertEquals(0xa1a1, IBMHostCodeConversion.mixToCom(0x8901));
        assertEquals(0xa1a1, IBMHostCodeConversion.mixToCom(0x8462));
        // Sweeps every value from 0x4040 to 0xFEFE and passes only if none of them throws.
        for (int v = 0x4040; v <= 0xfefe; v++)
            IBMHostCodeConversion.mixToCom(v);
        // Shift-out, the unmapped code 0x8901, 가 as 0x8861, shift-in, then 'A' as 0xC1.
        byte[] host = { 0x0e, (byte) 0x89, 0x01, (byte) 0x88, 0x61, 0x0f, (byte) 0xc1 };
        assertEquals("　가A", new String(HostCodeConversion.CharConversion(host), "EUC-KR"));
    }

    @Test
    public void koreanTypeWidensAsciiToDoubleBytes() throws Exception {
        byte[] host = CodeConversion.conversion(CodeConversion.ASCII_TO_EBCDIC, "a 가".getBytes("EUC-KR"), CodeConversion.TYPE_KOREAN);
        assertArrayEquals("ａ　가".getBytes("x-IBM834"), host);
        assertEquals("a 가", new String(CodeConversion.conversion(CodeConversion.EBCDIC_TO_ASCII, host, CodeConversion.TYPE_KOREAN), "EUC-KR"));
        // For this input, TYPE_KOREAN_SPACE must give exactly the same bytes as TYPE_KOREAN.
        byte[] spaced = CodeConversion.conversion(CodeConversion.ASCII_TO_EBCDIC, "a 가".getBytes("EUC-KR"), CodeConversion.TYPE_KOREAN_SPACE);
        assertArrayEquals(host, spaced);
    }
}
