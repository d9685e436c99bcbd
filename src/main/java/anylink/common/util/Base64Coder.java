package anylink.common.util;

import java.util.Base64;

/**
 * Base64 encoding of bytes to characters and back.
 */
public class Base64Coder {

    public static char[] encode(byte[] in) {
        return Base64.getEncoder().encodeToString(in).toCharArray();
    }

    public static byte[] decode(String s) {
        // The MIME decoder skips line breaks, so wrapped input decodes. encode writes a single
        // unwrapped line.
        return Base64.getMimeDecoder().decode(s);
    }
}
