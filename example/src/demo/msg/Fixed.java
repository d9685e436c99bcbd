package demo.msg;

import anylink.common.base.AnyObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A fixed-length text record: fields of fixed widths, left-aligned and blank-padded. The engine
 * fills it from the bytes of a message (unmarshal) and writes it back (marshal).
 */
public abstract class Fixed extends AnyObject {

    private final int[] widths;

    protected final String[] values;

    protected Fixed(int... widths) {
        this.widths = widths;
        // Every field starts as "", so an unset record marshals as all blanks.
        values = new String[widths.length];
        Arrays.fill(values, "");
    }

    public void unmarshal(byte[] src) throws Exception {
        super.unmarshal(src);
        // Null bytes read as empty text, which leaves every field "".
        String text = src == null ? "" : new String(src, StandardCharsets.US_ASCII);
        // Short input makes the fields past its end "", and a cut field keeps what is there. 10
        // bytes into Head give kind (4), tx (6), and resCode "".
        for (int i = 0, off = 0; i < widths.length; off += widths[i++])
            values[i] = off >= text.length() ? "" : text.substring(off, Math.min(text.length(), off + widths[i])).trim();
    }

    public byte[] marshal() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < widths.length; i++)
            text.append(String.format("%-" + widths[i] + "." + widths[i] + "s", values[i] == null ? "" : values[i]));
        // Characters outside US-ASCII are written as '?'.
        return text.toString().getBytes(StandardCharsets.US_ASCII);
    }

    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(values);
    }
}
