/*
 * Stand-in for com.tmax.ebxml.trp.packaging.PayloadContainer of the TmaxSoft ebXML message service
 * handler: one payload of an ebXML message (a MIME attachment): content ID, content type and the
 * DataSource holding its bytes.
 */
package com.tmax.ebxml.trp.packaging;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataSource;

public class PayloadContainer {

    private String contentId;

    private String contentType;

    private DataSource payload;

    public PayloadContainer() {
    }

    public PayloadContainer(DataSource payload) {
        this.payload = payload;
    }

    public void setContentID(String contentId) {
        this.contentId = contentId;
    }

    /** Without angle brackets, e.g. "payload-1"; null until set or received. */
    public String getContentID() {
        return contentId;
    }

    public void setPayload(DataSource payload) {
        this.payload = payload;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The type set here, else the DataSource's. */
    public String getContentType() {
        if (contentType != null) return contentType;
        return payload != null ? payload.getContentType() : "application/octet-stream";
    }

    public byte[] getPayloadBytes() throws IOException {
        if (payload == null) return new byte[0];
        try (InputStream in = payload.getInputStream()) {
            return in.readAllBytes();
        }
    }

    public String toString() {
        return "PayloadContainer[" + contentId + ", " + getContentType() + "]";
    }
}
