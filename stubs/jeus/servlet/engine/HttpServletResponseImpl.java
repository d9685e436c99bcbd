/*
 * Stand-in for jeus.servlet.engine.HttpServletResponseImpl, the JEUS servlet container's own
 * response class. Here it wraps the response it writes through: Jetty's, when AbstractAsyncServlet
 * wraps the response of an HTTP request, or the TCP listener's buffer (TmaxServletResponseImpl).
 * Its writer sits on top of getOutputStream() and takes the stream only when something is written,
 * so getWriter() followed by getOutputStream() works (AnyLinkAsyncSoapReceiver calls both), as the
 * JEUS response allows.
 */
package jeus.servlet.engine;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class HttpServletResponseImpl extends HttpServletResponseWrapper {

    private PrintWriter writer;

    public HttpServletResponseImpl(HttpServletResponse response) {
        super(response);
    }

    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            String encoding = getCharacterEncoding();
            writer = new PrintWriter(new OutputStreamWriter(new OutputStream() {
                private OutputStream out;

                private OutputStream out() throws IOException {
                    if (out == null) out = getOutputStream();
                    return out;
                }

                public void write(int b) throws IOException { out().write(b); }

                public void write(byte[] b, int off, int len) throws IOException { out().write(b, off, len); }

                public void flush() throws IOException {
                    if (out != null) out.flush();
                }

                public void close() throws IOException {
                    if (out != null) out.close();
                }
            }, encoding != null ? encoding : "ISO-8859-1"));
        }
        return writer;
    }

    /** Also pushes what the writer still holds into the output stream. */
    public void flushBuffer() throws IOException {
        if (writer != null) writer.flush();
        super.flushBuffer();
    }
}
