/*
 * Runs ComParser.main on the sample COBOL copybook and checks the cust.alf it writes under
 * files/local/alf in a temporary AL_STUDIO_HOME. It first runs with no arguments, then with -l,
 * for auto legending. The assertions pick lines by fixed index. They cover the file type, the
 * record group written as array-S, how clauses such as signed packed decimals turn into length,
 * sign and scale columns, that a REDEFINES group replaces the field it redefines, and a repeated
 * group.
 */
package anylink.common.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anylink.common.converter.comm.ComParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The COBOL job: ComParser main with auto legending on example/converters/cobol/cust.cpy writes
 * cust.alf under AL_STUDIO_HOME.
 */
public class CopybookConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsCopybookIntoAlf() throws Exception {
        // The output folder is created at the path the converter writes to, under the root that
        // becomes AL_STUDIO_HOME.
        File alfDir = tmp.newFolder("files", "local", "alf");
        // A JVM-wide property that is not cleared afterwards, so later tests in the same JVM see
        // it.
        System.setProperty("AL_STUDIO_HOME", tmp.getRoot().getPath());
        // With an empty stream, the final wait for Enter reads end of input at once instead of
        // blocking the test.
        System.setIn(new ByteArrayInputStream(new byte[0])); // main waits for Enter at the end
        ComParser.main(new String[0]); // no copybook: the usage text only
        ComParser.main(new String[] { "-l", "example/converters/cobol/cust.cpy" });

        List<String> lines = Files.readAllLines(new File(alfDir, "cust.alf").toPath());
        assertEquals("type=fixed_length", lines.get(3));
        assertEquals("CUST_REC,customer record of the host,array-S,0,0,,false,0,,", lines.get(5));
        assertEquals("CUST_REC*.CUST_ID,customer number,char,10,0,,false,0,,", lines.get(7));
        assertEquals("CUST_REC*.CUST_NAME,,char,20,0,,false,0,,", lines.get(8));
        // The S sign gives true in the seventh column, and V99 gives scale 2 in the eighth,
        // against false and 0 for POINTS.
        assertEquals("CUST_REC*.BALANCE,balance (packed decimal),numeric,9,0,,true,2,,", lines.get(9)); // S9(7)V99 COMP-3
        assertEquals("CUST_REC*.POINTS,,numeric,5,0,,false,0,,", lines.get(10)); // 9(4) COMP-3: 3 bytes, 5 digits
        assertEquals("CUST_REC*.OPEN_DATE_R*.OPEN_YYYY,,numeric,4,0,,false,0,,", lines.get(13)); // REDEFINES OPEN-DATE
        // The group is written as array-S with 3 in the column where CUST_REC has 0.
        assertEquals("CUST_REC*.PHONES,phone numbers,array-S,0,3,,false,0,,", lines.get(17));
        assertEquals("CUST_REC*.PHONES*.PHONE_NO,,char,12,0,,false,0,,", lines.get(20));
        assertTrue(lines.stream().noneMatch(l -> l.startsWith("CUST_REC*.OPEN_DATE,")));
        // No NUL character may appear anywhere in the written file.
        assertFalse(String.join("\n", lines).contains("\0"));
        assertEquals(25, lines.size());
    }
}
