/*
 * Serializes DOM nodes through a JAXP identity Transformer, choosing whether to write the XML
 * declaration, whether to indent, and the output encoding when a charset is given. When empty
 * elements need a start and an end tag, a deep copy is padded first so the caller's tree is left
 * untouched. nodeToString collects the unindented form in a string.
 */
package anylink.common.util.xmlser;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes a DOM node as XML text.
 */
public class DOMWriter {

    public static void serializeAsXML(Node node, Writer writer, boolean omitXmlDecl, boolean pretty, String charset) {
        serializeAsXML(node, writer, omitXmlDecl, pretty, true, charset);
    }

    /**
     * With selfClosed false, an empty element is written as a start and an end tag.
     */
    public static void serializeAsXML(Node node, Writer writer, boolean omitXmlDecl, boolean pretty, boolean selfClosed,
            String charset) {
        if (!selfClosed) {
            node = node.cloneNode(true);
            openEmptyElements(node);
        }
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDecl ? "yes" : "no");
            t.setOutputProperty(OutputKeys.INDENT, pretty ? "yes" : "no");
            if (charset != null) t.setOutputProperty(OutputKeys.ENCODING, charset);
            t.transform(new DOMSource(node), new StreamResult(writer));
            // Flushing hands buffered output to the underlying writer; the writer is not closed,
            // so the caller keeps it.
            writer.flush();
        }
        catch (TransformerException | IOException e) {
            // Transform and I/O failures are rethrown unchecked, so callers handle no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    public static String nodeToString(Node node, boolean omitXmlDecl, String charset) {
        StringWriter writer = new StringWriter();
        serializeAsXML(node, writer, omitXmlDecl, false, charset);
        return writer.toString();
    }

    /** An empty text child keeps the serializer from closing the element in its start tag. */
    private static void openEmptyElements(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE && !node.hasChildNodes()) {
            node.appendChild(node.getOwnerDocument().createTextNode(""));
        }
        // Recurses into every child, so empty elements at any depth get padded; the appended text
        // node is not an element, so visiting it does nothing.
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) openEmptyElements(c);
    }
}
