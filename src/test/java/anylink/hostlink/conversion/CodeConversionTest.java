package anylink.hostlink.conversion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * ASCII (EUC-KR) <-> EBCDIC (IBM 933) through CodeConversion, checked against the JDK charsets.
 */
public class CodeConversionTest {

    @Test
    public void singleBytesRoundTripAsIbm833() throws Exception {
        byte[] ascii = new byte[128];
        for (int i = 0; i < ascii.length; i++) ascii[i] = (byte) i;
        byte[] ebcdic = UnixCodeConversion.SingleByteConversion(ascii);
        assertArrayEquals(new String(ascii, "US-ASCII").getBytes("x-IBM833"), ebcdic);
        assertArrayEquals(ascii, HostCodeConversion.SingleByteConversion(ebcdic));
    }

    @Test
    public void mixedTextGetsShiftOutAndShiftIn() throws Exception {
        String text = "AB 가나[x] ㄱ";
        byte[] host = CodeConversion.conversion(CodeConversion.ASCII_TO_EBCDIC, text.getBytes("EUC-KR"), CodeConversion.TYPE_CHAR);
        assertArrayEquals(text.getBytes("x-IBM933"), host);
        assertEquals(0x0e, host[3]);
        byte[] back = CodeConversion.conversion(CodeConversion.EBCDIC_TO_ASCII, host, CodeConversion.TYPE_CHAR);
        assertEquals(text, new String(back, "EUC-KR"));
    }

    @Test
    public void allKsHangulRoundTripAsIbm834() throws Exception {
        for (int hi = 0xb0; hi <= 0xc8; hi++) {
            for (int lo = 0xa1; lo <= 0xfe; lo++) {
                byte[] ibm = new String(new byte[] { (byte) hi, (byte) lo }, "EUC-KR").getBytes("x-IBM834");
                int mix = IBMHostCodeConversion.comToMix(hi << 8 | lo);
                assertEquals((ibm[0] & 0xff) << 8 | (ibm[1] & 0xff), mix);
                assertEquals(hi << 8 | lo, IBMHostCodeConversion.mixToCom(mix));
            }
        }
    }

    @Test
    public void koreanTypeWidensAsciiToDoubleBytes() throws Exception {
        byte[] host = CodeConversion.conversion(CodeConversion.ASCII_TO_EBCDIC, "a 가".getBytes("EUC-KR"), CodeConversion.TYPE_KOREAN);
        assertArrayEquals("ａ　가".getBytes("x-IBM834"), host);
        assertEquals("a 가", new String(CodeConversion.conversion(CodeConversion.EBCDIC_TO_ASCII, host, CodeConversion.TYPE_KOREAN), "EUC-KR"));
        byte[] spaced = CodeConversion.conversion(CodeConversion.ASCII_TO_EBCDIC, "a 가".getBytes("EUC-KR"), CodeConversion.TYPE_KOREAN_SPACE);
        assertArrayEquals(host, spaced);
    }
}
