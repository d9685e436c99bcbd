package anylink.common.util;

import anylink.common.base.Logger;
import anylink.common.util.xmlser.DOMWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A collection of various XML- and DOM- related helper methods.
 *
 */
public class XmlUtil {

    // -----------------------------------------
    // XML and DOM Utils
    // -----------------------------------------

    // Cached Document Builder Factory; access to it is synchronized on the factory itself
    private static DocumentBuilderFactory dbf = getDOMFactory();

    /**
     * Builds the shared factory with external entity and external DTD loading turned off. Returns
     * null if the factory itself cannot be created, after which every synchronized use of it
     * fails.
     */
    private static DocumentBuilderFactory getDOMFactory() {
        DocumentBuilderFactory dbf;
        try {
            dbf = DocumentBuilderFactory.newInstance();
            try {
                // Each unsupported feature throws and skips the ones after it, leaving the parser
                // defaults in place.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException pce) {
                // the parser does not support these features; keep its defaults
            }
        } catch (Exception e) {
            dbf = null;
        }
        return dbf;
    }

    /**
     * Create a new <code>Document</code> using the cached DocumentBuilderFactory.
     *
     * @return A new empty DOM <code>Document</code>.
     * @throws javax.xml.parsers.ParserConfigurationException If a DocumentBuilder
     *                                                        cannot be created.
     */
    public static Document newDocument() throws ParserConfigurationException {
        // Builders are created under the factory lock because newDocumentBuilder also changes the
        // factory's namespace setting.
        synchronized (dbf) {
            return dbf.newDocumentBuilder().newDocument();
        }
    }

    /**
     * Create a new <code>Document</code> and load the given XML file into it.
     *
     * @param filePath The path to the file where the xml doc is located
     * @return A new <code>Document</code> loaded from the given file-name.
     * @throws IOException  If there is an I/O error reading the file.
     * @throws SAXException If there is a parse error.
     */
    public static Document makeDocument(String filePath) throws SAXException, IOException {
        // The stream is closed in the finally block even when parsing fails.
        FileInputStream fis = new FileInputStream(filePath);
        try {
            return makeDocument(fis);
        } finally {
            fis.close();
        }
    }

    /**
     * Convert XML bytes into a <code>Document</code> and returns this DOM
     * representation.
     *
     * @param xmlAsBytes The XML data in an array of bytes
     * @return A new <code>Document</code> built by a
     *         <code>DocumentBuilder</code> from the given bytes.
     * @throws IOException  If there is an I/O error reading the data.
     * @throws SAXException If there is a parse error.
     */
    public static Document makeDocument(byte[] xmlAsBytes) throws SAXException, IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(xmlAsBytes);
        return makeDocument(bais);
    }

    /**
     * Convert XML bytes into a <code>Document</code> and returns this DOM
     * representation.
     *
     * @param xmlAsBytes        The XML data in an array of bytes
     * @param isNamespaceAware  whether or not some name-space features are on
     * @return A new <code>Document</code> built by a
     *         <code>DocumentBuilder</code> from the given bytes.
     * @throws IOException  If there is an I/O error reading the data.
     * @throws SAXException If there is a parse error.
     */
    public static Document makeDocument(byte[] xmlAsBytes, boolean isNamespaceAware) throws SAXException, IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(xmlAsBytes);
        return makeDocument(bais, isNamespaceAware);
    }

    /**
     * Convert an XML data from an <code>InputStream</code> into a
     * namespace aware <code>Document</code> and returns this DOM representation.
     *
     * @param is        The source from which the XML is read
     * @return A new <code>Document</code> built by a
     *         <code>DocumentBuilder</code> from the stream.
     * @throws IOException  If there is an I/O error reading the stream.
     * @throws SAXException If there is a parse error.
     */
    public static Document makeDocument(InputStream is) throws SAXException, IOException {
        // Streams are parsed namespace aware by default.
        return makeDocument(is, true);
    }

    /**
     * Convert an XML stream into a <code>Document</code> and returns this DOM
     * representation.
     *
     * @param is                An input stream encapsulating xml
     * @param isNamespaceAware  Whether or not to consider namespaces
     * @return A new <code>Document</code> built by a
     *         <code>DocumentBuilder</code> from the stream.
     * @throws IOException  If there is an error reading the stream.
     * @throws SAXException If there is an xml-parsing error.
     */
    public static Document makeDocument(InputStream is, boolean isNamespaceAware) throws SAXException, IOException {
        DocumentBuilder db = null;
        Document doc = null;
        try {
            // The builder comes from a shared pool and is handed back in the finally block, even
            // when parsing throws.
            db = XmlUtil.getDocumentBuilder(isNamespaceAware);
            if (Logger.isDebugEnabled()) {
                Logger.debug("getDocumentBuilder - " + db);
            }
            doc = db.parse(is);
        } finally {
            // A null builder from a failed creation is also pushed back; the next
            // getDocumentBuilder replaces null entries.
            XmlUtil.releaseDocumentBuilder(db);
        }
        return doc;
    }

    /**
     * Convert an XML string into a <code>Document</code> and returns this DOM
     * representation.
     *
     * @param xmlDoc           A String document of XML
     * @param isNamespaceAware Whether or not namespaces should be considered
     * @return A new <code>Document</code> built by a
     *         <code>DocumentBuilder</code> from xmlDoc.
     * @throws IOException  If there is an I/O error reading the string.
     * @throws SAXException If there is a parse error.
     */
    public static Document makeDocument(String xmlDoc, boolean isNamespaceAware) throws SAXException, IOException {
        DocumentBuilder db = null;
        Document doc = null;
        // Reading from a StringReader leaves character decoding out; any encoding in the XML
        // declaration is not applied.
        InputSource is = new InputSource(new StringReader(xmlDoc));
        try {
            db = XmlUtil.getDocumentBuilder(isNamespaceAware);
            doc = db.parse(is);
        } finally {
            XmlUtil.releaseDocumentBuilder(db);
        }
        return doc;
    }

    /**
     * Convert an Element and its children to a byte array. <br>
     * The Element will be turned into XML in the given charset, written into a
     * fresh <code>ByteArrayOutputStream</code>, which is then returned as a
     * byte array
     *
     * @param elem              The element to convert in the array
     * @param omitXmlDecl       Whether or not to omit the xml-declaration
     * @param selfClosed        Whether or not to used compact or self-closed
     *                          tags
     * @param charset           How to encode the bytes
     * @return The bytes from the given element as a byte array.
     */
    public static byte[] elementToByteArray(Element elem, boolean omitXmlDecl, boolean selfClosed, String charset) throws IOException {
        // Turn the element into a stream of bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The writer is flushed before the bytes are taken so buffered characters are not lost.
        OutputStreamWriter writer = new OutputStreamWriter(baos, charset);
        XmlUtil.privateElementToWriter(elem, writer, omitXmlDecl, false, selfClosed, charset);
        writer.flush();
        return baos.toByteArray();
    }

    /**
     * Writes the Element and its child elements to the given Writer as XML.
     *
     * @param element  The Element to write.
     * @param writer   The Writer to write the element to.
     * @param charset  The character set (encoding) to serialize the element as.
     */
    public static void prettyElementToWriter(Element element, Writer writer, String charset) {
        // Omits the declaration and writes self-closed tags with pretty printing.
        XmlUtil.privateElementToWriter(element, writer, true, true, true, charset);
    }

    /**
     * Writes the Element and its child elements to the given Writer as XML.
     *
     * @param element       The Element to write.
     * @param writer        The Writer to write the element to.
     * @param omitXMLDecl   Whether or not to omit the xml declaration.
     * @param selfClosed    Whether or not to used compact or self-closed tags
     * @param charset       The character set (encoding) to serialize the element as.
     */
    public static void prettyElementToWriter(Element element, Writer writer, boolean omitXMLDecl, boolean selfClosed, String charset) {
        XmlUtil.privateElementToWriter(element, writer, omitXMLDecl, true, selfClosed, charset);
    }

    /**
     * Writes the Element and its child elements to the given Writer as XML.
     *
     * @param element       The Element to write.
     * @param writer        The Writer to write the element to.
     * @param omitXMLDecl   Whether or not to omit the xml declaration.
     * @param charset       The character set (encoding) to serialize the element as.
     */
    public static void elementToWriter(Element element, Writer writer, boolean omitXMLDecl, String charset) {
        // Writes compact output with self-closed tags.
        XmlUtil.privateElementToWriter(element, writer, omitXMLDecl, false, true, charset);
    }

    /**
     * getFirstChildElement will get the first element child node from the
     * provided node. <br>
     * This is not like getChildNodes where all children are returned.
     *
     * @param node Parent node.
     * @return Returns the first child Element under the parent node.
     */
    public static Element getFirstChildElement(Node node) {
        NodeList nodelist = node.getChildNodes();
        boolean found = false;
        Node n = null;
        // Text, comment and other non-element children are skipped.
        for (int i = 0; i < nodelist.getLength(); i++) {
            n = nodelist.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                found = true;
                break;
            }
        }
        if (found) {
            return (Element) n;
        } else {
            return null;
        }
    }

    /**
     * getNextSiblingElement will return the very next element sibling node from
     * the provided element, or null if there is none.
     *
     * @param elem A current element child of the parent node to look for next speciman.
     * @return Returns the very next child sibling Element.
     */
    public static Element getNextSiblingElement(Element elem) {
        for (Node n = elem.getNextSibling(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Return the concatenation of the values of all Text or CDATA nodes that
     * are children of the given element.
     *
     * @param parentEl The parent node to look for characters in.
     * @return A concatenated String of all values of CDATA or Text nodes, as
     *         a child of the given element only.
     */
    public static String getChildCharacterData(Element parentEl) {
        // A null element yields null, while an element with no text children yields "".
        if (parentEl == null) {
            return null;
        }
        Node tempNode = parentEl.getFirstChild();
        StringBuffer strBuf = new StringBuffer();
        CharacterData c;

        while (tempNode != null) {
            switch (tempNode.getNodeType()) {
                // Only direct text children count; text inside nested elements is not included.
                case Node.TEXT_NODE:
                case Node.CDATA_SECTION_NODE:
                    c = (CharacterData) tempNode;
                    strBuf.append(c.getData());
                    break;
                default:
                    break;
            }
            tempNode = tempNode.getNextSibling();
        }

        return strBuf.toString();
    }

    /**
     * getFirstMatchedElement will return the first matched element by element
     * name passed in.
     *
     * @param sourceElement Element to start the search from.
     * @param elemName      Element name.
     * @return Returns the first matched element by element name.
     */
    public static Element getFirstMatchedElement(Element sourceElement, String elemName) {
        // Searches every descendant in document order, not just direct children.
        NodeList list = sourceElement.getElementsByTagName(elemName);
        if (list.getLength() > 0) {
            return (Element) list.item(0);
        }
        return null;
    }

    /**
     * Writes the Element and its child elements to the given Writer as XML.
     *
     * @param element        The Element to write.
     * @param writer         The Writer to write the element to.
     * @param omitXMLDecl    Whether or not to omit the xml declaration.
     * @param pretty         Whether or not the XML should be pretty printed.
     * @param selfClosed     Whether or not to used compact or self-closed tags
     * @param charset        The character set (encoding) to serialize the node as.
     */
    private static void privateElementToWriter(Element element, Writer writer, boolean omitXMLDecl, boolean pretty,
                                               boolean selfClosed, String charset) {
        DOMWriter.serializeAsXML(element, writer, omitXMLDecl, pretty, selfClosed, charset);
    }


    /**
     * Converts the DOM structure into a string representation.
     *
     * @param element The DOM structure to flatten.
     * @param charset The character set to encode as.
     * @param omitXMLDecl Whether or not to omit the xml declaration
     * @return The XML, as it would show up in file form, given by this node and
     *         all of its children.
     */
    private static String privateElementToString(Element element, boolean omitXMLDecl, String charset) {
        return DOMWriter.nodeToString(element, omitXMLDecl, charset);
    }

    /**
     * Based on the given OutputStream, create a UTF-8 Writer, falling back to
     * the platform default encoding if UTF-8 is not supported.
     *
     * @param os Current OutputStream to check
     * @return Writer for encoding character data.
     */
    private static Writer getWriter(OutputStream os) {
        // Falls back to the platform default encoding if UTF-8 is refused.
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(os, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            // Fallback: if unsupport try writer without encoding
            writer = new OutputStreamWriter(os);
        }

        return writer;
    }

    /**
     * Pool of reusable builders shared by all threads; access is synchronized on the stack.
     */
    private static Stack documentBuilders = new Stack();

    /**
     * Takes a builder from the pool when one is available, otherwise creates one. A pooled builder
     * with the wrong namespace setting is dropped, not returned to the pool.
     */
    public static DocumentBuilder getDocumentBuilder(boolean isNamespaceAware) {
        synchronized (documentBuilders) {
            if (!documentBuilders.empty()) {
                Object o = documentBuilders.pop();
                // a pooled builder is only reused if its namespace awareness matches
                return (o == null || ((DocumentBuilder) o).isNamespaceAware() != isNamespaceAware)
                        ? newDocumentBuilder(isNamespaceAware) : (DocumentBuilder) o;
            }
        }
        return newDocumentBuilder(isNamespaceAware);
    }

    /**
     * Namespace awareness is set on the shared factory and the builder created inside one lock, so
     * another thread cannot change the setting in between. Returns null on configuration failure
     * after logging it.
     */
    private static DocumentBuilder newDocumentBuilder(boolean isNamespaceAware) {
        try {
            DocumentBuilder db;

            synchronized (dbf) {
                dbf.setNamespaceAware(isNamespaceAware);
                db = dbf.newDocumentBuilder();
            }
            return db;
        } catch (ParserConfigurationException e) {
            Logger.error("cannot create DOM document builder : ", e);
        }
        return null;
    }

    /**
     * Every call adds an entry with no upper bound, so the pool grows to the highest number of
     * builders in use at once.
     */
    public static void releaseDocumentBuilder(DocumentBuilder db) {
        synchronized (documentBuilders) {
            documentBuilders.push(db);
        }
    }

    /**
     * Remove the CDATA that surrounds a string
     *
     * @param s An XML type string, possibly with CDATA surrounds it
     * @return Returns the XML string that was in CDATA
     */
    public static String stripCDATA(String s) {
        // Begins with the CDATA heading, and ends with the CDATA footing
        if (s.startsWith("<![CDATA[") && s.endsWith("]]>")) {
            // Strip off the text between the CDATA declaration
            s = s.substring("<![CDATA[".length(), s.lastIndexOf("]]>"));
        }
        // Text not both starting with the CDATA opener and ending with its closer is returned
        // unchanged; a null input throws.
        return s;
    }

    public static void main(String[] args) throws Exception {
        //test DocumentBuilder Stack
        testDocumentBuilderStack();
    }


    /**
     * Starts 1000 threads that each parse the same file, to exercise the pool under concurrent
     * use.
     */
    public static void testDocumentBuilderStack() throws Exception {
        for (int index = 0; index < 1000; index++) {
            Thread.sleep(1);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        byte[] outputXmlBytes = FileUtil.readFileFully("I:/test.xml");
                        XmlUtil.makeDocument(outputXmlBytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
