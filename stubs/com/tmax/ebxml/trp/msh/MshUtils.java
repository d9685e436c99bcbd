/*
 * Stand-in for com.tmax.ebxml.trp.msh.MshUtils of the TmaxSoft ebXML message service handler:
 * builds the answers to a received ebXML message (ebMS 2.0): a reply from the receiving party
 * (From and To swapped, same CPA, conversation and service, RefToMessageId = the request's
 * MessageId) and the MSH's own MessageError.
 */
package com.tmax.ebxml.trp.msh;

import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import com.tmax.ebxml.trp.messaging.EBXMLMessageFactory;
import com.tmax.ebxml.trp.packaging.EBXMLMessage;

import static com.tmax.ebxml.trp.packaging.EBXMLMessage.NS_EB;

public class MshUtils {

    public static EBXMLMessage createResponseMessage(EBXMLMessage request, String action, Vector payloads)
            throws SOAPException {
        return answer(request, request.getServiceValue(), action, payloads);
    }

    /**
     * The MessageError answering request (service urn:oasis:names:tc:ebxml-msg:service, action
     * MessageError) with one eb:Error of severity Error, e.g. errorCode "DeliveryFailure".
     */
    public static EBXMLMessage createErrorMessage(EBXMLMessage request, String errorCode, String description)
            throws SOAPException {
        EBXMLMessage m = answer(request, EBXMLMessage.MSH_SERVICE, "MessageError", null);
        SOAPHeaderElement list = m.getSOAPHeader().addHeaderElement(new QName(NS_EB, "ErrorList", "eb"));
        list.setMustUnderstand(true);
        list.addAttribute(new QName(NS_EB, "version", "eb"), "2.0");
        list.addAttribute(new QName(NS_EB, "highestSeverity", "eb"), "Error");
        SOAPElement error = list.addChildElement("Error", "eb", NS_EB);
        error.addAttribute(new QName(NS_EB, "codeContext", "eb"), "urn:oasis:names:tc:ebxml-msg:service:errors");
        error.addAttribute(new QName(NS_EB, "errorCode", "eb"), errorCode);
        error.addAttribute(new QName(NS_EB, "severity", "eb"), "Error");
        SOAPElement text = error.addChildElement("Description", "eb", NS_EB);
        text.addAttribute(new QName(XMLConstants.XML_NS_URI, "lang", "xml"), "en");
        text.addTextNode(description != null ? description : "");
        return m;
    }

    private static EBXMLMessage answer(EBXMLMessage request, String service, String action, Vector payloads)
            throws SOAPException {
        return new EBXMLMessageFactory().createMessage(request.getHeaderValue("CPAId"),
                request.getHeaderValue("To", "PartyId"), request.getHeaderValue("From", "PartyId"), service, action,
                request.getHeaderValue("ConversationId"), request.getHeaderValue("MessageData", "MessageId"), payloads);
    }
}
