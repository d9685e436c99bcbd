/*
 * Stand-in for jeus.servlet.tcp.TmaxServletResponse of the JEUS servlet container: the reply to a
 * framed request. The servlet sets the reply's frame header; what it writes to the output stream
 * follows that header once the stream is closed.
 */
package jeus.servlet.tcp;

import javax.servlet.http.HttpServletResponse;

public interface TmaxServletResponse extends HttpServletResponse {

    void setTmaxHeader(byte[] header);
}
