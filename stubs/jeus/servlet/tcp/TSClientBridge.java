/*
 * Stands in for the listener the tsclient library (anylink.tsclient.tcp.TCPClient, VOClient) talks
 * to: a container listener configuration that is not in the repository. It takes the client's
 * frame, a 64-byte header and then the data:
 *   0-9 data length (decimal ASCII), 10-13 inst, 14-17 appl, 18-25 kind, 26-57 tx,
 *   58-59 type ("00" bytes, "01" a Java-serialized object), 60-63 reserved
 * and hands the servlet of its TCP listener (AnyLinkTmaxServlet) the frame that listener delivers:
 * a TmaxHeader (msgType 3) and a body of a 120-byte AnyLinkHeader (magic 5555, reqtype 1, msgtype
 * 101, inst, appl, kind, tx, resvd = type), Group.cache_len zero bytes of cache and the data. Inst and
 * appl the client leaves empty come from the settings tcp.client.inst and tcp.client.appl.
 * The reply is the client's header with the length of the reply data (zero-padded digits), then the
 * servlet's reply without its AnyLinkHeader and cache bytes. An error reply (TmaxHeader msgType
 * 2000 and up) has no data and carries its code (the TmaxHeader flag) as 4 digits in bytes 60-63.
 * One frame per connection: after the reply the output is shut, and what the client still sends
 * (TCPClient.main ends its frame with a line end) is read until it closes.
 *
 * TCPListener starts one for a TmaxServlet when the servlet's init-param tcp.client.port is set (the
 * system property tcp.client.port.<servlet name> overrides it, likewise tcp.client.inst and
 * tcp.client.appl). It listens on 127.0.0.1; the bound port is also in the servlet context
 * attribute "tcp.client.port.<servlet name>" (Integer).
 */
package jeus.servlet.tcp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;

import anylink.common.object.AnyLinkHeader;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.TmaxHeader;

public class TSClientBridge {

    public static final String PORT = "tcp.client.port", INST = "tcp.client.inst", APPL = "tcp.client.appl";

    private static final int HEADER_SIZE = 64;

    private final GenericServlet servlet;

    private final TCPDispatcherConfig config;

    private final String serverGroupName;

    private final ServerSocket server;

    /** Starts a bridge for the servlet if its setting tcp.client.port is set; null otherwise. */
    static TSClientBridge start(GenericServlet servlet, TCPDispatcherConfig config, String serverGroupName)
            throws ServletException {
        String port = setting(servlet, PORT);
        if (port == null) return null;
        try {
            TSClientBridge bridge = new TSClientBridge(servlet, config, serverGroupName,
                    new ServerSocket(Integer.parseInt(port), 50, InetAddress.getLoopbackAddress()));
            servlet.getServletContext().setAttribute(PORT + "." + servlet.getServletName(), bridge.server.getLocalPort());
            servlet.log("tsclient listener on 127.0.0.1:" + bridge.server.getLocalPort());
            return bridge;
        } catch (IOException | NumberFormatException e) {
            throw new ServletException("tsclient listener on port " + port + ": " + e, e);
        }
    }

    private static String setting(GenericServlet servlet, String name) {
        String value = System.getProperty(name + "." + servlet.getServletName(), servlet.getInitParameter(name));
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    private TSClientBridge(GenericServlet servlet, TCPDispatcherConfig config, String serverGroupName,
            ServerSocket server) {
        this.servlet = servlet;
        this.config = config;
        this.serverGroupName = serverGroupName;
        this.server = server;
        thread("tsclient-" + servlet.getServletName(), new Runnable() {
            public void run() {
                accept();
            }
        });
    }

    /** Stops accepting. */
    void close() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void thread(String name, Runnable body) {
        TCPListener.thread(servlet, name, body);
    }

    private void accept() {
        while (!server.isClosed()) {
            final Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (!server.isClosed()) servlet.log("tsclient listener: " + e);
                continue;
            }
            thread("tsclient-" + servlet.getServletName() + "-" + s.getPort(), new Runnable() {
                public void run() {
                    serve(s);
                }
            });
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            byte[] header = new byte[HEADER_SIZE];
            in.readFully(header);
            byte[] data = new byte[Integer.parseInt(field(header, 0, 10))];
            in.readFully(data);
            OutputStream out = s.getOutputStream();
            out.write(answer(header, data, s));
            out.flush();
            s.shutdownOutput();
            s.setSoTimeout(60000);
            while (in.read() >= 0) {
                // until the client closes
            }
        } catch (IOException | RuntimeException e) {
            // the peer went away, or sent no frame
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    /** The client frame as the servlet's frame, the servlet's reply as the client's. */
    private byte[] answer(byte[] header, byte[] data, Socket s) throws IOException {
        AnyLinkHeader alh = new AnyLinkHeader();
        alh.setReqtype(AnyLinkHeader.EXTERNAL_REQ);
        alh.setMsgtype(101);
        alh.setInst_code(field(header, 10, 4).length() > 0 ? field(header, 10, 4) : setting(servlet, INST));
        alh.setAppl_code(field(header, 14, 4).length() > 0 ? field(header, 14, 4) : setting(servlet, APPL));
        alh.setKind_code(field(header, 18, 8));
        alh.setTx_code(field(header, 26, 32));
        alh.setResvd(field(header, 58, 2));
        int cache = 0;
        try {
            Group group = CommonCache.getGroup(alh.getInst_code(), alh.getAppl_code());
            if (group != null) cache = group.getCache_len();
        } catch (Exception e) {
            // no group: the servlet answers the error
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(alh.getBytes());
        body.write(new byte[cache]);
        body.write(data);
        TmaxHeader tmaxHeader = new TmaxHeader();
        tmaxHeader.setMsgType(3);
        tmaxHeader.setFlag(0);
        tmaxHeader.setSize(body.size());

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        TmaxServletResponseImpl res = new TmaxServletResponseImpl(sink);
        try {
            servlet.service(new TmaxServletRequestImpl(tmaxHeader.getBytes(), body.toByteArray(), serverGroupName,
                    config, s), res);
            res.finish();
        } catch (Throwable t) {
            servlet.log("tsclient request failed", t);
        }
        byte[] reply = sink.toByteArray();
        TmaxHeader replyHeader = reply.length < TmaxHeader.PREPARED_SIZE ? null : new TmaxHeader(reply);
        boolean ok = replyHeader != null && replyHeader.getMsgType() < 2000;
        int skip = TmaxHeader.PREPARED_SIZE + AnyLinkHeader.PREPARED_SIZE + cache;
        byte[] doc = ok && reply.length > skip ? Arrays.copyOfRange(reply, skip, reply.length) : new byte[0];

        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write(String.format("%010d", doc.length).getBytes(StandardCharsets.ISO_8859_1));
        answer.write(header, 10, 50);
        answer.write(ok ? Arrays.copyOfRange(header, 60, 64)
                : String.format("%04d", replyHeader == null ? 12 : replyHeader.getFlag()).getBytes(StandardCharsets.ISO_8859_1));
        answer.write(doc);
        return answer.toByteArray();
    }

    /** A header field as text, without its padding (blanks or NULs). */
    private static String field(byte[] header, int offset, int length) {
        return new String(header, offset, length, StandardCharsets.ISO_8859_1).trim();
    }
}
