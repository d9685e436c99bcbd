/*
 * Stand-in for the SOAP Header view of an ebXML message in the TmaxSoft ebXML message service
 * handler (what EBXMLEnvelope.getEBXMLEnvelopeHeader() returns; the vendor's type name is not
 * known here).
 */
package com.tmax.ebxml.trp.packaging;

import javax.xml.soap.SOAPException;

import org.w3c.dom.Element;

public class EBXMLEnvelopeHeader {

    private final EBXMLMessage message;

    EBXMLEnvelopeHeader(EBXMLMessage message) {
        this.message = message;
    }

    /** The message's eb:ErrorList, null when it has none. */
    public ErrorList getErrorList() throws SOAPException {
        Element list = message.getEbHeaderElement("ErrorList");
        return list == null ? null : new ErrorList(list);
    }
}
