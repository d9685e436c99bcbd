/*
 * Stand-in for com.tmax.ebxml.trp.packaging.ErrorList of the TmaxSoft ebXML message service
 * handler: the eb:ErrorList of an ebXML error message, one ErrorElement per eb:Error.
 */
package com.tmax.ebxml.trp.packaging;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ErrorList {

    private final Vector<ErrorElement> errors = new Vector<ErrorElement>();

    ErrorList(Element list) {
        for (Node n = list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE || !EBXMLMessage.NS_EB.equals(n.getNamespaceURI())
                    || !"Error".equals(n.getLocalName()))
                continue;
            Element e = (Element) n;
            Element description = EBXMLMessage.ebChild(e, "Description");
            errors.add(new ErrorElement(e.getAttributeNS(EBXMLMessage.NS_EB, "errorCode"),
                    e.getAttributeNS(EBXMLMessage.NS_EB, "severity"),
                    description == null ? "" : description.getTextContent().trim()));
        }
    }

    public Vector getErrorElements() {
        return errors;
    }
}
