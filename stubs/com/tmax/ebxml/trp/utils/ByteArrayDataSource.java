/*
 * Stand-in for com.tmax.ebxml.trp.utils.ByteArrayDataSource of the TmaxSoft ebXML message service
 * handler: a read-only javax.activation DataSource over a byte array (a payload's content).
 */
package com.tmax.ebxml.trp.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource {

    private final byte[] data;

    private final String contentType;

    /** contentType may be null: the payload's own content type then decides. */
    public ByteArrayDataSource(byte[] data, String contentType) {
        this.data = data != null ? data : new byte[0];
        this.contentType = contentType;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() throws IOException {
        throw new IOException("ByteArrayDataSource is read-only");
    }

    public String getContentType() {
        return contentType != null ? contentType : "application/octet-stream";
    }

    public String getName() {
        return "ByteArrayDataSource";
    }
}
