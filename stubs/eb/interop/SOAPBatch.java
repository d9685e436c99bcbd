/*
 * Stand-in for eb.interop.SOAPBatch, the receiving side of the bancassurance SOAP batch transfer
 * (its sender is anylink.batch.banca.soap.SoapBatchSender). The SOAP Body holds the batch header
 * document (root, then the header area as its first child element, with HDB_* elements); the file
 * travels as attachment(s).
 * Upload (an attachment with content): the first attachment is stored in the batch folder under
 * the header's file name, further ones under "<name>_2", "<name>_3", ...
 * Download (no attachment with content): the reply carries the stored file of that name as one
 * application/octet-stream attachment.
 * The reply's Body is the same header document with HDB_RET_CODE set: 000 done, 100 no file name
 * or no such file to download, 999 the file could not be written or read.
 * Settings (system properties):
 *   eb.interop.soapbatch.dir          the batch folder (default <java.io.tmpdir>/soapbatch);
 *   eb.interop.soapbatch.nameElement  the header element holding the file name (default
 *                                     HDB_FILE_NAME; only its last path segment is used). An
 *                                     upload without it is stored as batch_<time>_<n>.dat, and the
 *                                     reply's header gets that element with the name.
 */
package eb.interop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SOAPBatch {

    private static final AtomicInteger count = new AtomicInteger();

    public SOAPMessage unifyProcess(SOAPMessage request) throws SOAPException {
        Document header = headerDocument(request);
        Element area = firstElement(header.getDocumentElement());
        if (area == null) throw new SOAPException("no batch header area in the SOAP body");

        File dir = new File(System.getProperty("eb.interop.soapbatch.dir",
                new File(System.getProperty("java.io.tmpdir"), "soapbatch").getPath()));
        String nameElement = System.getProperty("eb.interop.soapbatch.nameElement", "HDB_FILE_NAME");
        String name = baseName(text(find(area, nameElement)));

        SOAPMessage reply = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL).createMessage();
        String code;
        try {
            List<byte[]> files = new ArrayList<byte[]>();
            for (Iterator<?> it = request.getAttachments(); it.hasNext();)
                files.add(read(((AttachmentPart) it.next()).getDataHandler().getInputStream()));
            if (files.isEmpty() || files.get(0).length == 0) {
                File file = name == null ? null : new File(dir, name);
                if (file == null || !file.isFile()) {
                    code = "100";
                } else {
                    byte[] data = Files.readAllBytes(file.toPath());
                    AttachmentPart ap = reply.createAttachmentPart();
                    ap.setRawContentBytes(data, 0, data.length, "application/octet-stream");
                    reply.addAttachmentPart(ap);
                    code = "000";
                }
            } else {
                if (name == null) {
                    name = "batch_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_"
                            + count.incrementAndGet() + ".dat";
                    setText(area, nameElement, name);
                }
                Files.createDirectories(dir.toPath());
                for (int i = 0; i < files.size(); i++)
                    store(files.get(i), new File(dir, i == 0 ? name : name + "_" + (i + 1)));
                code = "000";
            }
        } catch (IOException e) {
            code = "999";
        }
        setText(area, "HDB_RET_CODE", code);
        reply.getSOAPBody().addDocument(header);
        return reply;
    }

    /** The SOAP Body's first element as a (namespace-aware) document of its own. */
    private static Document headerDocument(SOAPMessage request) throws SOAPException {
        try {
            Element env = parse(request.getSOAPPart().getContent()).getDocumentElement();
            Element body = null;
            for (Node n = env.getFirstChild(); n != null && body == null; n = n.getNextSibling())
                if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName())) body = (Element) n;
            Element content = body == null ? null : firstElement(body);
            if (content == null) throw new SOAPException("no batch header in the SOAP body");
            return parse(new DOMSource(content));
        } catch (SOAPException e) {
            throw e;
        } catch (Exception e) {
            throw new SOAPException("cannot read the batch header", e);
        }
    }

    /** The source written out and parsed again, so that every node is namespace-aware. */
    private static Document parse(Source source) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(source, new StreamResult(out));
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE) return (Element) n;
        return null;
    }

    /** The first descendant element of that (local) name. */
    private static Element find(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
            if (name.equals(local)) return (Element) n;
            Element e = find((Element) n, name);
            if (e != null) return e;
        }
        return null;
    }

    private static String text(Element e) {
        return e == null ? null : e.getTextContent().trim();
    }

    /** The element's text, the element appended to the header area when missing. */
    private static void setText(Element area, String name, String value) {
        Element e = find(area, name);
        if (e == null) e = (Element) area.appendChild(area.getOwnerDocument().createElementNS(null, name));
        e.setTextContent(value);
    }

    /** The last segment of a path, null when none is left. */
    private static String baseName(String path) {
        if (path == null) return null;
        String n = path.replace('\\', '/');
        n = n.substring(n.lastIndexOf('/') + 1).trim();
        return n.isEmpty() || n.equals(".") || n.equals("..") ? null : n;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    private static void store(byte[] data, File file) throws IOException {
        Path tmp = Files.createTempFile(file.getParentFile().toPath(), ".soapbatch", ".part");
        try {
            Files.write(tmp, data);
            Files.move(tmp, file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            Files.deleteIfExists(tmp);
        }
    }
}
