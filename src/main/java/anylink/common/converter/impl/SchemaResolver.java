package anylink.common.converter.impl;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the schemas a schema pulls in through xs:include, xs:import and xs:redefine.
 */
public class SchemaResolver {

    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    private static final String[] REFERENCES = { "include", "import", "redefine" };

    /**
     * Every schema reachable from rootXsd through schemaLocation attributes, as absolute URIs,
     * in the order found; the root itself is not in the set.
     */
    public static Set findAllRelative(URI rootXsd) throws Exception {
        // Normalizing makes two paths to the same schema compare equal in the set.
        URI root = rootXsd.normalize();
        Set found = new LinkedHashSet();
        // The root is added first so that a schema referring back to it is not parsed again. It is
        // removed at the end.
        found.add(root);
        collect(root, found);
        found.remove(root);
        return found;
    }

    private static void collect(URI xsd, Set found) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // The parser fetches the schema from its URI.
        Element root = factory.newDocumentBuilder().parse(xsd.toString()).getDocumentElement();

        for (int i = 0; i < REFERENCES.length; i++) {
            NodeList refs = root.getElementsByTagNameNS(XSD_NS, REFERENCES[i]);
            for (int j = 0; j < refs.getLength(); j++) {
                String location = ((Element) refs.item(j)).getAttribute("schemaLocation");
                // A missing schemaLocation reads as "", so an xs:import that gives only a
                // namespace is skipped.
                if (location.length() == 0) {
                    continue;
                }
                // A relative location is resolved against the schema that contains the reference.
                URI uri = xsd.resolve(location).normalize();
                // add returns false for a URI already seen, which stops cycles and repeated
                // parses.
                if (found.add(uri)) {
                    collect(uri, found);
                }
            }
        }
    }
}
