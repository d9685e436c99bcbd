/*
 * Converts between printable single-byte ASCII and two-byte full-width codes. Space maps to
 * 0xA1A1, tilde to 0xA2A6, and every other character is offset by 0xA380. Each conversion returns
 * false at the first invalid input and leaves the target partly written.
 */
package anylink.common.util;

import anylink.common.object.Common;

/**
 * 半角文本和全角文本互相转换的类
*/

public class CharEmChecker {

    /**
     * The target needs 2 * len bytes. For example, '!' (0x21) plus 0xA380 gives 0xA3A1, which is
     * stored as the two bytes from Common.shortToBytes.
     */
    public static boolean _conv_to_em(int len, byte[] source, byte[] target) {

        int j = 0;
        for (int i = 0; i < len; i++) {
            byte half = source[i];

            if (half < 0x20 || half > 0x7e) {
                return false;
            }

            short full = 0;

            if (half == 32) {
                full = (short) 0xa1a1;
            } else if (half == 126) {
                full = (short) 0xa2a6;
            } else {
                full = (short) ((short) half + (short) 0xa380);
            }

            byte[] shortBytes = Common.shortToBytes(full);
            System.arraycopy(shortBytes, 0, target, j, shortBytes.length);
            j += 2;
        }

        return true;
    }

    /**
     * len counts source bytes, which are read in pairs, and the target gets one byte per pair;
     * 0xA3A1 minus 0xA380 gives back 0x21, '!'.
     */
    public static boolean _conv_to_en(int len, byte[] source, byte[] target) {
        int j = 0;
        for (int i = 0; i < len; i += 2) {
            short full = Common.bytesToShort(source, i);
            // Because the comparison is signed, only codes from 0xA1A1 to 0xFDFE pass.
            if (full <= (short) 0xa1a0 || full >= (short) 0xfdff) {
                return false;
            }

            char half = 0;

            if (full == (short) 0xa1a1) {
                half = ' ';
            } else if (full == (short) 0xa2a6) {
                half = '~';
            } else {
                half = (char) ((char) full - (char) 0xa380);
            }

            target[j] = (byte) half;

            j++;
        }

        return true;
    }

    /**
     * Returns true when every pair in the first len bytes falls in that same accepted range.
     */
    public static boolean ischarem(int len, byte[] source) {
        for (int i = 0; i < len; i += 2) {
            short full = Common.bytesToShort(source, i);
            if (full <= (short) 0xa1a0 || full >= (short) 0xfdff) {
                return false;
            }
        }

        return true;
    }

    public static void main(String[] args) {
        boolean checkEm = CharEmChecker.ischarem(4, "2222".getBytes());
        System.out.println(checkEm);
    }

}
