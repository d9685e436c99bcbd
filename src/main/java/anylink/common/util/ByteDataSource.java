/*
 * Serves a fixed byte array, with a name and a content type, through the DataSource interface.
 */
package anylink.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A class that wraps a byte array to comply with <code>javax.activation.DataSource</code> interface.
 *
 */

public class ByteDataSource implements DataSource {

    private String name;

    private String contentType;

    private byte[] data;

    private OutputStream os;

    public ByteDataSource(String _name, String _contentType, byte[] _data) {
        this.name = _name;
        this.data = _data;
        this.contentType = _contentType;
        // Anything written to this buffer is never read back here, so it changes neither data nor
        // later input streams.
        this.os = new ByteArrayOutputStream();
    }

    public String getContentType() {
        return this.contentType;
    }

    public InputStream getInputStream() {
        // Returns a new stream on each call, so the bytes can be read again from the start. The
        // array is shared with the caller, not copied.
        return new ByteArrayInputStream(this.data);
    }

    public String getName() {
        return this.name;
    }

    public OutputStream getOutputStream() {
        return this.os;
    }

}
