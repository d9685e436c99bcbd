/*
 * Stand-in for com.tmax.ebxml.trp.messaging.EBXMLMessageFactory of the TmaxSoft ebXML message
 * service handler: makes EBXMLMessages (ebMS 2.0 over SOAP 1.1). The SAAJ implementation on the
 * class path makes the SOAP message; this factory adds eb:MessageHeader (new MessageId and
 * Timestamp), the eb:Manifest in the Body and one attachment per payload, with Content-ID
 * "<payload-n>" unless the payload names its own.
 */
package com.tmax.ebxml.trp.messaging;

import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.UUID;
import java.util.Vector;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import com.tmax.ebxml.trp.packaging.EBXMLMessage;
import com.tmax.ebxml.trp.packaging.PayloadContainer;

import static com.tmax.ebxml.trp.packaging.EBXMLMessage.NS_EB;
import static com.tmax.ebxml.trp.packaging.EBXMLMessage.NS_XLINK;

public class EBXMLMessageFactory extends MessageFactory {

    private final MessageFactory saaj;

    public EBXMLMessageFactory() throws SOAPException {
        saaj = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
    }

    public SOAPMessage createMessage() throws SOAPException {
        return new EBXMLMessage(saaj.createMessage());
    }

    public SOAPMessage createMessage(MimeHeaders headers, InputStream in) throws IOException, SOAPException {
        return new EBXMLMessage(saaj.createMessage(headers, in));
    }

    /** A new message; conversationId null starts a new conversation. */
    public EBXMLMessage createMessage(String cpaId, String fromPartyId, String toPartyId, String service,
            String action, String conversationId, Vector payloads) throws SOAPException {
        return createMessage(cpaId, fromPartyId, toPartyId, service, action, conversationId, null, payloads);
    }

    /** As above, answering the message refToMessageId (used for replies and error messages). */
    public EBXMLMessage createMessage(String cpaId, String fromPartyId, String toPartyId, String service,
            String action, String conversationId, String refToMessageId, Vector payloads) throws SOAPException {
        SOAPMessage m = saaj.createMessage();
        SOAPEnvelope env = m.getSOAPPart().getEnvelope();
        env.addNamespaceDeclaration("eb", NS_EB);
        env.addNamespaceDeclaration("xlink", NS_XLINK);

        SOAPHeader header = env.getHeader() != null ? env.getHeader() : env.addHeader();
        SOAPHeaderElement mh = header.addHeaderElement(env.createName("MessageHeader", "eb", NS_EB));
        mh.setMustUnderstand(true);
        mh.addAttribute(env.createName("version", "eb", NS_EB), "2.0");
        add(add(mh, "From", null), "PartyId", fromPartyId);
        add(add(mh, "To", null), "PartyId", toPartyId);
        add(mh, "CPAId", cpaId);
        add(mh, "ConversationId", conversationId != null ? conversationId : newId());
        add(mh, "Service", service);
        add(mh, "Action", action);
        SOAPElement data = add(mh, "MessageData", null);
        add(data, "MessageId", newId());
        add(data, "Timestamp", Instant.now().toString());
        if (refToMessageId != null) add(data, "RefToMessageId", refToMessageId);

        SOAPBody body = env.getBody();
        if (payloads != null && !payloads.isEmpty()) {
            SOAPElement manifest = add(body, "Manifest", null);
            manifest.addAttribute(env.createName("version", "eb", NS_EB), "2.0");
            for (int i = 0; i < payloads.size(); i++) {
                PayloadContainer pc = (PayloadContainer) payloads.get(i);
                String id = pc.getContentID() != null ? pc.getContentID() : "payload-" + (i + 1);
                SOAPElement ref = add(manifest, "Reference", null);
                ref.addAttribute(env.createName("href", "xlink", NS_XLINK), "cid:" + id);
                ref.addAttribute(env.createName("type", "xlink", NS_XLINK), "simple");

                byte[] bytes;
                try {
                    bytes = pc.getPayloadBytes();
                } catch (IOException e) {
                    throw new SOAPException("cannot read payload " + id, e);
                }
                AttachmentPart ap = m.createAttachmentPart();
                ap.setRawContentBytes(bytes, 0, bytes.length, pc.getContentType());
                ap.setContentId("<" + id + ">");
                m.addAttachmentPart(ap);
            }
        }
        return new EBXMLMessage(m);
    }

    private static SOAPElement add(SOAPElement parent, String name, String text) throws SOAPException {
        SOAPElement e = parent.addChildElement(name, "eb", NS_EB);
        if (text != null) e.addTextNode(text);
        return e;
    }

    private static String newId() {
        return UUID.randomUUID() + "@anylink";
    }
}
