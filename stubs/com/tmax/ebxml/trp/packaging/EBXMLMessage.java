/*
 * Stand-in for com.tmax.ebxml.trp.packaging.EBXMLMessage of the TmaxSoft ebXML message service
 * handler: an ebXML (ebMS 2.0) message, i.e. a SOAP 1.1 message whose SOAP Header holds
 * eb:MessageHeader (parties, CPA, service, action, message data) and, in error messages,
 * eb:ErrorList, whose Body holds the eb:Manifest, and whose payloads are the MIME attachments.
 * Every SOAPMessage method is handed on to a SAAJ message; the ebXML getters read its DOM.
 */
package com.tmax.ebxml.trp.packaging;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.tmax.ebxml.trp.utils.ByteArrayDataSource;

public class EBXMLMessage extends SOAPMessage {

    public static final String NS_EB = "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";

    public static final String NS_XLINK = "http://www.w3.org/1999/xlink";

    /** Service of the messages the MSH itself sends (e.g. action "MessageError"). */
    public static final String MSH_SERVICE = "urn:oasis:names:tc:ebxml-msg:service";

    private final SOAPMessage message;

    public EBXMLMessage(SOAPMessage message) {
        this.message = message;
    }

    public String getAction() throws SOAPException {
        return getHeaderValue("Action");
    }

    public String getServiceValue() throws SOAPException {
        return getHeaderValue("Service");
    }

    /** Text of eb:MessageHeader/eb:path[0]/eb:path[1]..., e.g. ("From", "PartyId"); null when absent. */
    public String getHeaderValue(String... path) throws SOAPException {
        Element e = getEbHeaderElement("MessageHeader");
        for (int i = 0; e != null && i < path.length; i++) e = ebChild(e, path[i]);
        return e == null ? null : e.getTextContent().trim();
    }

    public EBXMLEnvelope getEBXMLEnvelope() {
        return new EBXMLEnvelope(this);
    }

    /** The payloads (attachments) in message order. */
    public Vector getPayloads() throws SOAPException {
        Vector<PayloadContainer> payloads = new Vector<PayloadContainer>();
        for (Iterator<AttachmentPart> it = message.getAttachments(); it.hasNext();) {
            AttachmentPart ap = it.next();
            PayloadContainer pc = new PayloadContainer(new ByteArrayDataSource(ap.getRawContentBytes(), ap.getContentType()));
            String id = ap.getContentId();
            if (id != null && id.startsWith("<") && id.endsWith(">")) id = id.substring(1, id.length() - 1);
            pc.setContentID(id);
            pc.setContentType(ap.getContentType());
            payloads.add(pc);
        }
        return payloads;
    }

    /** The index-th payload, null when there are fewer. */
    public PayloadContainer getPayloadContainer(int index) throws SOAPException {
        Vector payloads = getPayloads();
        return index >= 0 && index < payloads.size() ? (PayloadContainer) payloads.get(index) : null;
    }

    /** The eb: element of that local name directly under the SOAP Header, or null. */
    Element getEbHeaderElement(String localName) throws SOAPException {
        SOAPHeader header = message.getSOAPHeader();
        return header == null ? null : ebChild(header, localName);
    }

    static Element ebChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && NS_EB.equals(n.getNamespaceURI())
                    && localName.equals(n.getLocalName()))
                return (Element) n;
        }
        return null;
    }

    public String toString() {
        try {
            return "EBXMLMessage[" + getServiceValue() + ", " + getAction() + ", "
                    + getHeaderValue("MessageData", "MessageId") + ", " + countAttachments() + " payload(s)]";
        } catch (SOAPException e) {
            return "EBXMLMessage[" + e + "]";
        }
    }

    // SOAPMessage, handed on to the SAAJ message

    public void setContentDescription(String description) {
        message.setContentDescription(description);
    }

    public String getContentDescription() {
        return message.getContentDescription();
    }

    public SOAPPart getSOAPPart() {
        return message.getSOAPPart();
    }

    public SOAPBody getSOAPBody() throws SOAPException {
        return message.getSOAPBody();
    }

    public SOAPHeader getSOAPHeader() throws SOAPException {
        return message.getSOAPHeader();
    }

    public void removeAllAttachments() {
        message.removeAllAttachments();
    }

    public int countAttachments() {
        return message.countAttachments();
    }

    public Iterator<AttachmentPart> getAttachments() {
        return message.getAttachments();
    }

    public Iterator<AttachmentPart> getAttachments(MimeHeaders headers) {
        return message.getAttachments(headers);
    }

    public void removeAttachments(MimeHeaders headers) {
        message.removeAttachments(headers);
    }

    public AttachmentPart getAttachment(SOAPElement element) throws SOAPException {
        return message.getAttachment(element);
    }

    public void addAttachmentPart(AttachmentPart part) {
        message.addAttachmentPart(part);
    }

    public AttachmentPart createAttachmentPart() {
        return message.createAttachmentPart();
    }

    public MimeHeaders getMimeHeaders() {
        return message.getMimeHeaders();
    }

    public void saveChanges() throws SOAPException {
        message.saveChanges();
    }

    public boolean saveRequired() {
        return message.saveRequired();
    }

    public void writeTo(OutputStream out) throws SOAPException, IOException {
        message.writeTo(out);
    }

    public void setProperty(String property, Object value) throws SOAPException {
        message.setProperty(property, value);
    }

    public Object getProperty(String property) throws SOAPException {
        return message.getProperty(property);
    }
}
