/*
 * Starts one engine for the whole class, using the example classes and three system properties,
 * then drives it over real sockets. One path sends TmaxHeader frames to each servlet's TCP
 * listener through call. The other runs the tsclient library's VOClient and TCPClient against the
 * bridge port, which is read from the servlet context. All tests share the running engine and
 * CDManager's static table of call descriptors, so the async cases wait in assertNoCallPending for
 * that table to empty. One test deploys an extra transaction into the shared engine, and another
 * puts a descriptor into CDManager by hand.
 */
package anylink.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import anylink.common.object.AnyLinkHeader;
import anylink.common.object.TmaxHeader;
import anylink.common.object.Tx;
import anylink.common.object.TxParameter;
import anylink.tsclient.tcp.TCPClient;
import jeus.servlet.async.RequestResponseKey;
import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtRemoteService;
import tmax.webt.WebtServiceException;

/**
 * The TCP receivers as their peers reach them, in the engine with the README's example: TmaxHeader
 * frames to the listeners of AnyLinkTmaxServlet and AnyLinkAsyncTmaxServlet, and the tsclient
 * library through the bridge (TSClientBridge) of AnyLinkTmaxServlet's listener.
 */
public class TcpServletTest {

    /**
     * Request document shared by the TPM001 cases; its 23 characters are 4 of kind, 6 of tx, 3
     * spaces and a 10-digit account, and the successful replies to it begin with
     * "0110TPM0010001234567890".
     */
    static final String INQUIRY = "0100TPM001   1234567890";

    /**
     * Example class directory: it is given to Engine.start and also placed first on the class path
     * of the VO client's loader.
     */
    static File classes;

    @BeforeClass
    public static void start() throws Exception {
        // The tests never use this value directly; bridgePort reads the port from the
        // servlet-context attribute of the same name.
        System.setProperty("tcp.client.port.anylink", "0");
        // BNK1 and DEMO are the inst and appl that the bridge fills in for the client sends that
        // give only kind and tx.
        System.setProperty("tcp.client.inst.anylink", "BNK1");
        System.setProperty("tcp.client.appl.anylink", "DEMO");
        classes = Example.classes();
        Engine.start(classes, Collections.emptyMap());
    }

    @AfterClass
    public static void stop() throws Exception {
        Engine.stop();
    }

    @Test
    public void syncFrameIsAnswered() throws Exception {
        // A type-3 frame comes back as type 1003 when it succeeds and as 2003 on error (see
        // syncErrorsAreAnswered), and the AnyLinkHeader's reqtype changes from the 1 set by header
        // to 2.
        Reply r = call("anylink", 3, header("BNK1", "DEMO", "0100", "TPM001", ""), INQUIRY);
        assertEquals(1003, r.header.getMsgType());
        assertEquals(0, r.header.getFlag());
        assertEquals(2, new AnyLinkHeader(r.body).getReqtype());
        // The document is passed as the assertion message so that a failure shows the text that
        // came back.
        assertTrue(r.document(), r.document().startsWith("0110TPM0010001234567890"));
    }

    @Test
    public void asyncFrameIsAnsweredThroughTpacall() throws Exception {
        // The async listener answers with type 29 addressed to MAPPRLYSVC, and etc echoes the
        // request frame's type 3.
        Reply r = call("AnyLinkAsyncTmaxServlet", 3, header("BNK1", "DEMO", "0100", "TPM001", ""), INQUIRY);
        assertEquals(29, r.header.getMsgType());
        assertEquals("MAPPRLYSVC", r.header.getSvc_name().trim());
        assertEquals(3, r.header.getEtc());
        assertEquals(0, r.header.getrCode());
        assertTrue(r.document(), r.document().startsWith("0110TPM0010001234567890"));
        assertNoCallPending();
        // answered without tpacall (svc_type 0), and an error reply (a paused account): notified too
        r = call("AnyLinkAsyncTmaxServlet", 3, header("BNK1", "DEMO", "0100", "DIR001", ""), "0100DIR001   1234567890");
        // Equality is checked here, not a prefix, so the trailing spaces and zero fields of the
        // reply must match exactly.
        assertEquals("0110DIR0010001234567890          000000000000", r.document());
        r = call("AnyLinkAsyncTmaxServlet", 3, header("BNK1", "DEMO", "0100", "TPM001", ""), "0100TPM001   9123456789");
        // For this account the reply document is the request text unchanged.
        assertEquals("0100TPM001   9123456789", r.document());
    }

    @Test
    public void voClientSendsVosThroughTheBridge() throws Exception {
        File log = new File("voclient_reply.log"); // VOClient keeps every reply there
        // Remembering whether the log existed lets the finally block delete only a file that this
        // test created.
        boolean logged = log.exists();
        List<URL> urls = new ArrayList<>();
        urls.add(classes.toURI().toURL());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            urls.add(new File(entry).toURI().toURL());
        // With the platform loader as parent, the class-path classes are not found by delegation,
        // so VOClient and demo.vo.Account both come from this loader and the returned VO is of the
        // same class as vo.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            // the client as a VO client runs, with the VO classes on its class path
            Class<?> client = loader.loadClass("anylink.tsclient.tcp.VOClient"), vo = loader.loadClass("demo.vo.Account");
            Object voClient = client.getConstructor(String.class, int.class).newInstance("127.0.0.1", bridgePort());
            // There are two overloads: the six-argument one takes inst, appl, kind, tx, the VO and
            // a flag, and the three-argument one takes kind, tx and the VO.
            Method send = client.getMethod("send", String.class, String.class, String.class, String.class,
                    Object.class, boolean.class), kindTxSend = client.getMethod("send", String.class, String.class,
                    Object.class);
            Object account = vo.getConstructor().newInstance();
            vo.getMethod("setAccount", String.class).invoke(account, "1234567890");
            Object reply = send.invoke(voClient, "BNK1", "DEMO", "0300", "VOQ001", account, true);
            assertEquals("KIM", vo.getMethod("getName").invoke(reply));
            // The literal is a long because invoke boxes the getter's result and assertEquals
            // compares boxed objects, so an Integer 1500000 would not equal it.
            assertEquals(1500000L, vo.getMethod("getBalance").invoke(reply));
            // The same VO is reused with another account number; the bridge supplies the inst and
            // appl for this send.
            vo.getMethod("setAccount", String.class).invoke(account, "2345678901");
            reply = kindTxSend.invoke(voClient, "0300", "VOQ001", account); // inst and appl of the bridge
            assertEquals("LEE", vo.getMethod("getName").invoke(reply));
            assertEquals("000", vo.getMethod("getResCode").invoke(reply));
        } finally {
            if (!logged) log.delete();
        }
    }

    @Test
    public void tcpClientSendsThroughTheBridge() throws Exception {
        TCPClient client = new TCPClient("127.0.0.1", bridgePort(), 20000);
        String reply = new String(client.send("BNK1", "DEMO", "0100", "TPM001", bytes(INQUIRY), true),
                StandardCharsets.ISO_8859_1);
        assertTrue(reply, reply.startsWith("0110TPM0010001234567890"));
        // This two-argument-kind send relies on the bridge's BNK1 and DEMO.
        reply = new String(client.send("0100", "BIZ001", bytes("0100BIZ001   2345678901")), StandardCharsets.ISO_8859_1);
        assertTrue(reply, reply.startsWith("0110BIZ0010002345678901LEE"));

        // the main sends a file's text and a line end, and prints one line: a frame written as text
        File frame = Files.createTempFile("frame", ".txt").toFile();
        // The header fields are a 10-character length left-justified ("23" and 8 spaces), inst 4,
        // appl 4, kind 8, tx 32, then "00" and 4 spaces. That makes 10+4+4+8+32+6 = 64 bytes,
        // followed by the 23-byte document.
        Files.write(frame.toPath(), bytes(String.format("%-10d%-4s%-4s%-8s%-32s00    %s", INQUIRY.length(), "BNK1",
                "DEMO", "0100", "TPM001", INQUIRY)));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush makes sure each println of main reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            TCPClient.main(new String[] { "127.0.0.1", String.valueOf(bridgePort()), frame.getPath() });
        } finally {
            // Restored in finally so that a failure inside main does not leave System.out pointing
            // at the buffer.
            System.setOut(out);
            frame.delete();
        }
        // The third printed line (index 2) is taken as the reply frame; \R splits on any kind of
        // line break.
        String line = printed.toString().split("\\R")[2];
        assertEquals(64 + 45, line.length());
        // In the reply the length field is zero-padded ("0000000045"), unlike the space-padded
        // request, and the kind field still holds "0100".
        assertTrue(line, line.startsWith("0000000045BNK1DEMO0100    TPM001"));
        // The document starts right after the 64-byte header.
        assertTrue(line, line.substring(64).startsWith("0110TPM0010001234567890"));
    }

    @Test
    public void syncErrorsAreAnswered() throws Exception {
        // An unknown tx gets flag 110 and a bad magic number gets flag 101; neither reply carries
        // a body.
        Reply r = call("anylink", 3, header("BNK1", "DEMO", "0100", "NOSUCH", ""), INQUIRY);
        assertEquals(2003, r.header.getMsgType());
        assertEquals(110, r.header.getFlag());
        assertEquals(0, r.body.length);
        AnyLinkHeader bad = header("BNK1", "DEMO", "0100", "TPM001", "");
        bad.setMagic(1);
        r = call("anylink", 3, bad, INQUIRY);
        assertEquals(2003, r.header.getMsgType());
        assertEquals(101, r.header.getFlag());
    }

    @Test
    public void asyncEarlyErrorsAreAnswered() throws Exception {
        // The error code arrives in rCode, and etc echoes the frame type (3, 4 or 5). The codes
        // are: unknown tx 110, empty inst 103, bad magic 101, msgtype 104 or frame type 5 gives
        // 111, and a body too short for a header gives 131.
        assertAsyncError(call("AnyLinkAsyncTmaxServlet", 3, header("BNK1", "DEMO", "0100", "NOSUCH", ""), INQUIRY), 3,
                110);
        assertAsyncError(call("AnyLinkAsyncTmaxServlet", 3, header("", "DEMO", "0100", "TPM001", ""), INQUIRY), 3, 103);
        AnyLinkHeader bad = header("BNK1", "DEMO", "0100", "TPM001", "");
        bad.setMagic(1);
        assertAsyncError(call("AnyLinkAsyncTmaxServlet", 3, bad, INQUIRY), 3, 101);
        AnyLinkHeader batch = header("BNK1", "DEMO", "0100", "TPM001", "");
        batch.setMsgtype(104);
        assertAsyncError(call("AnyLinkAsyncTmaxServlet", 4, batch, INQUIRY), 4, 111);
        assertAsyncError(call("AnyLinkAsyncTmaxServlet", 5, header("BNK1", "DEMO", "0100", "TPM001", ""), INQUIRY), 5,
                111);
        // With a null header the body is just the 5 bytes "short", fewer than the 120 bytes an
        // AnyLinkHeader takes.
        assertAsyncError(call("AnyLinkAsyncTmaxServlet", 3, null, "short"), 3, 131);
    }

    @Test
    public void asyncServiceFailureIsAnswered() throws Exception {
        Tx tx = new Tx(); // TPM001 with a service that cannot read the request
        tx.setAppl_code("DEMO");
        tx.setRep_kind_code("0100");
        tx.setTx_code("TPMERR");
        tx.setSta_type(1);
        tx.setRes_flag(1);
        tx.setTimeout(10);
        tx.setReq_body_mapp_class("InqToRes");
        tx.setRes_body_mapp_class("ResToRes");
        // The Tx and the TxParameter share appl DEMO, kind 0100 and tx TPMERR, so the request
        // below resolves to both. They stay deployed in the shared engine for the rest of the run.
        Engine.deploy(55, tx.getBytes());
        TxParameter failing = new TxParameter();
        failing.setAppl_code("DEMO");
        failing.setRep_kind_code("0100");
        failing.setTx_code("TPMERR");
        failing.setSta_type(1);
        failing.setSvc_type(1);
        // ALDBSVC is also the service that the next test calls directly with an unreadable buffer.
        failing.setSvcname("ALDBSVC");
        Engine.deploy(66, failing.getBytes());
        Reply r = call("AnyLinkAsyncTmaxServlet", 3, header("BNK1", "DEMO", "0100", "TPMERR", ""), "0100TPMERR   1234567890");
        assertEquals(29, r.header.getMsgType());
        assertEquals(12, r.header.getrCode());
        // 120 bytes is the AnyLinkHeader alone, with no document after it.
        assertEquals(120, r.body.length);
        assertNoCallPending();
    }

    @Test
    public void errorOfAnUnregisteredDescriptorWaitsForItsRequest() throws Exception {
        // ALSERVER_PORT must be set as a system property, since a null from Integer.getInteger
        // fails on unboxing.
        WebtConnection conn = new WebtConnection("127.0.0.1", Integer.getInteger("ALSERVER_PORT"));
        WebtServiceException error = null;
        try {
            WebtRemoteService svc = new WebtRemoteService("ALDBSVC", conn);
            WebtBuffer buf = svc.createCarrayBuffer();
            buf.setBytes(new byte[4]); // no request the service can read
            svc.tpcall(buf);
        } catch (WebtServiceException e) {
            error = e;
        } finally {
            conn.close();
        }
        // The test relies on tpcall throwing: if it returned normally, error would still be null
        // here.
        int cd = error.getReceiveBuffer().getCallDescriptor();
        new AsyncEventHandler().handleError(error); // before the call is registered under its descriptor

        Transaction transaction = new Transaction(header("BNK1", "DEMO", "0100", "TPM001", ""));
        // The constructor and methods of RequestResponseKey are not public, so they are reached
        // through reflection with setAccessible; the key is built with null request and response.
        Constructor<RequestResponseKey> key = RequestResponseKey.class.getDeclaredConstructor(ServletRequest.class,
                ServletResponse.class, long.class);
        key.setAccessible(true);
        RequestResponseKey rrk = key.newInstance(null, null, 10000L);
        transaction.setRequestResponseKey(rrk);
        // Registering the descriptor only now must deliver the error that handleError already
        // received to this transaction's key.
        CDManager.put(cd, false, transaction, null, null, new byte[0]);
        Method await = RequestResponseKey.class.getDeclaredMethod("await"), message = RequestResponseKey.class
                .getDeclaredMethod("getMessage");
        await.setAccessible(true);
        message.setAccessible(true);
        // assertSame checks that the very exception object from tpcall is delivered, not a copy.
        assertTrue((Boolean) await.invoke(rrk));
        assertSame(error, ((CDManager.CMessage) message.invoke(rrk)).getError());
        assertNoCallPending();
    }

    @Test
    public void bridgeAnswersAnUnknownTxWithTheError() throws Exception {
        byte[] frame = new byte[64]; // the client's header: NUL-padded length, no inst and appl
        System.arraycopy(bytes("3"), 0, frame, 0, 1);
        // The bytes follow the same layout as the text frame: '3' at 0 is the length of "abc",
        // inst and appl at 10 to 17 stay NUL, kind sits at 18 padded to 8, tx at 26, and "00" at
        // 58.
        System.arraycopy(bytes("0100    NOSUCH"), 0, frame, 18, 14);
        System.arraycopy(bytes("00"), 0, frame, 58, 2);
        try (Socket s = new Socket("127.0.0.1", bridgePort())) {
            s.setSoTimeout(20000);
            OutputStream out = s.getOutputStream();
            out.write(frame);
            out.write(bytes("abc"));
            out.flush();
            byte[] reply = new byte[64];
            new DataInputStream(s.getInputStream()).readFully(reply);
            assertEquals("0000000000", new String(reply, 0, 10));
            assertEquals("0110", new String(reply, 60, 4));
            // After the error reply the bridge closes the connection, so the next read reaches end
            // of stream.
            assertEquals(-1, s.getInputStream().read());
        }
        // Through TCPClient, the same unknown tx yields an empty byte array.
        assertEquals(0, new TCPClient("127.0.0.1", bridgePort(), 20000).send("0100", "NOSUCH", bytes("abc")).length);
    }

    static void assertAsyncError(Reply r, int msgType, int code) {
        // The async error replies share this shape: type 29 to MAPPRLYSVC, etc equal to the
        // request frame type, the code in rCode, and an empty body.
        assertEquals(29, r.header.getMsgType());
        assertEquals("MAPPRLYSVC", r.header.getSvc_name().trim());
        assertEquals(msgType, r.header.getEtc());
        assertEquals(code, r.header.getrCode());
        assertEquals(0, r.body.length);
    }

    /** The call descriptor leaves CDManager right after the reply is handed on. */
    static void assertNoCallPending() throws InterruptedException {
        // The reply can reach the test before the descriptor is removed, so the loop polls every
        // 10 ms for up to 5 s before the final assertion.
        for (long until = System.currentTimeMillis() + 5000; CDManager.getSize() > 0 && System.currentTimeMillis() < until; )
            Thread.sleep(10);
        assertEquals(0, CDManager.getSize());
    }

    static int bridgePort() {
        // The cast needs the engine to have stored an Integer under this name; if the attribute is
        // missing, the cast result unboxes to a NullPointerException.
        return (Integer) ((WebAppContext) Engine.jetty.getHandler()).getServletContext()
                .getAttribute("tcp.client.port.anylink");
    }

    static byte[] bytes(String s) {
        // ISO-8859-1 maps each character from 0 to 255 to exactly one byte, so string lengths
        // equal the byte counts that the frame layouts depend on.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static AnyLinkHeader header(String inst, String appl, String kind, String tx, String resvd) {
        AnyLinkHeader h = new AnyLinkHeader();
        // Every request goes out with reqtype 1 and msgtype 101 unless a test changes them
        // afterwards, as with setMagic or setMsgtype(104).
        h.setReqtype(1);
        h.setMsgtype(101);
        h.setInst_code(inst);
        h.setAppl_code(appl);
        h.setKind_code(kind);
        h.setTx_code(tx);
        h.setResvd(resvd);
        return h;
    }

    static class Reply {
        TmaxHeader header;
        byte[] body;

        /** The reply document: the body less the AnyLinkHeader (the example's groups keep no cache). */
        String document() {
            // This throws if the body is shorter than 120 bytes, so it is only called on replies
            // that carry a document, not on the empty error bodies.
            return new String(body, 120, body.length - 120, StandardCharsets.ISO_8859_1);
        }
    }

    /** One TmaxHeader frame (AnyLinkHeader and document, or only text) to a servlet's listener. */
    static Reply call(String servlet, int msgType, AnyLinkHeader h, String document) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (h != null) body.write(h.getBytes());
        body.write(bytes(document));
        TmaxHeader th = new TmaxHeader();
        th.setMsgType(msgType);
        th.setFlag(0);
        // The size is set after the body is complete, so it counts the header bytes plus the
        // document.
        th.setSize(body.size());
        // The listener port is looked up by the servlet's name, and every read on the socket times
        // out after 20 s.
        try (Socket s = new Socket("127.0.0.1", Engine.tcpPort(servlet))) {
            s.setSoTimeout(20000);
            OutputStream out = s.getOutputStream();
            out.write(th.getBytes());
            body.writeTo(out);
            out.flush();
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The reply header has the fixed PREPARED_SIZE, and its size field says how many body
            // bytes follow; readFully throws EOFException if the server closes the connection
            // before that many arrive.
            byte[] header = new byte[TmaxHeader.PREPARED_SIZE];
            in.readFully(header);
            Reply r = new Reply();
            r.header = new TmaxHeader(header);
            r.body = new byte[r.header.getSize()];
            in.readFully(r.body);
            return r;
        }
    }
}
