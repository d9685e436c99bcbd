package anylink.engine;

import static anylink.engine.Engine.masterLog;
import static anylink.engine.Engine.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.tmax.ebxml.trp.messaging.EBXMLMessageFactory;
import com.tmax.ebxml.trp.messaging.EBXMLProviderConnectionImpl;
import com.tmax.ebxml.trp.packaging.EBXMLMessage;
import com.tmax.ebxml.trp.packaging.PayloadContainer;
import com.tmax.ebxml.trp.utils.ByteArrayDataSource;

import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Tx;
import anylink.common.object.TxParameter;
import anylink.engine.Engine.Reply;
import tmax.jtc.util.TuxFieldTable;

/**
 * The other target services (TxParameter.svc_type) of the README's example, each with two
 * inquiries: TCP gateway (2-4), host gateways (5, 15), CTG (6), Tuxedo (12), EAI channel (13) and
 * Jolt (14) through AnyLinkHttpReceiver; ebXML (9) and the HTTP gateway (11) with XML documents
 * through AnyLinkTmaxServlet, back into the engine's ebXML and SOAP receivers. Then the error
 * replies of failing targets, the server stand-in down last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OtherServicesTest {

    /**
     * Each target is asked for both accounts, so a reply that ignored the account would fail on
     * the second.
     */
    static final String[] ACCOUNTS = { "1234567890", "2345678901" };

    @BeforeClass
    public static void start() throws Exception {
        // The SOAP classes are needed because XEB009 and XGW011 map the XML inquiry of application
        // SOAP.
        Engine.start(SoapReceiverTest.classes(), Collections.emptyMap());
        // The ebXML gateway posts to this engine's own /ebxml receiver. stop() clears the property
        // so later classes do not inherit it.
        System.setProperty("ebxml.msh.url", Engine.url("/ebxml"));
        // where the gateways run here: CTG at the server stand-in, the HTTP gateway to this /soap
        deploy("DEMO", "CTG006", 6, p -> { p.setUrl("127.0.0.1"); p.setParam(System.getProperty("ALSERVER_PORT"));
            p.setServer_info("CICSA"); p.setHost_pgm_name("DEMOPGM"); p.setHost_tx_id("DEMT"); });
        deploy("SOAP", "XGW011", 11, p -> { p.setSvcname("HTTPGW"); p.setUrl(Engine.url("/soap")); });
        deploy("NVAL", "JLT014", 14, p -> { p.setSvcname("DEMOHOST");
            // The Jolt url has the form //host:port, and class_name gets the same value.
            p.setUrl("//127.0.0.1:" + System.getProperty("ALSERVER_PORT")); p.setClass_name(p.getUrl()); });
    }

    @AfterClass
    public static void stop() throws Exception {
        Engine.stop();
        System.clearProperty("ebxml.msh.url");
    }

    /**
     * Methods run in name order (NAME_ASCENDING). f_ redeploys XGW011 to a dead port and z_ closes
     * Engine.admin, so d_ and the rest must sort before them.
     */
    @Test
    public void a_tcpAndHostGateways() throws Exception {
        for (String tx : new String[] { "TCP002", "TCP003", "TCP004", "LU6005", "ECI015" }) assertInquiries(tx);
        // the host gateway got its header first: service, host tx id, program, user, password
        assertTrue(Engine.log().contains("send LU62 headerSNAGW"));
    }

    @Test
    public void b_ctgTuxedoAndChannel() throws Exception {
        for (String tx : new String[] { "CTG006", "TUX012", "CHN013" }) assertInquiries(tx);
        // Tuxedo with a field buffer: header and body fields, fields of the parameter without a trailing ';', '^' escapes ';'
        deployTx("TUXFML");
        // url HEAD and the first param field BODY are the header and body fields. The log checks
        // below show NOTE arriving as A;B.
        deploy("DEMO", "TUXFML", 12, p -> { p.setSvcname("DEMOHOST"); p.setServer_info("2/2"); p.setHost_tx_id("0");
            p.setClass_name(Fields.class.getName()); p.setParam("BODY;CHANNEL=WEB;NOTE=A^;B"); p.setUrl("HEAD"); });
        assertInquiries("TUXFML");
        assertTrue(Engine.log().contains("UserDefined Field Name = [CHANNEL]  value = [WEB]"));
        assertTrue(Engine.log().contains("UserDefined Field Name = [NOTE]  value = [A;B]"));
    }

    @Test
    public void c_joltWithNameValues() throws Exception {
        for (String account : ACCOUNTS) {
            Reply r = post("BNK1", "NVAL", "0100", "JLT014", "Account=" + account);
            // The body is the failure message, so a non-200 shows what the engine answered.
            assertEquals(r.body, 200, r.status);
            // A name-value reply carries every field: the echo has an empty Name and a 12-digit
            // zero Balance.
            assertEquals("Account=" + account + "&Name=&Balance=000000000000", r.body);
        }
    }

    @Test
    public void d_ebXmlAndHttpGatewayBackIntoTheEngine() throws Exception {
        for (String tx : new String[] { "XEB009", "XGW011" })
            for (String account : ACCOUNTS) {
                TcpServletTest.Reply r = xmlFrame(tx, SoapReceiverTest.inquiry("XDR001", account));
                // The reply body begins with the AnyLinkHeader; reqtype 2 is a normal reply.
                assertEquals(2, new AnyLinkHeader(r.body).getReqtype());
                assertEquals(tx, "<Inquiry><Header><Kind>0110</Kind><Tx>XDR001</Tx><ResCode>000</ResCode></Header><Account>"
                        + account + "</Account><Balance>0</Balance></Inquiry>", r.document().replaceAll(">\\s+<", "><"));
            }
    }

    @Test
    public void e_ebXmlRequestToTheListener() throws Exception {
        // The ebXML request is built by hand so its MIME headers carry the same X-ANYLINK-3.0
        // header that SoapReceiverTest.post sends over HTTP.
        EBXMLProviderConnectionImpl pc = new EBXMLProviderConnectionImpl();
        PayloadContainer payload = new PayloadContainer(new ByteArrayDataSource(
                SoapReceiverTest.inquiry("XDR001", "2345678901").getBytes(), "text/xml"));
        Vector<PayloadContainer> payloads = new Vector<>(Collections.singletonList(payload));
        EBXMLMessage request = ((EBXMLMessageFactory) pc.createMessageFactory("ebxml")).createMessage("CPA1", "BANK",
                "ENGINE", "urn:demo:inquiry", "Inquiry_Request", null, payloads);
        String[][] headers = { { "MAGIC", "5555" }, { "MSGTYPE", "101" }, { "REQTYPE", "1" }, { "INSTCODE", "BNK1" },
            { "APPLCODE", "SOAP" } };
        for (String[] h : headers) request.getMimeHeaders().setHeader("X-ANYLINK-3.0-" + h[0], h[1]);
        EBXMLMessage reply = (EBXMLMessage) pc.sendMessage(request);
        assertEquals("Inquiry_Response", reply.getAction());
        // The reply's From is the request's To party, ENGINE.
        assertEquals("ENGINE", reply.getHeaderValue("From", "PartyId"));
        assertEquals("<Inquiry><Header><Kind>0110</Kind><Tx>XDR001</Tx><ResCode>000</ResCode></Header><Account>2345678901"
                + "</Account><Balance>0</Balance></Inquiry>",
                new String(reply.getPayloadContainer(0).getPayloadBytes()).replaceAll(">\\s+<", "><"));
    }

    @Test
    public void f_failingTargetsGetTheErrorReply() throws Exception {
        // a service error: the admin service cannot read the inquiry (TPESVCERR)
        assertSystemError("TCPERR", 10);
        // no CICS gateway at the port (ECI -3): 352
        deployTx("CTGDWN");
        // deadPort gives a port with no listener, so the gateway's connect fails.
        deploy("DEMO", "CTGDWN", 6, p -> { p.setUrl("127.0.0.1"); p.setParam(String.valueOf(deadPort()));
            p.setHost_pgm_name("DEMOPGM"); });
        assertSystemError("CTGDWN", 352);
        // the ebXML partner (the engine) has no such tx: its DeliveryFailure, 320 with that cause
        String request = SoapReceiverTest.inquiry("NOSUCH", ACCOUNTS[0]);
        TcpServletTest.Reply r = xmlFrame("XEB009", request);
        // reqtype 3 is the error reply. Its document ends with the request unchanged.
        assertEquals(3, new AnyLinkHeader(r.body).getReqtype());
        assertTrue(r.document(), r.document().replaceAll(">\\s+<", "><").trim().endsWith(request));
        assertTrue(Engine.log().contains("JAXMException: ebXML error from " + Engine.url("/ebxml") + ": DeliveryFailure"));
        // the HTTP gateway cannot reach its URL (503): 341, the request as it came
        deploy("SOAP", "XGW011", 11, p -> { p.setSvcname("HTTPGW"); p.setUrl("http://127.0.0.1:" + deadPort() + "/soap"); });
        request = SoapReceiverTest.inquiry("XDR001", ACCOUNTS[0]);
        r = xmlFrame("XGW011", request);
        assertEquals(3, new AnyLinkHeader(r.body).getReqtype());
        assertTrue(r.document(), r.document().replaceAll(">\\s+<", "><").trim().endsWith(request));
        assertTrue(Engine.log().contains("system error mapping.... AnyLinkException type=HTTP_GW"));
    }

    @Test
    public void z_serverStandInDown() throws Exception {
        // the engine's own look-ups fail too: its error answer, HTTP 500 with the error
        Engine.admin.close();
        for (String tx : new String[] { "TCP002", "TUX012" }) {
            Reply r = post("BNK1", "DEMO", "0100", tx, "0100" + tx + "   1234567890");
            assertEquals(tx + " " + r.body, 500, r.status);
            assertTrue(r.body, r.body.contains("cannot connect"));
        }
        // BizMasterService only logs a failed channel call: no reply document
        Reply r = post("BNK1", "DEMO", "0100", "CHN013", "0100CHN013   1234567890");
        // The channel failure is only logged, so the HTTP body is empty rather than an error
        // document.
        assertEquals("", r.body);
        assertTrue(Engine.log().contains("Error occurs when calling Bizmaster."));
    }

    /** Two inquiries to tx: the mapped replies of the echoes. */
    static void assertInquiries(String tx) throws Exception {
        for (String account : ACCOUNTS) {
            Reply r = post("BNK1", "DEMO", "0100", tx, "0100" + tx + "   " + account);
            assertEquals(tx + " " + r.body, 200, r.status);
            // Each target echoes, so the mapped reply is kind 0110, code 000, the account, a blank
            // 10-char name and a zero 12-digit balance: 45 chars.
            assertEquals("0110" + tx + "000" + account + "          000000000000", r.body);
        }
    }

    /** An XML inquiry of application SOAP to AnyLinkTmaxServlet, the tx in the AnyLinkHeader: a 1003 reply. */
    static TcpServletTest.Reply xmlFrame(String tx, String xml) throws Exception {
        // TmaxHeader message type 3 goes to the listener of the servlet named anylink, with the
        // AnyLinkHeader ahead of the XML.
        TcpServletTest.Reply r = TcpServletTest.call("anylink", 3, TcpServletTest.header("BNK1", "SOAP", "0100", tx, ""),
                xml);
        // 1003 is the synchronous reply type; anything else fails here before the body is read.
        assertEquals(1003, r.header.getMsgType());
        return r;
    }

    /** The system error reply: the request as it came, reqtype 3, the error code in the master log. */
    static void assertSystemError(String tx, int code) throws Exception {
        String request = "0100" + tx + "   1234567890";
        Reply r = post("BNK1", "DEMO", "0100", tx, request);
        assertEquals(tx + " " + r.body, request, r.body);
        assertEquals("3", r.header("REQTYPE"));
        // A failed call has no point 3, so the third row is point 4: the error code with the
        // request echoed as the reply.
        assertEquals("4|" + code + "|" + request, masterLog(r.header("LOGID"), 3).get(2));
    }

    interface Setter {
        void set(TxParameter p) throws Exception;
    }

    static void deploy(String appl, String tx, int svcType, Setter setter) throws Exception {
        // Every parameter is for kind 0100 and sta_type 1. The setter fills the target's fields
        // last, so it can override them before the bytes are taken.
        TxParameter p = new TxParameter();
        p.setAppl_code(appl);
        p.setRep_kind_code("0100");
        p.setTx_code(tx);
        p.setSta_type(1);
        p.setSvc_type(svcType);
        setter.set(p);
        // Deploy type 66 carries a TxParameter; deployTx uses 55 for a Tx.
        Engine.deploy(66, p.getBytes());
    }

    /** A tx of the example's inquiry, as the records' TCP002. */
    static void deployTx(String txCode) throws Exception {
        Tx tx = new Tx();
        tx.setAppl_code("DEMO");
        tx.setRep_kind_code("0100");
        tx.setTx_code(txCode);
        tx.setSta_type(1);
        tx.setRes_flag(1);
        tx.setTimeout(10);
        tx.setReq_body_mapp_class("InqToRes");
        tx.setRes_body_mapp_class("ResToRes");
        tx.setErr_code_name("Header.ResCode");
        Engine.deploy(55, tx.getBytes());
    }

    static int deadPort() throws Exception {
        // Port 0 takes a free port and the socket closes on return, so nothing listens there
        // afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** The field table of TUXFML (the stand-in's field buffers carry the names). */
    public static class Fields implements TuxFieldTable {
    }
}
