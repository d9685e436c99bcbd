/*
 * Runs AnyLink's transaction controls through the engine: duplicate uids, message numbering,
 * skipped sequence numbers, flow states, an XML duplicate, a paused range and an XID. Class setup
 * clears the five test institutions' rows, starts the example, and deploys a changed DEMO
 * application and DIR001 and TPM001 transactions. It then clones BNK1's institution and group into
 * one institution per control and deploys DEMO's flow protocols. Records go through Engine.deploy
 * with a msgtype per kind (46 property, 49 institution, 50 application, 52 group, 55 tx, 56
 * protocol). Because the cache changes after a deploy, awaitTrue polls for the result. Each test
 * posts requests and checks the reply body, the REQTYPE header, the master log and database rows.
 */
package anylink.engine;

import static anylink.engine.Engine.await;
import static anylink.engine.Engine.masterLog;
import static anylink.engine.Engine.post;
import static anylink.engine.Engine.query;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import anylink.common.base.AnyTxConveyor;
import anylink.common.base.AnyTxManager;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Application;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.Institution;
import anylink.common.object.Property;
import anylink.common.object.TmaxHeader;
import anylink.common.object.Tx;
import anylink.common.object.TxProtocol;
import anylink.engine.Engine.Reply;
import anylink.engine.numbering.MessageNumber;
import anylink.engine.numbering.SkippedTxControl;
import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtRemoteService;

/**
 * The transaction controls of AnyLink.process (AnyLinkServerConfig.db_type 1) through the receivers
 * on the README's example: an institution of its own per control (its Group flags), DIR001 numbered
 * inside the account (tx_uid at 13, 5 bytes; uid at 18, 5 bytes), flow states of DEMO and EVNT
 * (TxProtocol), an XML duplicate of the SOAP example, the example's pause of TPM001, and an XID
 * through the TCP servlet.
 */
public class ControlsTest {

    /**
     * An SQL list for the IN clauses that clear the test institutions' rows.
     */
    static final String INSTS = "('DUP6','NUM6','TBL6','SEQ6','FLO6')";

    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @BeforeClass
    public static void start() throws Exception {
        // Earlier runs' rows would otherwise count as duplicates, numbers or flow states.
        for (String table : new String[] { "ALDUPCHK", "ALMSGNO", "ALTXFLOW", "ALMSTLOG" })
            update("DELETE FROM " + table + " WHERE INST_CODE IN " + INSTS);
        Example.start(SoapReceiverTest.classes()); // the XML duplicate: the SOAP example's inquiry
        assertEquals(1, AnyLink.anyLinkServerConfig.getDb_type()); // the example's AnyLinkServerConfig record
        Application demo = new Application(CommonCache.getApplication("DEMO").getBytes());
        demo.setTx_uid_type(1); // a repeated tx_uid is answered with the reply logged for the first
        Engine.deploy(50, demo.getBytes());
        // With these offsets, in "0100DIR001   77777AAAAA" the tx_uid is "77777" (offsets 13 to
        // 17) and the uid is "AAAAA" (offsets 18 to 22).
        for (String code : new String[] { "DIR001", "TPM001" }) {
            Tx tx = new Tx(CommonCache.getTx("DEMO", "0100", code).getBytes());
            tx.setTx_uid_offset(13);
            tx.setTx_uid_len(5);
            tx.setReq_uid_offset(18);
            tx.setUid_len(5);
            Engine.deploy(55, tx.getBytes());
        }
        // Arguments after the application are the uid, tx_uid, duplicate, sequence and flow flags,
        // so each institution turns on one control.
        group("DUP6", "DEMO", 1, 0, 2, 0, 0);
        group("NUM6", "DEMO", 1, 1, 0, 0, 0);
        group("TBL6", "DEMO", 2, 2, 0, 0, 0);
        group("SEQ6", "DEMO", 0, 0, 0, 1, 0);
        group("FLO6", "DEMO", 0, 0, 0, 0, 1);
        group("FLO6", "EVNT", 0, 0, 0, 0, 1);
        // DEMO: TPM001 starts the flow, then BIZ001 or DIR001; after BIZ001 anything but BIZ001;
        // DIR001 repairs (back to the previous state); CHK001 passes in any state, TCP002 not (only
        // a longer key holds its text)
        protocol("DEMO", "I", "0100/TPM001", 1);
        protocol("DEMO", "K", "0100/TPM001,0100/BIZ001", 1);
        protocol("DEMO", "P", "0100/CHK001,0100/TCP0020", 1);
        protocol("DEMO", "R", "0100/DIR001", 1);
        protocol("DEMO", "0100/TPM001", "0100/BIZ001,0100/DIR001", 1);
        protocol("DEMO", "0100/BIZ001", "0100/BIZ001", 2);
        // Each condition checks a value the deploys above changed, so the tests start only once
        // the cache holds them.
        awaitTrue(() -> CommonCache.getApplication("DEMO").getTx_uid_type() == 1
                && CommonCache.getTx("DEMO", "0100", "TPM001").getUid_len() == 5
                && CommonCache.txProtocolHashtable.containsKey("DEMO:0100/BIZ001:0100/BIZ001"));
    }

    @AfterClass
    public static void stop() throws Exception {
        Engine.stop();
    }

    @Test
    public void repeatedUidGetsTheFirstReply() throws Exception {
        // DUP6 numbers every request (uid after the tx_uid), so a reply shows the request it answers
        Reply first = post("DUP6", "DEMO", "0100", "DIR001", "0100DIR001   77777AAAAA");
        // The reply keeps tx_uid 77777 and shows uid 1, which the engine wrote at offset 18 in
        // place of AAAAA.
        assertEquals("0110DIR001000777771    ", first.body.substring(0, 23));
        // The duplicate row must exist before the repeat is posted, or the repeat would not be
        // seen as a duplicate.
        await(1, "SELECT 1 FROM ALDUPCHK WHERE INST_CODE = 'DUP6' AND TX_UID = '77777'");
        Reply again = post("DUP6", "DEMO", "0100", "DIR001", "0100DIR001   77777BBBBB");
        assertEquals(first.body, again.body);
        assertEquals("2", again.header("REQTYPE"));
        // The repeat's point 1 log shows that it got uid 2.
        assertEquals("1|0|0100DIR001   777772\0\0\0\0", masterLog(again.header("LOGID"), 1).get(0)); // numbered, not served
        // A new tx_uid gets uid 3, because the repeat used up number 2.
        assertTrue(post("DUP6", "DEMO", "0100", "DIR001", "0100DIR001   77778AAAAA").body.startsWith("0110DIR001000777783"));
        assertEquals(1, await(1, "SELECT 1 FROM ALMSTLOG WHERE LOG_ID = ? AND LOG_POINT = 2", first.header("LOGID")).size());
        // The repeated request has no point 2 log, so it was not sent to the service.
        assertEquals(0, query("SELECT 1 FROM ALMSTLOG WHERE LOG_ID = ? AND LOG_POINT = 2", again.header("LOGID")).size());

        // a first try that ended in an error reply (910 of the service) is processed again
        Reply failed = post("DUP6", "DEMO", "0100", "TPM001", "0100TPM00191066666AAAAA");
        assertEquals("4|910", masterLog(failed.header("LOGID"), 4).get(3).substring(0, 5));
        await(1, "SELECT 1 FROM ALDUPCHK WHERE INST_CODE = 'DUP6' AND TX_UID = '66666'");
        Reply retried = post("DUP6", "DEMO", "0100", "TPM001", "0100TPM00191066666AAAAA");
        // All four log points appear for the retry, so it ran through again, and REQTYPE is 3
        // rather than the duplicate's 2.
        assertEquals(4, masterLog(retried.header("LOGID"), 4).size());
        assertEquals("3", retried.header("REQTYPE"));
    }

    @Test
    public void numbersIncreaseAndStartAgainOnANewDay() throws Exception {
        // NUM6 keeps its numbers in the cache (MsgNoSynchronizer writes them to ALMSGNO), TBL6 in ALMSGNO
        for (String inst : new String[] { "NUM6", "TBL6" }) {
            // Both the tx_uid and the uid numbers go up by one per request, starting at 1.
            for (int n = 1; n <= 3; n++) assertEquals(n + "|" + n, numbers(inst));
            // The ALMSGNO row reads inst|date|uid|tx_uid|received, for example "NUM6|" + TODAY +
            // "|3|3|0".
            assertEquals(List.of(inst + "|" + TODAY + "|3|3|0"), awaitRow(inst, "|3|3|0"));
        }
        ((MessageNumber) CommonCache.messageNumberHashtable.get("NUM6:DEMO")).setProc_date("20000101");
        update("UPDATE ALMSGNO SET PROC_DATE = '20000101' WHERE INST_CODE = 'TBL6'");
        for (String inst : new String[] { "NUM6", "TBL6" }) {
            assertEquals("1|1", numbers(inst));
            assertEquals("2|2", numbers(inst));
            assertEquals(List.of(inst + "|" + TODAY + "|2|2|0"), awaitRow(inst, "|2|2|0"));
        }
    }

    @Test
    public void skippedNumbersAreKept() throws Exception {
        assertTrue(post("SEQ6", "DEMO", "0100", "DIR001", "0100DIR001   00001AAAAA").body.startsWith("0110DIR001000"));
        post("SEQ6", "DEMO", "0100", "DIR001", "0100DIR001   00002AAAAA");
        // Jumping from 2 to 5 leaves 3 and 4 as skipped keys of the form inst:appl:number.
        post("SEQ6", "DEMO", "0100", "DIR001", "0100DIR001   00005AAAAA");
        assertEquals(new TreeSet<>(List.of("SEQ6:DEMO:3", "SEQ6:DEMO:4")), new TreeSet<>(skipped()));
        assertEquals(5, ((MessageNumber) CommonCache.messageNumberHashtable.get("SEQ6:DEMO")).getRcv_tx_uid_no());
        // The late number 3 removes its key, leaving only 4.
        post("SEQ6", "DEMO", "0100", "DIR001", "0100DIR001   00003AAAAA"); // a late one
        assertEquals(List.of("SEQ6:DEMO:4"), skipped());
    }

    @Test
    public void flowStatesAllowAndRefuse() throws Exception {
        // Each row gives the transaction, the response code at offset 10, the expected reply, and
        // the expected CUR_STATE|PREV_STATE after the step.
        String[][] steps = { // tx, response code, reply ("" refused: the request back), state afterwards
            { "TPM001", "910", "0130TPM001A911234567890          000000000000", "0100/TPM001|null" }, // starts; error reply
            { "DIR001", "   ", "0110DIR0010001234567890          000000000000", "0100/TPM001|null" }, // repair, no previous
            { "TPM001", "   ", "", "0100/TPM001|0100/TPM001" },
            { "TCP002", "   ", "", "0100/TPM001|0100/TPM001" }, // not a pass key
            { "BIZ001", "   ", "0110BIZ0010001234567890KIM       000001500000", "0100/BIZ001|0100/TPM001" },
            { "DIR001", "   ", "0110DIR0010001234567890          000000000000", "0100/TPM001|0100/TPM001" }, // repair
            { "BIZ001", "   ", "0110BIZ0010001234567890KIM       000001500000", "0100/BIZ001|0100/TPM001" },
            { "BIZ001", "   ", "", "0100/BIZ001|0100/BIZ001" }, // forbidden after itself
            { "CHK001", "   ", "0110CHK0010001234567890VALID     000000000000", "0100/BIZ001|0100/BIZ001" } }; // pass
        for (String[] s : steps) {
            // For example, the first step posts "0100TPM0019101234567890".
            String request = "0100" + s[0] + s[1] + "1234567890";
            Reply r = post("FLO6", "DEMO", "0100", s[0], request);
            assertEquals(s[0], s[2].isEmpty() ? request : s[2], r.body);
            if (s[2].isEmpty()) {
                // A refused step is answered with REQTYPE 3, and its point 4 log holds code 132
                // and the request.
                assertEquals("3", r.header("REQTYPE"));
                assertEquals("4|132|" + request, masterLog(r.header("LOGID"), 2).get(1));
            }
            // Only the latest ALTXFLOW row of FLO6 and DEMO is compared.
            assertEquals(s[0], List.of(s[3]), query("SELECT CUR_STATE, PREV_STATE FROM ALTXFLOW WHERE INST_CODE = 'FLO6'"
                    + " AND APPL_CODE = 'DEMO' ORDER BY PROC_DATE DESC, PROC_MTIME DESC LIMIT 1"));
        }
    }

    @Test
    public void flowConfigurationAndDatabaseErrors() throws Exception {
        // two I states of EVNT: error 401, the flow of EVNT is not checked
        protocol("EVNT", "I", "0100/EVT001,0100/EVT002,0100/EVT003", 1);
        protocol("EVNT", "I", "0100/EVT002", 1);
        awaitTrue(() -> CommonCache.txProtocolHashtable.containsKey("EVNT:I:0100/EVT002"));
        Reply r = post("FLO6", "EVNT", "0100", "EVT001", "0100EVT001   REF0011234567890");
        assertEquals("", r.body);
        assertEquals("2", r.header("REQTYPE"));
        assertTrue(Engine.log().contains("Duplication key : I"));
        // one I row left, whose I states together are longer than ALTXFLOW.CUR_STATE: the request that
        // starts the flow is stored as its state, and the next state it allows is served
        undeploy(56, new TxProtocol("EVNT", "I", "0100/EVT002", 1).getBytes());
        protocol("EVNT", "K", "0100/EVT001", 1);
        protocol("EVNT", "0100/EVT001", "0100/EVT001", 1);
        awaitTrue(() -> !CommonCache.txProtocolHashtable.containsKey("EVNT:I:0100/EVT002")
                && CommonCache.txProtocolHashtable.containsKey("EVNT:0100/EVT001:0100/EVT001"));
        // The same request twice leaves the state at 0100/EVT001 with no previous state each time.
        for (int i = 0; i < 2; i++) {
            r = post("FLO6", "EVNT", "0100", "EVT001", "0100EVT001   REF0011234567890");
            assertEquals("2", r.header("REQTYPE"));
            assertEquals(List.of("0100/EVT001|null"), query("SELECT CUR_STATE, PREV_STATE FROM ALTXFLOW WHERE INST_CODE = 'FLO6'"
                    + " AND APPL_CODE = 'EVNT' ORDER BY PROC_DATE DESC, PROC_MTIME DESC LIMIT 1"));
        }
    }

    @Test
    public void xmlDuplicateGetsTheSystemErrorReply() throws Exception {
        // the SOAP inquiry under a duplicate-checking group, a repeated account an error (tx_uid_type 2)
        Group g = new Group(CommonCache.getGroup("BNK1", "SOAP").getBytes());
        g.setDup_chk_flag(2);
        // With flag 61, point 4 replies are logged, and a later duplicate is checked against them.
        g.setDb_log_flag(61); // the replies logged (point 4) are what a later request is checked against
        Engine.deploy(52, g.getBytes());
        Application soap = new Application(CommonCache.getApplication("SOAP").getBytes());
        soap.setTx_uid_type(2);
        soap.setTx_uid_name("/Inquiry/Account");
        soap.setSys_head_mapp_class("XHeadMap");
        Engine.deploy(50, soap.getBytes());
        Tx xdr = new Tx(CommonCache.getTx("SOAP", "0100", "XDR001").getBytes());
        xdr.setSys_class("XInqMap"); // the system error reply mapped as the reply is (with the header)
        Engine.deploy(55, xdr.getBytes());
        awaitTrue(() -> CommonCache.getApplication("SOAP").getTx_uid_type() == 2
                && CommonCache.getGroup("BNK1", "SOAP").getDup_chk_flag() == 2
                && "XInqMap".equals(CommonCache.getTx("SOAP", "0100", "XDR001").getSys_class()));
        // The digits after the first three of the clock make a new account on each run, so rows
        // from earlier runs do not match it.
        String account = String.valueOf(System.currentTimeMillis()).substring(3);
        SoapReceiverTest.Reply first = SoapReceiverTest.post("/soap", SoapReceiverTest.inquiry("XDR001", account), true);
        assertEquals("2", first.http.getHeaderField("X-ANYLINK-3.0-REQTYPE"));
        await(1, "SELECT 1 FROM ALDUPCHK WHERE INST_CODE = 'BNK1' AND TX_UID = ?", account);
        // the duplicate (407) is answered with the system error reply, mapped without a second check
        SoapReceiverTest.Reply again = SoapReceiverTest.post("/soap", SoapReceiverTest.inquiry("XDR001", account), true);
        // The duplicate still gets HTTP 200 and REQTYPE 3, and its body is the system error reply
        // mapped by XInqMap with balance 0.
        assertEquals(200, again.status);
        assertEquals("3", again.http.getHeaderField("X-ANYLINK-3.0-REQTYPE"));
        assertEquals("<Inquiry><Header><Kind>0100</Kind><Tx>XDR001</Tx><ResCode>000</ResCode></Header><Account>" + account
                + "</Account><Balance>0</Balance></Inquiry>", again.content());
    }

    @Test
    public void pausedTxIsRefusedForItsRange() throws Exception {
        // the example's PauseInfo: TPM001 of BNK1 paused for the accounts 9000000000 to 9999999999
        for (String account : new String[] { "9000000000", "9999999999" }) {
            // Both ends of the paused range are refused: the body echoes the request and the log
            // holds points 1 and 4 with code 208.
            Reply r = post("BNK1", "DEMO", "0100", "TPM001", "0100TPM001   " + account);
            assertEquals("0100TPM001   " + account, r.body);
            List<String> log = masterLog(r.header("LOGID"), 2); // point 1 logged before the refusal
            assertEquals(List.of("1|0|0100TPM001   " + account, "4|208|0100TPM001   " + account), log);
        }
        // 8999999999, one below the range, is served.
        assertEquals("0110TPM0010008999999999          000000000000",
                post("BNK1", "DEMO", "0100", "TPM001", "0100TPM001   8999999999").body);
    }

    @Test
    public void xidReachesTheTxManagerAndTheConveyorSetsTxState() throws Exception {
        Engine.deploy(46, new Property("txManager", Manager.class.getName()).getBytes());
        Engine.deploy(46, new Property("txConveyor", Conveyor.class.getName()).getBytes());
        // The conveyor property is deployed last, so its presence in the cache is what the wait
        // checks for.
        awaitTrue(() -> CommonCache.getProperty("txConveyor", null) != null);
        AnyLinkHeader h = new AnyLinkHeader();
        h.setMagic(AnyLinkHeader.ALINK_MAGIC_NUMBER);
        h.setReqtype(1);
        h.setMsgtype(101);
        h.setInst_code("BNK1");
        h.setAppl_code("DEMO");
        h.setKind_code("0100");
        h.setTx_code("CHK001"); // svc_type 7 on the text
        // ISO-8859-1 gives one byte per character, including the bytes 0 to 3.
        byte[] xid = "XID6\0\1\2\3tail".getBytes(StandardCharsets.ISO_8859_1);
        byte[] reply = tcp(3, xid, concat(h.getBytes(), "0100CHK001   1234567890".getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals("0110CHK0010001234567890VALID", new String(reply, 120, 28, StandardCharsets.ISO_8859_1));
        // The Manager constructor stored the XID of the request.
        assertArrayEquals(xid, Manager.xid);
        String logId = new AnyLinkHeader(reply).getLog_id();
        // The XID column holds the first eight bytes in hex (X 58, I 49, D 44, 6 36, then 00 01 02
        // 03); the bytes of "tail" are not in it.
        assertEquals("1|5849443600010203|null", await(3, "SELECT LOG_POINT, XID, TX_STATE FROM ALMSTLOG WHERE LOG_ID = ?"
                + " ORDER BY LOG_POINT", logId).get(0));
        // A msgtype 5 frame with the same XID and an empty body makes the conveyor log state 7.
        tcp(5, xid, new byte[0]); // transaction control: the conveyor logs state 7 of the xid
        // Points 1 to 3 of the earlier request now carry state 7.
        assertEquals(List.of("1|7", "2|7", "3|7"), query("SELECT LOG_POINT, TX_STATE FROM ALMSTLOG WHERE LOG_ID = ?"
                + " AND LOG_POINT < 4 ORDER BY LOG_POINT", logId));
    }

    /**
     * Keeps the XID of the last Manager built in a static field for the test to read; start and
     * end do nothing.
     */
    public static class Manager extends AnyTxManager {
        static byte[] xid;

        public Manager(byte[] xid, String listenerId) {
            Manager.xid = xid;
        }

        public void start() {
        }

        public void end() {
        }
    }

    /**
     * Logs state 7 for the header's XID and returns the header unchanged.
     */
    public static class Conveyor extends AnyTxConveyor {
        public TmaxHeader convey(TmaxHeader header, String serviceName) {
            log(header.getXid(), 7);
            return header;
        }
    }

    /** The uid numbers DIR001's reply shows: tx_uid|uid. */
    static String numbers(String inst) throws Exception {
        // Offsets 13 to 22 of the reply hold the tx_uid then the uid. NUL padding becomes "|" and
        // trim drops trailing spaces, so "1\0\0\0\01    " reads "1|1".
        String body = post(inst, "DEMO", "0100", "DIR001", "0100DIR001   AAAAABBBBB").body;
        return body.substring(13, 23).replaceAll("\0+", "|").trim();
    }

    static List<String> awaitRow(String inst, String numbers) throws Exception {
        String sql = "SELECT INST_CODE, PROC_DATE, UID_NO, TX_UID_NO, RCV_TX_UID_NO FROM ALMSGNO WHERE INST_CODE = ?";
        // Each query row is joined with "|", so the wait ends once some row contains the expected
        // counts.
        awaitTrue(() -> query(sql, inst).toString().contains(numbers));
        return query(sql, inst);
    }

    static List<String> skipped() {
        // A copy, so later changes to the skip table do not alter the list already returned.
        return List.copyOf(SkippedTxControl.skipNoHashtable.keySet());
    }

    /**
     * Copies BNK1's institution under the new code, then copies BNK1's group for the application
     * with the given control flags.
     */
    static void group(String inst, String appl, int uid, int txUid, int dup, int seq, int flow) throws Exception {
        Institution i = new Institution(CommonCache.getInstitution("BNK1").getBytes());
        i.setInst_code(inst);
        Engine.deploy(49, i.getBytes());
        Group g = new Group(CommonCache.getGroup("BNK1", appl).getBytes());
        g.setInst_code(inst);
        g.setUid_gen_flag(uid);
        g.setTx_uid_gen_flag(txUid);
        g.setDup_chk_flag(dup);
        g.setSeq_chk_flag(seq);
        g.setFlow_chk_flag(flow);
        Engine.deploy(52, g.getBytes());
    }

    static void protocol(String appl, String cur, String next, int trueFlag) throws Exception {
        Engine.deploy(56, new TxProtocol(appl, cur, next, trueFlag).getBytes());
    }

    /** Deletes an admin record through ALDEPLOYDELT (msgtype: the record's deploy id). */
    static void undeploy(int msgtype, byte[] record) throws Exception {
        // The frame is the AnyLinkHeader with the record's msgtype, then four bytes 0,0,0,1, then
        // the record.
        AnyLinkHeader alh = new AnyLinkHeader();
        alh.setMagic(AnyLinkHeader.ALINK_MAGIC_NUMBER);
        alh.setMsgtype(msgtype);
        WebtConnection conn = new WebtConnection("127.0.0.1", Integer.getInteger("ALSERVER_PORT"));
        WebtRemoteService svc = new WebtRemoteService("ALDEPLOYDELT", conn);
        WebtBuffer buf = svc.createCarrayBuffer();
        buf.setBytes(concat(concat(alh.getBytes(), new byte[] { 0, 0, 0, 1 }), record));
        svc.tpcall(buf);
        conn.close();
    }

    /** One TmaxHeader frame with an XID to AnyLinkTmaxServlet's listener; returns the reply body. */
    static byte[] tcp(int msgType, byte[] xid, byte[] body) throws Exception {
        TmaxHeader th = new TmaxHeader();
        th.setMsgType(msgType);
        // The size field tells the listener how many body bytes follow the header.
        th.setFlag(0x02000000);
        th.setXid(xid);
        th.setSize(body.length);
        try (Socket s = new Socket("127.0.0.1", Engine.tcpPort("anylink"))) {
            // The read times out after 20 s instead of blocking when no reply comes.
            s.setSoTimeout(20000);
            s.getOutputStream().write(concat(th.getBytes(), body));
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The reply header has a fixed size and gives the length of the body that follows it.
            byte[] header = new byte[TmaxHeader.PREPARED_SIZE];
            in.readFully(header);
            byte[] reply = new byte[new TmaxHeader(header).getSize()];
            in.readFully(reply);
            return reply;
        }
    }

    static byte[] concat(byte[] a, byte[] b) {
        // copyOf pads a to the combined length, and b is copied in after a.
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static void update(String sql) throws Exception {
        // Connects to PostgreSQL on port 5432 of localhost, with the database name and user taken
        // from system properties and an empty password.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/"
                + System.getProperty("anylink.db.name", "anylink"), System.getProperty("anylink.db.user", "postgres"), "");
                Statement st = c.createStatement()) {
            st.executeUpdate(sql);
        }
    }

    /**
     * Polls every 100 ms for up to 10 s, then asserts the condition once more, so a timeout fails
     * the test.
     */
    static void awaitTrue(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < until) Thread.sleep(100);
        assertTrue(condition.call());
    }
}
