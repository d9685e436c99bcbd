/*
 * Stand-in for jeus.servlet.tcp.TmaxServletRequest of the JEUS servlet container: a request framed
 * by the TCP listener, an HTTP request whose frame header and body are available as bytes.
 */
package jeus.servlet.tcp;

import javax.servlet.http.HttpServletRequest;

public interface TmaxServletRequest extends HttpServletRequest {

    /** The frame header: TCPDispatcherConfig.getHeaderLength() bytes. */
    byte[] getHeader();

    /** The frame body: TCPDispatcherConfig.getBodyLength(header) bytes. */
    byte[] getBody();
}
