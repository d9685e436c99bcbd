/*
 * The remote party of the batch ebXML style (53, anylink.batch.banca.ebxml.EBXmlBatchSender); no
 * vendor class. Nothing in the engine receives an ebXML batch (its MshServlet listener,
 * AnyLinkEBXmlReqRespListener, takes online "X_Request" messages only), so this stands in for the
 * partner's message service handler: a JDK HTTP server at http://127.0.0.1:PORT/ebxml that
 * EBXMLProviderConnectionImpl posts to (setting ebxml.msh.url.<CPAId> or ebxml.msh.url).
 * A batch message carries the batch header as XML (payload 1) and the file (payload 2); the file is
 * stored in the folder under the header's HDB_FILE_NAME (last path segment). The reply (same
 * conversation, action "<action>_Response") carries the header with HDB_RET_CODE: 000 stored, 100
 * no file name or no file payload, 999 the file could not be written.
 * Settings (system properties): ebxml.batch.port (18889; 0 = any free port), ebxml.batch.dir (the
 * folder, target/ebxml-batch, made when missing).
 */
package ebxml.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPMessage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tmax.ebxml.trp.messaging.EBXMLMessageFactory;
import com.tmax.ebxml.trp.msh.MshUtils;
import com.tmax.ebxml.trp.packaging.EBXMLMessage;
import com.tmax.ebxml.trp.packaging.PayloadContainer;
import com.tmax.ebxml.trp.utils.ByteArrayDataSource;

import anylink.batch.banca.BancaBatchHeader;

public class EBXmlBatchServer {

    private final HttpServer server;

    private final File dir;

    public static void main(String[] args) throws Exception {
        EBXmlBatchServer server = new EBXmlBatchServer(new File(System.getProperty("ebxml.batch.dir", "target/ebxml-batch")),
                Integer.parseInt(System.getProperty("ebxml.batch.port", "18889")));
        System.out.println("ebXML batch receiver on " + server.url() + ", folder " + server.dir.getAbsolutePath());
    }

    /** Starts receiving at http://127.0.0.1:port/ebxml, storing the files in dir. */
    public EBXmlBatchServer(File dir, int port) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new IOException("cannot make " + dir);
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ebxml", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ebxml";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            MimeHeaders headers = new MimeHeaders();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet())
                for (String value : e.getValue()) headers.addHeader(e.getKey(), value);
            EBXMLMessage request = (EBXMLMessage) new EBXMLMessageFactory().createMessage(headers, exchange.getRequestBody());
            PayloadContainer file = request.getPayloadContainer(1);
            BancaBatchHeader header = BancaBatchHeader.newInstanceFromXml(request.getPayloadContainer(0).getPayloadBytes());
            String name = new File(header.hdbFileName.replace('\\', '/')).getName();
            if (name.isEmpty() || name.equals("..") || file == null) {
                header.hdbRetCode = "100";
            } else {
                try {
                    Files.write(new File(dir, name).toPath(), file.getPayloadBytes());
                    header.hdbRetCode = "000";
                } catch (IOException e) {
                    header.hdbRetCode = "999";
                }
            }
            Vector payloads = new Vector();
            payloads.add(new PayloadContainer(new ByteArrayDataSource(header.toXmlString().getBytes(), "text/xml")));
            SOAPMessage reply = MshUtils.createResponseMessage(request, request.getAction() + "_Response", payloads);
            reply.saveChanges();
            for (Iterator<?> it = reply.getMimeHeaders().getAllHeaders(); it.hasNext();) {
                MimeHeader h = (MimeHeader) it.next();
                exchange.getResponseHeaders().add(h.getName(), h.getValue());
            }
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                reply.writeTo(out);
            }
        } catch (Exception e) {
            byte[] text = e.toString().getBytes();
            exchange.sendResponseHeaders(500, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        }
    }
}
