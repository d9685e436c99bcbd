package anylink.common.converter;

import static org.junit.Assert.assertEquals;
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
 * The COBOL job: ComParser main on cust.cpy writes a fixed-length ALF under AL_STUDIO_HOME.
 */
public class CopybookConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsCopybookIntoAlf() throws Exception {
        File alfDir = tmp.newFolder("files", "local", "alf");
        System.setProperty("AL_STUDIO_HOME", tmp.getRoot().getPath());
        System.setIn(new ByteArrayInputStream("\n".getBytes())); // main waits for Enter at the end
        String copybook = new File(getClass().getResource("cust.cpy").toURI()).getPath();
        ComParser.main(new String[] { "ComParser", copybook });

        // main never sets an output file name, so the file is called "null"
        List<String> lines = Files.readAllLines(new File(alfDir, "null").toPath());
        assertEquals("type=fixed_length", lines.get(3));
        assertTrue(lines.get(5).startsWith("CUST_REC,") && lines.get(5).endsWith(",array-S,0,0,,false,0,,"));
        assertTrue(lines.get(7).startsWith("CUST_REC*.CUST_ID,") && lines.get(7).endsWith(",char,10,0,,false,0,,"));
        assertTrue(lines.get(8).startsWith("CUST_REC*.BALANCE,") && lines.get(8).contains(",numeric,"));
        assertTrue(lines.get(9).startsWith("CUST_REC*.PHONES,") && lines.get(9).endsWith(",array-S,0,3,,false,0,,"));
        assertTrue(lines.get(11).startsWith("CUST_REC*.PHONES*.PHONE_NO,") && lines.get(11).endsWith(",char,12,0,,false,0,,"));
        assertEquals(16, lines.size());
    }
}
