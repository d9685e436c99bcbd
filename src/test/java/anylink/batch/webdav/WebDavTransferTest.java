/*
 * Runs the batch WebDAV sender and receiver against a local WebDavServer rooted in a class-wide
 * temporary folder. Each transfer is given the Recorder class by name, and Recorder appends one
 * line per callback to a static list. That list is cleared before each test and compared at the
 * end. The first test PUTs two files, checking how $DATE tokens in the directory and file names
 * resolve, and then GETs them back. The second test covers a GET of a missing file (404) and a PUT
 * with a wrong password (401).
 */
package anylink.batch.webdav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anylink.batch.BatchResultCallback;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webdav.server.WebDavServer;

/** The batch WebDAV styles (54 PUT, 56 GET) against the local WebDAV server, user name / pwd. */
public class WebDavTransferTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started once before all tests and stopped after them, so both tests share its remote folder.
     */
    static WebDavServer server;

    /**
     * The server's root directory; files that the sender PUTs appear here under their resolved
     * names.
     */
    static File remote;

    /**
     * The value that $DATE(yyyyMMdd) is expected to expand to.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /**
     * Passed as the context argument of every transfer; Recorder casts it back to bytes and
     * appends it to its line.
     */
    static final byte[] HEADER = "BATCH HEADER".getBytes();

    public static class Recorder implements BatchResultCallback {
        /**
         * Static because the transfers create the callback from its class name, so the test never
         * holds the instance that records.
         */
        static final List<String> calls = new ArrayList<>();

        public void handleResult(Object context, String dir, String[] batchfile, boolean success) {
            // Only the last segment of the directory is recorded, so the line does not depend on
            // the temporary root path.
            calls.add("result " + success + " " + new File(dir).getName() + " " + String.join(",", batchfile) + " "
                    + new String((byte[]) context));
        }

        public void handleError(Object context, String dir, String[] batchfile, Throwable e) {
            calls.add("error " + String.join(",", batchfile) + " " + e.getMessage());
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        remote = tmp.newFolder("remote");
        // Created on port 0, and the tests reach it only through server.url(). The user "name"
        // with password "pwd" is what the transfers must present.
        server = new WebDavServer(remote, 0, "name", "pwd");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void clearCalls() {
        Recorder.calls.clear();
    }

    @Test
    public void putsTwoFilesAndGetsThemBack() throws Exception {
        // "mm" and "DD" outside $DATE(...) stay as they are; the tokens become today
        File send = new File(tmp.getRoot(), "comm/DD/" + TODAY);
        // The local folder literally contains "DD" and today's date, matching the directory string
        // below once its token is expanded.
        send.mkdirs();
        Files.write(new File(send, "A_" + TODAY + ".dat").toPath(), "first file".getBytes());
        Files.write(new File(send, "B.dat").toPath(), "second".getBytes());
        String dir = tmp.getRoot() + "/comm/DD/$DATE(yyyyMMdd)";

        // The file name's token uses other letter case, yet it must still give today's yyyyMMdd
        // date, as the remote A_<today>.dat file checked below shows.
        assertTrue(WebDavSender.sendFiles(server.url(), "name", "pwd", dir, new String[] { "A_$DATE(YYYYmmDD).dat", "B.dat" },
                "F01", TODAY, "L03", 0, Recorder.class.getName(), HEADER));
        assertEquals("first file", Files.readString(new File(remote, "A_" + TODAY + ".dat").toPath()));
        assertEquals("second", Files.readString(new File(remote, "B.dat").toPath()));

        File recv = new File(tmp.getRoot(), "recv");
        // recv is not created beforehand, so receiveFiles must create it before writing the
        // fetched files.
        assertTrue(WebDavReceiver.receiveFiles(server.url(), "name", "pwd", recv.getPath(),
                new String[] { "A_" + TODAY + ".dat", "B.dat" }, "F01", TODAY, "L03", 0, Recorder.class.getName(), HEADER));
        assertEquals("first file", Files.readString(new File(recv, "A_" + TODAY + ".dat").toPath()));
        assertEquals("second", Files.readString(new File(recv, "B.dat").toPath()));

        String files = "A_" + TODAY + ".dat,B.dat BATCH HEADER";
        // One result callback per transfer, not per file, carrying the whole file list. The send
        // line shows the expanded directory's last segment, which is today's date.
        assertEquals(List.of("result true " + TODAY + " " + files, "result true recv " + files), Recorder.calls);
    }

    @Test
    public void missingRemoteFileOrWrongPasswordEndsInTheErrorCallback() throws Exception {
        File local = tmp.newFolder("local");
        Files.write(new File(local, "C.dat").toPath(), "c".getBytes());

        // The missing file makes the receive return false and leaves no local file behind.
        assertFalse(WebDavReceiver.receiveFiles(server.url(), "name", "pwd", local.getPath(), new String[] { "missing.dat" },
                "F01", TODAY, "L03", 0, Recorder.class.getName(), HEADER));
        assertFalse(new File(local, "missing.dat").exists());
        // A wrong password makes the PUT fail, and nothing is written on the server.
        assertFalse(WebDavSender.sendFiles(server.url(), "name", "wrong", local.getPath(), new String[] { "C.dat" },
                "F01", TODAY, "L03", 0, Recorder.class.getName(), HEADER));
        assertFalse(new File(remote, "C.dat").exists());

        // Each failure reaches handleError with the method, the file name and the HTTP status, and
        // no result line is recorded for it.
        assertEquals(List.of("error missing.dat WebDav GET Fail : missing.dat, status code :404",
                "error C.dat WebDav PUT Fail : C.dat, status code :401"), Recorder.calls);
    }
}
