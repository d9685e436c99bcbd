/*
 * Reads and writes single DOM nodes located by Jaxen XPath expressions. The kind-code and tx-code
 * lookups take their expression from cached Application or Kind records and evaluate it.
 * getApplicationKindCode repeats getValueByXPath's steps inline. Every lookup demands exactly one
 * matching node and raises code 206 for none or several, 203 for a blank expression and 207 for
 * Jaxen failures. Only the readers bind namespaces, through setNamespace.
 */
package anylink.engine.util;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.Application;
import anylink.common.object.CommonCache;
import anylink.common.object.Kind;

import java.util.List;

import org.jaxen.JaxenException;
import org.jaxen.Navigator;
import org.jaxen.SimpleNamespaceContext;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.jaxen.function.StringFunction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlInterpreter {
    /**
     * Returns the string value of the one node matched by the application's kind_code_name
     * expression.
     */
    public static String getApplicationKindCode(Document doc, String appl_code) throws AnyLinkException {
        Logger.debug("Getting Application kind code : appl_code = [" + appl_code + "]");

        Application appl = CommonCache.getApplication(appl_code);
        String kind_code_name = appl.getKind_code_name();

        // A whitespace-only name is rejected here, before it reaches the XPath compiler.
        if (kind_code_name == null || kind_code_name.trim().length() == 0)
            throw new AnyLinkException(203,
									   "kind_code_name for appl_code '" + appl_code + "' is null or empty.");

        try {
            XPath expression = new DOMXPath(kind_code_name);
            // The navigator comes from the same expression so that StringFunction evaluates
            // against the DOM model it selected from.
            Navigator nav = expression.getNavigator();

            // Must precede selectNodes, since the context is consulted when the expression is
            // evaluated.
            setNamespace(doc, expression);

            List results = expression.selectNodes(doc);
            if (results.size() == 0) {
                throw new AnyLinkException(206, "no such XML node matched with xpath '" + kind_code_name + "'");
            } else if (results.size() > 1) {
                throw new AnyLinkException(206, "multiple XML node matched with xpath '" + kind_code_name + "'");
            }

            Node result = (Node) results.iterator().next();
            //return strings (child elements) of above result
            return StringFunction.evaluate(result, nav);
        } catch (JaxenException e) {
            throw new AnyLinkException(207, e);
        }

    }

    /**
     * Binds the root element's namespace URI under the prefix "ALprefix" and also under the URI
     * string itself. It then adds each prefixed xmlns declaration on the root under its own
     * prefix. With a default namespace, /ALprefix:Msg can therefore select a namespaced root. A
     * root with no namespace returns early, leaving the expression without a context.
     */
    private static void setNamespace(Document doc, XPath expression) {
        Element rootElem = doc.getDocumentElement();
        String nsURI = rootElem.getNamespaceURI();

        Logger.debug("uri = [" + nsURI + "]");

        if (nsURI == null || "".equals(nsURI))
            return;

        SimpleNamespaceContext ns = new SimpleNamespaceContext();
        ns.addNamespace("ALprefix", nsURI);
        ns.addNamespace(nsURI, nsURI);

        NamedNodeMap nodeMap = rootElem.getAttributes();

        for (int i = 0; i < nodeMap.getLength(); i++) {
            Node node = nodeMap.item(i);

            Logger.debug("rootElem attributes nodeName/localName/nsURI = " +
                         node.getNodeName() + "/" + node.getLocalName() + "/" + node.getNodeValue());

            // Only prefixed declarations pass, for example xmlns:ab="urn:x" gives prefix ab. A
            // plain xmlns attribute is named "xmlns", not "xmlns:" plus its local name.
            if (node.getNodeName().equals("xmlns:" + node.getLocalName())) {
                ns.addNamespace(node.getLocalName(), node.getNodeValue());
            }
        }

        expression.setNamespaceContext(ns);
    }

    /**
     * Replaces the text of the single matched node. Unlike the readers, it attaches no namespace
     * context, so the root's bindings are not applied.
     */
    public static void setValueByXPath(Document doc, String xpath, String value) throws AnyLinkException {
        try {
            XPath expression = new DOMXPath(xpath);
            List results = expression.selectNodes(doc);

            if (results.size() == 0) {
                throw new AnyLinkException(206, "no such XML node matched with xpath '" + xpath + "'");
            } else if (results.size() > 1) {
                throw new AnyLinkException(206, "multiple XML node matched with xpath '" + xpath + "'");
            }

            // After the size checks exactly one result remains, so this branch is always taken.
            if (results.iterator().hasNext()) {
                Node result = (Node) results.iterator().next();
                // Only the first child is examined. An empty node gets a new empty text node,
                // which then receives the value. If the first child is an element, comment or
                // other non-text node, nothing is changed and no error is raised.
                Node child = result.getFirstChild();
                if (child == null) {
                    child = doc.createTextNode("");
                    result.appendChild(child);
                }

                if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
                    child.setNodeValue(value);
                }
            }

        } catch (JaxenException e) {
            throw new AnyLinkException(207, e);
        }

    }

    /**
     * Performs the same lookup as getApplicationKindCode, but with an expression supplied by the
     * caller.
     */
    public static String getValueByXPath(Document doc, String xpath) throws AnyLinkException {
        try {
            XPath expression = new DOMXPath(xpath);
            Navigator nav = expression.getNavigator();

            setNamespace(doc, expression);

            List results = expression.selectNodes(doc);
            if (results.size() == 0) {
                throw new AnyLinkException(206, "no such XML node matched with xpath '" + xpath + "'");
            } else if (results.size() > 1) {
                throw new AnyLinkException(206, "multiple XML node matched with xpath '" + xpath + "'");
            }

            Node result = (Node) results.iterator().next();
            //return strings (child elements) of above result
            return StringFunction.evaluate(result, nav);
        } catch (JaxenException e) {
            throw new AnyLinkException(207, e);
        }

    }

    /**
     * Takes the expression from the Kind's tx_code_name and delegates to getValueByXPath, so the
     * 206 and 207 codes apply there.
     */
    public static String getKindTxCode(Document doc, String appl_code, String kind_code) throws AnyLinkException {
        Kind kind = CommonCache.getKind(appl_code, kind_code);

        // The guard avoids building the message string when debug logging is off.
        if (Logger.isDebugEnabled()) {
            Logger.debug("XmlInterpreter#getKindTxCode() - appl_code = " + appl_code + ", kind_code = " + kind_code);
        }
        String tx_code_name = kind.getTx_code_name();

        if (tx_code_name == null || tx_code_name.trim().length() == 0)
            throw new AnyLinkException(203, "tx_code_name for appl_code '" + appl_code + "' and kind_code '" + kind_code + "' is null or empty.");

        return getValueByXPath(doc, tx_code_name);
    }
}
