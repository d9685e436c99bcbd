/*
 * Stand-in for the JEUS servlet container's response to a framed TCP request (the class behind
 * jeus.servlet.tcp.TmaxServletResponse; it is also a jeus.servlet.engine.HttpServletResponseImpl,
 * as AnyLinkAsyncSoapReceiver casts one response to both). The output is buffered; closing the
 * output stream (or the listener, once the servlet returns) sends the header given to
 * setTmaxHeader and then the buffered bytes, in one go. A frame has no HTTP status line or headers:
 * status, headers and cookies are dropped.
 */
package jeus.servlet.tcp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import jeus.servlet.engine.HttpServletResponseImpl;

public class TmaxServletResponseImpl extends HttpServletResponseImpl implements TmaxServletResponse {

    private final Buffered buffered;

    public TmaxServletResponseImpl(OutputStream sink) {
        this(new Buffered(sink));
    }

    private TmaxServletResponseImpl(Buffered buffered) {
        super(buffered);
        this.buffered = buffered;
    }

    public void setTmaxHeader(byte[] header) {
        buffered.tmaxHeader = header;
    }

    /**
     * Sends the reply unless that already happened; false when there was nothing to send (no
     * header set, nothing written).
     */
    boolean finish() throws IOException {
        flushBuffer();
        return buffered.finish();
    }

    /** The plain response under the wrapper: a buffer, sent to the connection once. */
    private static final class Buffered implements HttpServletResponse {

        private final OutputStream sink;

        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        private byte[] tmaxHeader;

        private boolean done, answered;

        private String contentType, characterEncoding;

        private Locale locale = Locale.getDefault();

        private final ServletOutputStream out = new ServletOutputStream() {
            public void write(int b) throws IOException {
                open().write(b);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                open().write(b, off, len);
            }

            public void close() throws IOException {
                finish();
            }
        };

        Buffered(OutputStream sink) {
            this.sink = sink;
        }

        private ByteArrayOutputStream open() throws IOException {
            if (done) throw new IOException("response already sent");
            return body;
        }

        synchronized boolean finish() throws IOException {
            if (done) return answered;
            done = true;
            answered = tmaxHeader != null || body.size() > 0;
            if (answered) {
                if (tmaxHeader != null) sink.write(tmaxHeader);
                body.writeTo(sink);
                sink.flush();
            }
            return answered;
        }

        public ServletOutputStream getOutputStream() { return out; }

        public PrintWriter getWriter() throws IOException {
            return new PrintWriter(new OutputStreamWriter(out, getCharacterEncoding()));
        }

        public boolean isCommitted() { return done; }

        /**
         * Does nothing, so isCommitted stays false, unlike the Servlet API, where flushBuffer
         * commits the response.
         */
        public void flushBuffer() { }

        public void resetBuffer() {
            if (done) throw new IllegalStateException("response already sent");
            body.reset();
        }

        public void reset() {
            resetBuffer();
            tmaxHeader = null;
            contentType = null;
        }

        /** The whole reply is buffered. */
        public int getBufferSize() { return Integer.MAX_VALUE; }

        public void setBufferSize(int size) { }

        public void setContentLength(int len) { }

        public void setContentType(String type) { contentType = type; }

        public String getContentType() { return contentType; }

        public void setCharacterEncoding(String charset) { characterEncoding = charset; }

        public String getCharacterEncoding() { return characterEncoding != null ? characterEncoding : "ISO-8859-1"; }

        public void setLocale(Locale loc) { locale = loc; }

        public Locale getLocale() { return locale; }

        // A frame has no HTTP status, headers or cookies: these are dropped.

        public void setStatus(int sc) { }

        public void setStatus(int sc, String sm) { }

        /**
         * Ignored here, and the response stays uncommitted, unlike the Servlet API, where
         * sendError commits it.
         */
        public void sendError(int sc, String msg) { }

        public void sendError(int sc) { }

        /**
         * Ignored here, unlike the Servlet API, where sendRedirect commits the response.
         */
        public void sendRedirect(String location) { }

        public void addCookie(Cookie cookie) { }

        public boolean containsHeader(String name) { return false; }

        public void setHeader(String name, String value) { }

        public void addHeader(String name, String value) { }

        public void setDateHeader(String name, long date) { }

        public void addDateHeader(String name, long date) { }

        public void setIntHeader(String name, int value) { }

        public void addIntHeader(String name, int value) { }

        public String encodeURL(String url) { return url; }

        public String encodeRedirectURL(String url) { return url; }

        public String encodeUrl(String url) { return url; }

        public String encodeRedirectUrl(String url) { return url; }
    }
}
