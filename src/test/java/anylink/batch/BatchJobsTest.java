package anylink.batch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import anylink.batch.banca.BancaBatchHeader;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.BatchApplication;
import anylink.common.object.BatchCache;
import anylink.common.object.BatchFile;
import anylink.common.object.CacheArrayList;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.TmaxHeader;
import anylink.common.object.URL;
import anylink.common.util.DbUtil;
import anylink.engine.Engine;
import ebxml.server.EBXmlBatchServer;
import webdav.server.WebDavServer;

/**
 * Batch requests (msgtype 104) run as AnyLinkTmaxServlet runs them, a new AnyLinkBatchRunnable on a
 * thread of its own, in the booted engine: the batch applications and files of stubs/records (BT52
 * SOAP, BT53 ebXML, BT54 WebDAV PUT, BT56 WebDAV GET), each with a Group (batch folder) and a URL
 * row made here; the ALBATSTAT rows in the database, the ALSCHCOM reports at the server stand-in.
 */
public class BatchJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    static WebDavServer webdav;

    static EBXmlBatchServer ebxml;

    static File remote, soapDir, ebxmlDir;

    /** The result callback (BatchApplication.split_svc) of every batch here. */
    public static class Recorder implements BatchResultCallback {
        static final List<String> calls = new CopyOnWriteArrayList<>();

        public void handleResult(Object context, String dir, String[] batchfile, boolean success) {
            calls.add("result " + success + " " + names(batchfile));
        }

        public void handleError(Object context, String dir, String[] batchfile, Throwable e) {
            calls.add("error " + names(batchfile) + " " + e.getMessage());
        }

        static String names(String[] files) {
            return Arrays.stream(files).map(f -> new File(f).getName()).collect(Collectors.joining(","));
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Engine.start();
        webdav = new WebDavServer(remote = tmp.newFolder("webdav"), 0, "name", "pwd");
        ebxml = new EBXmlBatchServer(ebxmlDir = tmp.newFolder("ebxml"), 0);
        System.setProperty("eb.interop.soapbatch.dir", (soapDir = tmp.newFolder("soapbatch")).getPath());
        System.setProperty("ebxml.msh.url.BT53CPA", ebxml.url());
        configure("BT52", Engine.url("/soap"), "soapaction=urn:batch");
        configure("BT53", "http://unused", "");
        configure("BT54", webdav.url(), "");
        configure("BT56", webdav.url(), "");
        try (Connection c = DbUtil.getConnection()) {
            c.createStatement().executeUpdate("DELETE FROM ALBATSTAT WHERE APPL_CODE LIKE 'BT5%'");
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        ebxml.stop();
        webdav.stop();
        Engine.stop();
    }

    @Before
    public void clear() {
        Recorder.calls.clear();
        Engine.admin.schcoms.clear();
    }

    @Test
    public void webDavPutsTwoFilesGetsThemBackAndAMissingFileFails() throws Exception {
        File put = local("BT54");
        Files.writeString(new File(put, "N09ABFDL_20260101").toPath(), "first file");
        Files.writeString(new File(put, "N09ABFDM_260101.dat").toPath(), "second file");
        run("BT54", "20260101", "F01", "F02");
        assertEquals("first file", Files.readString(new File(remote, "N09ABFDL_20260101").toPath()));
        assertEquals("second file", Files.readString(new File(remote, "N09ABFDM_260101.dat").toPath()));

        run("BT56", "20260101", "F01", "F02");
        assertEquals("first file", Files.readString(new File(local("BT56"), "N09ABFDL_20260101").toPath()));
        assertEquals("second file", Files.readString(new File(local("BT56"), "N09ABFDM_260101.dat").toPath()));

        // no file of 2 January: the first GET fails and ends the batch
        run("BT56", "20260102", "F01", "F02");

        // a ')' before $DATE(...) and a pattern of the file's own
        BatchFile odd = new BatchFile(BatchCache.getBatchFile("BNK1", "BT54", "F01").getBytes());
        odd.setFile_code("F09");
        odd.setFile_name("A)B_$DATE(yyMMdd).dat");
        BatchCache.batchFileHashtable.put("BNK1:BT54:1:F09", odd);
        Files.writeString(new File(put, "A)B_260101.dat").toPath(), "odd");
        run("BT54", "20260101", "F09");
        assertEquals("odd", Files.readString(new File(remote, "A)B_260101.dat").toPath()));

        assertEquals(List.of("result true N09ABFDL_20260101", "result true N09ABFDM_260101.dat",
                "result true N09ABFDL_20260101", "result true N09ABFDM_260101.dat",
                "error N09ABFDL_20260102 WebDav GET Fail : N09ABFDL_20260102, status code :404",
                "result true A)B_260101.dat"), Recorder.calls);
        assertEquals(List.of("1 F01 9 2 2 " + TODAY + " 0 N09ABFDL_20260101", "1 F02 9 2 2 " + TODAY + " 0 N09ABFDM_260101.dat",
                "1 F09 9 1 2 " + TODAY + " 0 A)B_260101.dat"), rows("BT54"));
        assertEquals(List.of("2 F01 9 2 1 " + TODAY + " 0 N09ABFDL_20260101", "2 F02 9 2 1 " + TODAY + " 0 N09ABFDM_260101.dat",
                "2 F01 X 2 1 " + TODAY + " 1 N09ABFDL_20260102"), rows("BT56"));
        assertEquals(List.of("BT54 0", "BT56 0", "BT56 1", "BT54 0"), reports());
    }

    @Test
    public void soapSendsTwoFilesToTheEngine() throws Exception {
        File send = local("BT52");
        Files.writeString(new File(send, "S01_" + TODAY + ".dat").toPath(), "soap file");
        Files.writeString(new File(send, "S02_" + TODAY + ".dat").toPath(), "0123456789ABCDEFGHIJ0123456789abcdefghij");
        run("BT52", "", "F01", "F02"); // no transaction date: today

        assertEquals("soap file", Files.readString(new File(soapDir, "S01_" + TODAY + ".dat").toPath()));
        // F02 goes in parts of 2 records of 10 bytes: 2 parts, no empty third
        assertEquals("0123456789ABCDEFGHIJ", Files.readString(new File(soapDir, "S02_" + TODAY + ".dat01-02").toPath()));
        assertEquals("0123456789abcdefghij", Files.readString(new File(soapDir, "S02_" + TODAY + ".dat02-02").toPath()));
        assertFalse(new File(soapDir, "S02_" + TODAY + ".dat03-02").exists());

        assertEquals(List.of("result true S01_" + TODAY + ".dat", "result true S02_" + TODAY + ".dat"), Recorder.calls);
        assertEquals(List.of("1 F01 9 2 2 " + TODAY + " 0 S01_" + TODAY + ".dat", "1 F02 9 2 2 " + TODAY + " 0 S02_" + TODAY + ".dat"),
                rows("BT52"));
        assertEquals(List.of("BT52 0"), reports());
    }

    @Test
    public void ebXmlSendsTwoFilesAndTheLastReplyTellsTheScheduler() throws Exception {
        File send = local("BT53");
        Files.writeString(new File(send, "E01_" + TODAY + ".dat").toPath(), "ebxml file");
        Files.writeString(new File(send, "E02_" + TODAY + ".dat").toPath(), "second ebxml file");
        run("BT53", "", "F01", "F02");
        awaitReplies("BT53", 2);
        assertEquals("ebxml file", Files.readString(new File(ebxmlDir, "E01_" + TODAY + ".dat").toPath()));
        assertEquals("second ebxml file", Files.readString(new File(ebxmlDir, "E02_" + TODAY + ".dat").toPath()));
        assertEquals(List.of("result true E01_" + TODAY + ".dat", "result true E02_" + TODAY + ".dat"), sorted(Recorder.calls));
        assertEquals(List.of("BT53 0"), reports());

        // the partner cannot be reached: each reply is a DeliveryFailure
        Recorder.calls.clear();
        Engine.admin.schcoms.clear();
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("ebxml.msh.url.BT53CPA", "http://127.0.0.1:" + s.getLocalPort() + "/ebxml");
        }
        run("BT53", "", "F01", "F02");
        awaitReplies("BT53", 4);
        assertEquals(List.of("error E01_" + TODAY + ".dat EBXML delivery failure", "error E02_" + TODAY + ".dat EBXML delivery failure"),
                sorted(Recorder.calls));
        assertEquals(List.of("BT53 1"), reports());

        // a file missing here fails at once: no reply, the runnable tells the scheduler
        Recorder.calls.clear();
        Engine.admin.schcoms.clear();
        Files.delete(new File(send, "E01_" + TODAY + ".dat").toPath());
        run("BT53", "", "F01", "F02");
        assertEquals(List.of("BT53 1"), reports());
        assertEquals(1, Recorder.calls.size());
        assertTrue(Recorder.calls.get(0), Recorder.calls.get(0).startsWith("error E01_" + TODAY + ".dat "));

        List<String> rows = rows("BT53");
        assertEquals(List.of("1 F01 9 2 2 " + TODAY + " 0 E01_" + TODAY + ".dat", "1 F02 9 2 2 " + TODAY + " 0 E02_" + TODAY + ".dat",
                "1 F01 X 2 2 " + TODAY + " 1 E01_" + TODAY + ".dat", "1 F02 X 2 2 " + TODAY + " 1 E02_" + TODAY + ".dat",
                "1 F01 X 2 2 " + TODAY + " 1 E01_" + TODAY + ".dat"), rows);
        System.setProperty("ebxml.msh.url.BT53CPA", ebxml.url());
    }

    @Test
    public void earlyExitsTellTheSchedulerOfTheFailure() throws Exception {
        int before = rows("BT54").size();
        run("BT54", null); // no command data

        // no URL row: an empty list, what the stand-in answers for none (stubs/records/URL.txt has BT54's)
        Object url = CommonCache.url2Hashtable.put("BNK1:BT54", new CacheArrayList());
        run("BT54", "20260101", "F01");
        CommonCache.url2Hashtable.put("BNK1:BT54", url);

        // no Group: BT55, BT54's batch application under a code with a URL row but no Group in the records
        BatchApplication noGroup = new BatchApplication(BatchCache.getBatchApplication("BT54").getBytes());
        noGroup.setAppl_code("BT55");
        BatchCache.batchApplicationHashtable.put("BT55", noGroup);
        CommonCache.url2Hashtable.put("BNK1:BT55", url);
        run("BT55", "20260101", "F01");

        run("BT99", "20260101", "F01"); // no batch application

        assertEquals(List.of("BT54 1", "BT54 1", "BT55 1", "BT99 1"), reports());
        assertEquals(before, rows("BT54").size());
        assertEquals(List.of(), rows("BT55"));
        assertEquals(List.of(), Recorder.calls);
    }

    @Test
    public void soapSendsTheFileBytesAsTheyAreOneRecordAMessage() throws Exception {
        // F03: F02 with one record of 10 bytes a message, the file in EUC-KR
        BatchFile one = new BatchFile(BatchCache.getBatchFile("BNK1", "BT52", "F02").getBytes());
        one.setFile_code("F03");
        one.setFile_name("S03_$DATE(yyyyMMdd).dat");
        one.setRec_cnt(1);
        BatchCache.batchFileHashtable.put("BNK1:BT52:1:F03", one);
        byte[] data = "0123456789가나다라마".getBytes("EUC-KR");
        Files.write(new File(local("BT52"), "S03_" + TODAY + ".dat").toPath(), data);
        run("BT52", "", "F03");

        assertArrayEquals(Arrays.copyOf(data, 10), Files.readAllBytes(new File(soapDir, "S03_" + TODAY + ".dat01-02").toPath()));
        assertArrayEquals(Arrays.copyOfRange(data, 10, 20), Files.readAllBytes(new File(soapDir, "S03_" + TODAY + ".dat02-02").toPath()));
        assertFalse(new File(soapDir, "S03_" + TODAY + ".dat03-02").exists());

        // the first part cannot be stored (a folder has its name), the second is: the batch failed
        Recorder.calls.clear();
        Engine.admin.schcoms.clear();
        File first = new File(soapDir, "S03_" + TODAY + ".dat01-02");
        assertTrue(first.delete() && first.mkdir());
        run("BT52", "", "F03");
        assertEquals(List.of("result false S03_" + TODAY + ".dat"), Recorder.calls);
    }

    /** The Group (batch folder, ebXML parties) and the one URL row of a batch application, in place of the records' ones. */
    static void configure(String appl, String endpoint, String param) throws Exception {
        Group group = new Group(null);
        group.setInst_code("BNK1");
        group.setAppl_code(appl);
        group.setSta_type(1);
        group.setBat_file_path(tmp.getRoot() + "/" + appl + "/$DATE(yyyyMMdd)");
        group.setEb_cpaid(appl + "CPA");
        group.setEb_from_party("ANYLINK");
        group.setEb_to_party("PARTNER");
        CommonCache.getGroupHashtable().put("BNK1:" + appl, group);
        URL url = new URL();
        url.setInst_code("BNK1");
        url.setAppl_code(appl);
        url.setUrl(endpoint);
        url.setUsername("name");
        url.setPassword("cHdk"); // pwd, Base64
        url.setParam(param);
        CacheArrayList urls = new CacheArrayList();
        urls.add(url);
        CommonCache.url2Hashtable.put("BNK1:" + appl, urls);
        BatchCache.getBatchApplication(appl).setSplit_svc(Recorder.class.getName());
    }

    static File local(String appl) {
        File dir = new File(tmp.getRoot(), appl + "/" + TODAY);
        dir.mkdirs();
        return dir;
    }

    /**
     * A msgtype 104 request for the scheduler flag (0x00100000): the file count, the file codes (3
     * bytes, the applications' file_code_len) and the batch header with ins_id at 23 and the
     * transaction date at 78; no file codes: no command data.
     */
    static void run(String appl, String txnDate, String... fileCodes) throws Exception {
        AnyLinkHeader alh = new AnyLinkHeader();
        alh.setMagic(AnyLinkHeader.ALINK_MAGIC_NUMBER);
        alh.setMsgtype(104);
        alh.setInst_code("BNK1");
        alh.setAppl_code(appl);
        alh.setFlags(0x00100000);
        byte[] data = null;
        if (fileCodes.length > 0) {
            StringBuilder header = new StringBuilder(" ".repeat(BancaBatchHeader.BANCA_BATCH_HEADER_BYTE_LEN));
            header.replace(23, 26, "L03").replace(78, 78 + txnDate.length(), txnDate);
            StringBuilder command = new StringBuilder(String.format("%02d", fileCodes.length));
            for (String code : fileCodes) command.append(String.format("%-3s", code));
            data = command.append(header).toString().getBytes();
        }
        Thread batch = new Thread(new AnyLinkBatchRunnable(new TmaxHeader(), new AnyLinkHeader(alh.getBytes()), data));
        batch.start();
        batch.join(60000);
        assertFalse(batch.isAlive());
    }

    /** Waits until the appl has that many ALBATSTAT rows, none processing, and a scheduler report. */
    static void awaitReplies(String appl, int count) throws Exception {
        long until = System.currentTimeMillis() + 30000;
        while ((rows(appl).size() < count || rows(appl).stream().anyMatch(r -> r.split(" ")[2].equals("1"))
                || Engine.admin.schcoms.isEmpty()) && System.currentTimeMillis() < until)
            Thread.sleep(100);
        Thread.sleep(500); // a second report would come now
    }

    /** The appl's ALBATSTAT rows: SR_FLAG FILE_CODE EXT_PROC_FLAG TOT_FILE_NO STRT_SEND_TYPE END_DATE FAIL_CODE FILE_NAME. */
    static List<String> rows(String appl) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = DbUtil.getConnection();
                PreparedStatement ps = c.prepareStatement("SELECT SR_FLAG, FILE_CODE, EXT_PROC_FLAG, TOT_FILE_NO, STRT_SEND_TYPE,"
                        + " END_DATE, FAIL_CODE, FILE_NAME FROM ALBATSTAT WHERE INST_CODE = 'BNK1' AND APPL_CODE = ?"
                        + " ORDER BY STRT_DATE, STRT_TIME")) {
            ps.setString(1, appl);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 1; i <= 8; i++) row.append(i > 1 ? " " : "").append(rs.getString(i));
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }

    /** The ALSCHCOM reports the server stand-in got: appl code and etc (0 success, 1 failure). */
    static List<String> reports() {
        return Engine.admin.schcoms.stream().map(AnyLinkHeader::new).map(h -> h.getAppl_code().trim() + " " + h.getEtc())
                .collect(Collectors.toList());
    }

    static List<String> sorted(List<String> list) {
        return list.stream().sorted().collect(Collectors.toList());
    }
}
