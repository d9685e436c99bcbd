/*
 * Stand-in for the envelope view of an ebXML message in the TmaxSoft ebXML message service handler
 * (what EBXMLMessage.getEBXMLEnvelope() returns; the vendor's type name is not known here).
 */
package com.tmax.ebxml.trp.packaging;

public class EBXMLEnvelope {

    private final EBXMLMessage message;

    EBXMLEnvelope(EBXMLMessage message) {
        this.message = message;
    }

    public EBXMLEnvelopeHeader getEBXMLEnvelopeHeader() {
        return new EBXMLEnvelopeHeader(message);
    }
}
