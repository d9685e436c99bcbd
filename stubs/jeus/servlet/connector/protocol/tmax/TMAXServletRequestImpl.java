/*
 * Stand-in for jeus.servlet.connector.protocol.tmax.TMAXServletRequestImpl of the JEUS servlet
 * container: a request delivered by the container's TP-monitor (Tmax) connector, whose server group
 * is getServerGroupName(). Here the TCP listener of the jeus.servlet.tcp stand-in makes these for
 * the asynchronous servlets it serves (see TCPListener); otherwise the same as a TCP request.
 */
package jeus.servlet.connector.protocol.tmax;

import java.net.Socket;

import jeus.servlet.tcp.TCPDispatcherConfig;
import jeus.servlet.tcp.TmaxServletRequestImpl;

public class TMAXServletRequestImpl extends TmaxServletRequestImpl {

    public TMAXServletRequestImpl(byte[] header, byte[] body, String serverGroupName, TCPDispatcherConfig config,
            Socket socket) {
        super(header, body, serverGroupName, config, socket);
    }
}
