/*
 * Stand-in for JSX.ObjOut (the JSX object-to-XML writer, not on Maven Central). Only the members
 * the project calls; java.beans.XMLEncoder does the work.
 */
package JSX;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class ObjOut {

    private final Writer writer;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private final XMLEncoder encoder = new XMLEncoder(buffer);

    public ObjOut(Writer writer, boolean flushEach) throws IOException {
        this.writer = writer;
    }

    public void writeObject(Object object) throws IOException {
        encoder.writeObject(object);
    }

    public void close() throws IOException {
        encoder.close();
        writer.write(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        writer.close();
    }
}
