/*
 * Stand-in for the JEUS servlet container's TCP listener (configured in the container, not a class
 * the project names): accepts connections, cuts each request out of the stream as the dispatcher
 * config says (a header of getHeaderLength() bytes, then a body of getBodyLength(header) bytes),
 * hands it to a servlet as a TmaxServletRequestImpl with a TmaxServletResponseImpl, and sends the
 * reply the servlet leaves (frame header + buffered body). With isPersistentConnection() the
 * connection then waits for the next frame, otherwise it is closed. One thread per connection;
 * frames on one connection are served one after the other. A request the servlet answers with
 * nothing at all (no header set, nothing written), or that fails in the servlet before any reply,
 * closes the connection, so the peer does not wait for a reply that never comes.
 *
 * A servlet starts its own listener from init() (TmaxServlet, AbstractAsyncServlet), and the
 * listener serves that servlet only. Settings, the servlet's init-params:
 *   tcp.port             port on 127.0.0.1 (0 = any free port); no listener when unset
 *   tcp.dispatcher       TCPDispatcherConfig class, default anylink.engine.AnyLinkDispatcherConfig
 *   tcp.serverGroupName  what getServerGroupName() answers, default the servlet name
 * The system property tcp.port.<servlet name> overrides tcp.port. The bound port is also put in the
 * servlet context attribute "tcp.port.<servlet name>" (Integer). The listener of a TmaxServlet also
 * starts a TSClientBridge (the tsclient library's frame) when the setting tcp.client.port is set.
 */
package jeus.servlet.tcp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;

import jeus.servlet.connector.protocol.tmax.TMAXServletRequestImpl;

public class TCPListener {

    public static final String PORT = "tcp.port", DISPATCHER = "tcp.dispatcher", SERVER_GROUP = "tcp.serverGroupName";

    public static final String DEFAULT_DISPATCHER = "anylink.engine.AnyLinkDispatcherConfig";

    private final GenericServlet servlet;

    private final TCPDispatcherConfig config;

    private final String serverGroupName;

    private final boolean connector;

    private final ServerSocket server;

    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    private TSClientBridge bridge;

    /**
     * Starts a listener for the servlet if its init-param tcp.port is set; null otherwise.
     * connector: the requests are TMAXServletRequestImpl (as the TP-monitor connector delivers to
     * the async servlets) rather than plain TmaxServletRequestImpl.
     */
    public static TCPListener start(GenericServlet servlet, boolean connector) throws ServletException {
        String port = System.getProperty(PORT + "." + servlet.getServletName(), servlet.getInitParameter(PORT));
        if (port == null || port.trim().length() == 0) return null;
        String dispatcher = setting(servlet, DISPATCHER, DEFAULT_DISPATCHER);
        TCPDispatcherConfig config;
        try {
            config = (TCPDispatcherConfig) Class.forName(dispatcher, true, servlet.getClass().getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new ServletException("dispatcher config " + dispatcher + ": " + e, e);
        }
        config.init();
        try {
            TCPListener listener = new TCPListener(servlet, config, setting(servlet, SERVER_GROUP,
                    servlet.getServletName()), connector, new ServerSocket(Integer.parseInt(port.trim()), 50,
                    InetAddress.getLoopbackAddress()));
            servlet.getServletContext().setAttribute(PORT + "." + servlet.getServletName(), listener.getLocalPort());
            servlet.log("TCP listener on 127.0.0.1:" + listener.getLocalPort() + ", dispatcher " + dispatcher
                    + ", server group " + listener.serverGroupName);
            if (!connector) listener.bridge = TSClientBridge.start(servlet, config, listener.serverGroupName);
            return listener;
        } catch (IOException | NumberFormatException e) {
            throw new ServletException("TCP listener on port " + port + ": " + e, e);
        }
    }

    private static String setting(GenericServlet servlet, String name, String byDefault) {
        String value = servlet.getInitParameter(name);
        return value == null || value.trim().length() == 0 ? byDefault : value.trim();
    }

    private TCPListener(GenericServlet servlet, TCPDispatcherConfig config, String serverGroupName, boolean connector,
            ServerSocket server) {
        this.servlet = servlet;
        this.config = config;
        this.serverGroupName = serverGroupName;
        this.connector = connector;
        this.server = server;
        thread("tcp-" + servlet.getServletName(), new Runnable() {
            public void run() {
                accept();
            }
        });
    }

    public int getLocalPort() {
        return server.getLocalPort();
    }

    /** Stops accepting and closes the open connections. */
    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Socket s : connections) close(s);
        if (bridge != null) bridge.close();
    }

    private void thread(String name, Runnable body) {
        thread(servlet, name, body);
    }

    /** A daemon thread with the servlet's class loader (for the bridge too). */
    static void thread(GenericServlet servlet, String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.setContextClassLoader(servlet.getClass().getClassLoader());
        t.start();
    }

    private void accept() {
        int n = 0;
        while (!server.isClosed()) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (!server.isClosed()) servlet.log("TCP listener: " + e);
                continue;
            }
            connections.add(s);
            thread("tcp-" + servlet.getServletName() + "-" + (++n), new Runnable() {
                public void run() {
                    try {
                        serve(s);
                    } catch (IOException e) {
                        // the peer went away
                    } finally {
                        close(s);
                    }
                }
            });
        }
    }

    private void serve(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        OutputStream out = new BufferedOutputStream(s.getOutputStream());
        do {
            byte[] header = new byte[config.getHeaderLength()];
            in.readFully(header);
            int length = config.getBodyLength(header);
            if (length < 0) return;
            byte[] body = new byte[length];
            in.readFully(body);
            TmaxServletRequestImpl req = connector
                    ? new TMAXServletRequestImpl(header, body, serverGroupName, config, s)
                    : new TmaxServletRequestImpl(header, body, serverGroupName, config, s);
            TmaxServletResponseImpl res = new TmaxServletResponseImpl(out);
            try {
                servlet.service(req, res);
            } catch (Throwable t) {
                servlet.log("TCP request failed", t);
            }
            if (!res.finish()) return;
        } while (config.isPersistentConnection());
    }

    private void close(Socket s) {
        connections.remove(s);
        try {
            s.close();
        } catch (IOException e) {
            // closed anyway
        }
    }
}
