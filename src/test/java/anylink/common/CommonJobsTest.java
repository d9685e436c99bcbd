/*
 * Runs the main methods of several common utilities, and of the engine's Version class, and checks
 * what they print. Output is caught by swapping System.out for a buffer around each call.
 * CipherUtil and CommonMessages are also called directly, to check an encrypt and decrypt round
 * trip and the value returned for an unknown key.
 */
package anylink.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import anylink.common.util.CharEmChecker;
import anylink.common.util.CipherUtil;
import anylink.common.util.StringUtil;
import anylink.engine.Version;

/** The mains of the common layer, run as a user runs them from the README. */
public class CommonJobsTest {

    interface Main {
        void run() throws Exception;
    }

    /**
     * Returns everything main printed. The old stream is restored in finally, so a throwing main
     * cannot leave later tests writing into this buffer.
     */
    private static String out(Main main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }

    @Test
    public void versionPrintsTheEngineVersion() throws Exception {
        assertTrue(out(() -> Version.main(new String[0])).startsWith("AnyLink Engine v"));
    }

    @Test
    public void stringUtilTrimsTheRight() throws Exception {
        assertEquals("[  aaa ll]", out(() -> StringUtil.main(new String[0])).trim());
    }

    @Test
    public void charEmCheckerFindsNoDoubleByteCharacter() throws Exception {
        assertEquals("false", out(() -> CharEmChecker.main(new String[0])).trim());
    }

    @Test
    public void cipherUtilDecryptsWhatItEncrypted() throws Exception {
        // \R matches any line-break sequence, so the line indices hold whatever line ending the
        // platform prints.
        String[] lines = out(() -> CipherUtil.main(new String[0])).split("\\R");
        assertEquals("df", lines[1]);
        assertEquals("true", lines[2]);
        // Independently of main, a value encrypted to Base64 must decrypt back to the same text.
        assertEquals("df", CipherUtil.getDecryptedString(CipherUtil.getDESEncryptedBase64String("df")));
    }

    @Test
    public void commonMessagesPrintsTheBundleWithReferencesResolved() throws Exception {
        String printed = out(() -> CommonMessages.main(new String[0]));
        assertTrue(printed.contains("key[label.ok] value["));
        // No unresolved "{#" reference may remain in any printed value.
        assertTrue(!printed.contains("{#"));
        // An unknown key returns the key wrapped in exclamation marks instead of null or an
        // exception.
        assertEquals("!no.such.key!", CommonMessages.getString("no.such.key"));
    }
}
