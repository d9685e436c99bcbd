/*
 * Builds the example's XML inquiry classes, then starts the engine with an extra JAXM servlet at
 * /example/inquiry. It deploys XSV001 to call that servlet and drives both SOAP receiver paths
 * with the same requests. post wraps a body element in a SOAP 1.1 envelope and optionally adds the
 * X-ANYLINK-3.0 headers of BNK1/SOAP. Reply.content then cuts out the first body element for
 * comparison. The batch folder and two system properties are set before the engine starts and are
 * cleared after it stops, and all tests share the one engine.
 */
package anylink.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;
import javax.xml.messaging.JAXMServlet;
import javax.xml.messaging.ReqRespListener;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import anylink.batch.banca.soap.SoapBatchSender;
import anylink.common.converter.XsdConverter;
import anylink.common.object.TxParameter;
import anylink.common.util.SoapUtil;

/**
 * The SOAP jobs through Jetty: the XML inquiry of example/soap through AnyLinkSoapReceiver (/soap)
 * and AnyLinkAsyncSoapReceiver (/asyncsoap), a transaction calling a SOAP service (svc_type 10),
 * SOAPClient's main, messages with attachments (eb.interop.SOAPBatch) and the faults of errors.
 */
public class SoapReceiverTest {

    /**
     * Each test repeats its checks on both receivers, which must answer alike.
     */
    static final String[] RECEIVERS = { "/soap", "/asyncsoap" };

    /**
     * Attachments uploaded through either receiver are stored here, named by the file name in the
     * batch header.
     */
    static File batchDir;

    @BeforeClass
    public static void start() throws Exception {
        batchDir = Files.createTempDirectory("soapbatch").toFile();
        // These are set before Engine.start so the engine sees them when it starts, and stop
        // clears them so later test classes do not inherit them.
        System.setProperty("eb.interop.soapbatch.dir", batchDir.getPath());
        System.setProperty("jeus.servlet.async.timeout", "2000");
        Engine.start(classes(), Map.of("/example/inquiry", InquiryService.class));
        // XSV001 is deployed only after start, because Engine.url needs the running server's
        // address.
        TxParameter xsv = new TxParameter(); // XSV001 calls the SOAP service where it runs here
        xsv.setAppl_code("SOAP");
        xsv.setRep_kind_code("0100");
        xsv.setTx_code("XSV001");
        xsv.setSta_type(1);
        xsv.setSvc_type(10);
        xsv.setUrl(Engine.url("/example/inquiry"));
        Engine.deploy(66, xsv.getBytes());
    }

    @AfterClass
    public static void stop() throws Exception {
        Engine.stop();
        System.clearProperty("eb.interop.soapbatch.dir");
        System.clearProperty("jeus.servlet.async.timeout");
    }

    @Test
    public void receiversMapTheXmlInquiry() throws Exception {
        for (String path : RECEIVERS) {
            // A valid inquiry with the AnyLink headers gets 200, a text/xml body and the mapped
            // 0110 reply with ResCode 000.
            Reply r = post(path, inquiry("XDR001", "1234567890"), true);
            assertEquals(path, 200, r.status);
            assertTrue(r.contentType, r.contentType.startsWith("text/xml"));
            assertEquals(path, "<Inquiry><Header><Kind>0110</Kind><Tx>XDR001</Tx><ResCode>000</ResCode></Header>"
                    + "<Account>1234567890</Account><Balance>0</Balance></Inquiry>", r.content());
            // The reply echoes the institution, application and tx in its own X-ANYLINK-3.0
            // headers, with REQTYPE 2.
            assertEquals("BNK1", r.http.getHeaderField("X-ANYLINK-3.0-INSTCODE"));
            assertEquals("SOAP", r.http.getHeaderField("X-ANYLINK-3.0-APPLCODE"));
            assertEquals("XDR001", r.http.getHeaderField("X-ANYLINK-3.0-TXCODE"));
            assertEquals("2", r.http.getHeaderField("X-ANYLINK-3.0-REQTYPE"));
        }
        // without an HTTP-URL header from a gateway, the receivers name their own URL
        String log = Engine.log();
        // Each receiver logs its own servlet path under /anylink when the request carries no
        // HTTP-URL header.
        assertTrue(log.contains("httpUrl: [/anylink/soap]"));
        assertTrue(log.contains("httpUrl: [/anylink/asyncsoap]"));
    }

    @Test
    public void transactionCallsASoapService() throws Exception {
        for (String path : RECEIVERS) {
            // The Name and Balance in the reply come from InquiryService (SOAPSVC, 777), so the
            // round trip through the SOAP service is visible.
            Reply r = post(path, inquiry("XSV001", "2345678901"), true);
            assertEquals(path, 200, r.status);
            assertEquals(path, "<Inquiry><Header><Kind>0110</Kind><Tx>XSV001</Tx><ResCode>000</ResCode></Header>"
                    + "<Account>2345678901</Account><Name>SOAPSVC</Name><Balance>777</Balance></Inquiry>", r.content());
        }
        // SoapUtil's Axis call takes a message of the SAAJ implementation too
        SOAPMessage saaj = MessageFactory.newInstance().createMessage();
        saaj.getSOAPBody().addChildElement("Inquiry").addChildElement("Account").addTextNode("2345678901");
        // Sends a plain SAAJ message straight to the servlet, bypassing the receivers.
        SOAPMessage reply = SoapUtil.sendSOAP(saaj, Engine.url("/example/inquiry"));
        String xml = new String(SoapUtil.getSoapBodyFirstChild(reply).xmlBytes, StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<Name>SOAPSVC</Name>"));
    }

    @Test
    public void soapClientSendsTwoRequestsToEachReceiver() throws Exception {
        // Classpath entries are made absolute because the child process runs in example/soap,
        // where relative entries would not resolve.
        String cp = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(p -> new File(p).getAbsolutePath()).collect(Collectors.joining(File.pathSeparator));
        for (String path : RECEIVERS) {
            // The working directory makes the relative inquiry.xml argument resolve inside
            // example/soap.
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                    "anylink.tsclient.soap.SOAPClient", "v2", Engine.url(path), "inquiry.xml", "", "1", "2")
                    .directory(new File("example/soap")).redirectErrorStream(true).start();
            // stderr is merged into stdout and read to the end before waitFor, so the child cannot
            // block on a full pipe.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(out, 0, p.waitFor());
            // Splitting and subtracting one counts the occurrences of a marker, which holds while
            // the marker is not the last thing in the output.
            assertEquals(out, 2, out.split("--------- Response SOAP Message").length - 1);
            assertEquals(out, 2, out.split("<Kind>0110</Kind>").length - 1);
            assertEquals(out, 2, out.split("<ResCode>000</ResCode>").length - 1);
        }
    }

    @Test
    public void attachmentsAreStoredAndServedBySoapBatch() throws Exception {
        for (String path : RECEIVERS) {
            // For example, /soap gives N09SOAP.dat and /asyncsoap gives N09ASYNCSOAP.dat, so the
            // two uploads do not overwrite each other in batchDir.
            String name = "N09" + path.substring(1).toUpperCase() + ".dat";
            File file = new File(Files.createTempDirectory("send").toFile(), name);
            Files.write(file.toPath(), ("batch data for " + path + "\n").getBytes(StandardCharsets.US_ASCII));
            // upload: SoapBatchSender's header and file, answered with HDB_RET_CODE 000
            assertTrue(path, SoapBatchSender.sendBatch(new byte[200], Engine.url(path), "batch", file.getPath(), "F01", null, 10));
            // The stored copy must match the sent file byte for byte.
            assertArrayEquals(path, Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(batchDir, name).toPath()));

            // download: an empty attachment asks for the stored file, which comes back as the reply's attachment
            SOAPMessage req = MessageFactory.newInstance().createMessage();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // The parser is namespace-aware before the parsed document becomes the body's content.
            // The empty HDB_RET_CODE is filled in the reply.
            req.getSOAPBody().addDocument(dbf.newDocumentBuilder().parse(new ByteArrayInputStream(
                    ("<Bancassurance><HeaderArea><HDB_FILE_NAME>" + name + "</HDB_FILE_NAME><HDB_RET_CODE/></HeaderArea></Bancassurance>")
                            .getBytes(StandardCharsets.US_ASCII))));
            // A zero-length attachment marks the request as a download of the file named in
            // HDB_FILE_NAME.
            AttachmentPart empty = req.createAttachmentPart();
            empty.setRawContentBytes(new byte[0], 0, 0, "application/octet-stream");
            req.addAttachmentPart(empty);
            SOAPMessage reply = SOAPConnectionFactory.newInstance().createConnection().call(req, Engine.url(path));
            assertEquals(path, "000", ((Element) reply.getSOAPBody().getElementsByTagName("HDB_RET_CODE").item(0)).getTextContent());
            assertEquals(path, 1, reply.countAttachments());
            AttachmentPart got = (AttachmentPart) reply.getAttachments().next();
            // The single attachment of the reply is the file uploaded above.
            assertArrayEquals(path, Files.readAllBytes(file.toPath()), got.getRawContentBytes());
        }
    }

    @Test
    public void errorsAreAnsweredWithFaults() throws Exception {
        for (String path : RECEIVERS) {
            // An empty body, a request without AnyLink headers and an unknown tx each become a 500
            // SOAP fault naming the error.
            assertFault(path, post(path, "", true), "soap body has no element node");
            assertFault(path, post(path, inquiry("XDR001", "1234567890"), false), "NullPointerException"); // no AnyLink header
            assertFault(path, post(path, inquiry("NOSUCH", "1234567890"), true), "NullPointerException"); // no such tx
        }
        // the SOAP service answers a fault: the engine's system error reply, the request as it came
        for (String path : RECEIVERS) {
            // Account 0000000001 makes InquiryService return a fault. The receiver then answers
            // 200 with the request unchanged, with kind 0100 and no ResCode.
            Reply r = post(path, inquiry("XSV001", "0000000001"), true);
            assertEquals(path, 200, r.status);
            assertEquals(path, "<Inquiry><Header><Kind>0100</Kind><Tx>XSV001</Tx></Header><Account>0000000001</Account></Inquiry>",
                    r.content());
        }
    }

    static void assertFault(String path, Reply r, String text) {
        // Faults are checked for status 500, an XML content type, a Server faultcode with an empty
        // namespace, and the expected text.
        assertEquals(path + " " + r.body, 500, r.status);
        assertTrue(path + " " + r.contentType, r.contentType.startsWith("text/xml"));
        assertTrue(path + " " + r.body, r.body.contains("<faultcode xmlns=\"\">Server</faultcode>"));
        assertTrue(path + " " + r.body, r.body.contains(text));
    }

    static String inquiry(String tx, String account) {
        // Kind 0100 marks the request. The tx selects the deployed transaction.
        return "<Inquiry><Header><Kind>0100</Kind><Tx>" + tx + "</Tx></Header><Account>" + account + "</Account></Inquiry>";
    }

    static class Reply {
        int status;

        String contentType, body;

        HttpURLConnection http;

        /** The first element of the SOAP body, without the whitespace between elements. */
        String content() {
            // Whitespace between tags is dropped first, so pretty-printed replies compare equal to
            // compact strings.
            String b = body.replaceAll(">\\s+<", "><");
            // The cut runs from just after the first "Body>" to the "</" before the last "Body>".
            // For "<s:Body><A/></s:Body>" that is substring(8, 12), or "<A/>". A body without
            // "Body>" makes substring throw.
            return b.substring(b.indexOf("Body>") + 5, b.lastIndexOf("</", b.lastIndexOf("Body>")));
        }
    }

    /** POSTs a SOAP 1.1 envelope with this body to a receiver, with the AnyLink header of BNK1/SOAP or none. */
    static Reply post(String path, String body, boolean anyLinkHeader) throws Exception {
        // The 20-second read timeout keeps a hung receiver from stalling the test forever.
        HttpURLConnection http = (HttpURLConnection) new URL(Engine.url(path)).openConnection();
        http.setDoOutput(true);
        http.setReadTimeout(20000);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // An empty quoted SOAPAction is sent along with the text/xml content type of SOAP 1.1.
        http.setRequestProperty("SOAPAction", "\"\"");
        if (anyLinkHeader) {
            String[][] headers = { { "MAGIC", "5555" }, { "MSGTYPE", "101" }, { "REQTYPE", "1" }, { "INSTCODE", "BNK1" },
                { "APPLCODE", "SOAP" } };
            for (String[] h : headers) http.setRequestProperty("X-ANYLINK-3.0-" + h[0], h[1]);
        }
        http.getOutputStream().write(("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8));
        Reply reply = new Reply();
        reply.http = http;
        reply.status = http.getResponseCode();
        reply.contentType = http.getContentType();
        // HttpURLConnection throws on getInputStream for statuses of 400 and above, so fault
        // bodies are read from the error stream.
        try (InputStream in = reply.status < 400 ? http.getInputStream() : http.getErrorStream()) {
            reply.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return reply;
    }

    /**
     * The SOAP service XSV001 calls: answers the inquiry with holder SOAPSVC and balance 777, or a
     * fault for account 0000000001.
     */
    public static class InquiryService extends JAXMServlet implements ReqRespListener {
        /**
         * JAXMServlet calls this for each request and sends the returned message back, with
         * msgFactory inherited from it.
         */
        public SOAPMessage onMessage(SOAPMessage request) {
            try {
                Element inquiry = SoapUtil.getSOAPFirstBodyXMLElement(request);
                String account = inquiry.getElementsByTagName("Account").item(0).getTextContent();
                SOAPMessage reply = msgFactory.createMessage();
                if (account.equals("0000000001")) {
                    // The fault code is Server in the SOAP 1.1 envelope namespace, which the
                    // engine turns into its system error reply.
                    reply.getSOAPBody().addFault(new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, "Server"), "no such account");
                    return reply;
                }
                SOAPElement r = reply.getSOAPBody().addChildElement("Inquiry"), h = r.addChildElement("Header");
                h.addChildElement("Kind").addTextNode("0110");
                h.addChildElement("Tx").addTextNode("XSV001");
                h.addChildElement("ResCode").addTextNode("000");
                r.addChildElement("Account").addTextNode(account);
                r.addChildElement("Name").addTextNode("SOAPSVC");
                r.addChildElement("Balance").addTextNode("777");
                return reply;
            } catch (Exception e) {
                // onMessage cannot throw checked exceptions, so they are wrapped in an unchecked
                // one.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The example's class folder with the XML inquiry as the README makes it: XsdConverter's
     * wrappers of example/soap/inquiry.xsd and the mappers of example/soap/src in xsd/inquiry.xsd.
     */
    static File classes() throws Exception {
        // The generated wrappers and compiled mappers go into xsd/inquiry.xsd inside the example's
        // class folder.
        File classes = Example.classes(), xsd = new File(classes, "xsd/inquiry.xsd");
        // XsdConverter writes the wrappers under package demo.soap with root Inquiry and header
        // Header. Its map file goes next to the class folder as inquiry.alf.
        XsdConverter.main(new String[] { "-dst", xsd.getPath(), "-pkg", "demo.soap", "-rootQName", "Inquiry", "-headerElemQName",
            "Header", "-map", new File(classes.getParentFile(), "inquiry.alf").getPath(),
            new File("example/soap/inquiry.xsd").getAbsolutePath() });
        // The output folder is also first on the classpath, so the mappers compile against the
        // wrappers just generated.
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", xsd.getPath(), "-cp",
                xsd.getPath() + File.pathSeparator + System.getProperty("java.class.path")));
        try (Stream<Path> src = Files.walk(new File("example/soap/src").toPath())) {
            args.addAll(src.filter(p -> p.toString().endsWith(".java")).map(Object::toString).collect(Collectors.toList()));
        }
        // The system compiler returns 0 on success, and null streams send its messages to the
        // standard ones.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        return classes;
    }
}
