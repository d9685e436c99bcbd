/*
 * Stands in for the AnyLink admin server (the TP-monitor services and AMM the engine reaches through
 * the tmax.webt client); no vendor class. Listens on 127.0.0.1:ALSERVER_PORT (8811) for the
 * tmax.webt stand-in's calls (see WebtConnection for the framing) and on port+10 for the monitor
 * socket MapperThread registers on.
 *   ALDBSVC, AMMSTATUS, STICSDBSVC  records of the record folder (RecordStore), by request id
 *   ALDEPLOY, ALDEPLOYDELT          add/replace or delete records; pushed to registered monitors
 *   STICSSEL                        statistics rows summed from Stics records
 *   any other service (ALSCHCOM, business services) answers with the bytes it was sent; the
 *                                   ALSCHCOM requests (batch results) are kept in schcoms; the
 *                                   frames of the HTTP and host gateways go to them (Gateways)
 * A failed service answers TPESVCFAIL with a user return code (-1000 AMM cannot connect, -1001 URL
 * duplicate, -1002 deploy max exceeded); any other error TPESVCERR.
 * Monitor: a registration (AnyLinkHeader type 100, log_id = container) is echoed back; every
 * ALSERVER_PING_INTERVAL/3 seconds (90/3) each registered container gets a ping (type 430); a
 * deploy reply (type 85, after a Message deploy) is kept in deployReplies and printed.
 * Settings (system properties): ALSERVER_PORT, ALSERVER_RECORDS (the record folder, stubs/records),
 * ALSERVER_PING_INTERVAL.
 */
package tmax.server;

import anylink.common.object.AnyLinkHeader;
import anylink.common.object.DeployReply;
import anylink.common.object.TmaxHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdminServer {

    static final int TPESVCERR = 10, TPESVCFAIL = 11;

    private final RecordStore store;

    private final ServerSocket services, monitor;

    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private final List<Monitor> monitors = new CopyOnWriteArrayList<>();

    private final Timer pinger = new Timer("ping", true);

    /** Ping answers (type 1430) received on the monitor socket. */
    public volatile int pingAnswers;

    /** The deploy replies received (AnyLinkHeader + DeployReply bytes), oldest first. */
    public final List<byte[]> deployReplies = new CopyOnWriteArrayList<>();

    /** The ALSCHCOM requests received (AnyLinkHeader bytes), oldest first. */
    public final List<byte[]> schcoms = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("ALSERVER_PORT", "8811"));
        File folder = new File(System.getProperty("ALSERVER_RECORDS", "stubs/records"));
        new AdminServer(folder, port);
        System.out.println("admin server stand-in on 127.0.0.1:" + port + ", monitor on " + (port + 10)
                + ", records in " + folder.getAbsolutePath());
    }

    public AdminServer(File folder, int port) throws IOException {
        store = new RecordStore(folder);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        services = new ServerSocket(port, 50, loopback);
        try {
            monitor = new ServerSocket(port + 10, 50, loopback);
        } catch (IOException e) {
            services.close();
            throw e;
        }
        accept(services, false);
        accept(monitor, true);
        long ping = 1000L * Integer.parseInt(System.getProperty("ALSERVER_PING_INTERVAL", "90")) / 3;
        pinger.schedule(new TimerTask() {
            public void run() {
                for (Monitor m : monitors) m.send(430, 0, new byte[0]);
            }
        }, ping, ping);
    }

    /** Containers registered on the monitor socket. */
    public int monitors() {
        return monitors.size();
    }

    public void close() throws IOException {
        pinger.cancel();
        services.close();
        monitor.close();
        for (Socket s : clients) s.close();
    }

    private void accept(final ServerSocket server, final boolean isMonitor) {
        new Thread("accept-" + server.getLocalPort()) {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        clients.add(s);
                        new Thread("client-" + s.getPort()) {
                            public void run() {
                                try {
                                    if (isMonitor) new Monitor(s).run(); else serve(s);
                                } catch (IOException e) {
                                    // the peer went away
                                } finally {
                                    clients.remove(s);
                                    monitors.removeIf(m -> m.socket == s);
                                    try {
                                        s.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }.start();
    }

    private void serve(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        while (true) {
            String service = in.readUTF();
            boolean noReply = in.readBoolean();
            byte[] req = new byte[in.readInt()];
            in.readFully(req);
            int tpError = 0, urcode = 0;
            String message = "";
            byte[] reply = new byte[0];
            try {
                reply = call(service, req);
            } catch (RecordStore.Fail e) {
                tpError = TPESVCFAIL;
                urcode = e.urcode;
                message = e.getMessage();
            } catch (Exception e) {
                tpError = TPESVCERR;
                message = service + ": " + e;
            }
            if (noReply) continue;
            out.writeInt(tpError);
            out.writeInt(urcode);
            out.writeUTF(message);
            out.writeInt(reply.length);
            out.write(reply);
            out.flush();
        }
    }

    private byte[] call(String service, byte[] req) throws Exception {
        switch (service) {
        case "ALDBSVC":
        case "AMMSTATUS":
        case "STICSDBSVC":
            return store.query(service, req);
        case "ALDEPLOY":
        case "ALDEPLOYDELT":
            boolean add = service.equals("ALDEPLOY");
            byte[] document = store.deploy(req, add);
            for (Monitor m : monitors) m.send(new AnyLinkHeader(req).getMsgtype(), add ? 1 : 3, document);
            return Arrays.copyOf(req, AnyLinkHeader.PREPARED_SIZE);
        case "STICSSEL":
            return store.statistics(req);
        case "ALSCHCOM":
            schcoms.add(req);
            System.out.println("ALSCHCOM " + new AnyLinkHeader(req).getInst_code().trim() + " " + new AnyLinkHeader(req).getAppl_code().trim() + " etc " + new AnyLinkHeader(req).getEtc());
            return req;
        default:
            return Gateways.answer(service, req);
        }
    }

    /** One engine container on the monitor socket: tmax header, AnyLinkHeader, document. */
    private class Monitor {
        final Socket socket;

        final OutputStream out;

        Monitor(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() throws IOException {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            byte[] head = new byte[TmaxHeader.PREPARED_SIZE];
            while (true) {
                in.readFully(head);
                byte[] body = new byte[Math.max(0, new TmaxHeader(head).getSize())];
                in.readFully(body);
                AnyLinkHeader alh = body.length >= AnyLinkHeader.PREPARED_SIZE ? new AnyLinkHeader(body) : new AnyLinkHeader();
                if (alh.getMsgtype() == 100) {
                    monitors.add(this);
                    write(head, body); // the engine leaves type 100 unanswered
                }
                else if (alh.getMsgtype() == 85) {
                    deployReplies.add(body);
                    DeployReply r = new DeployReply(Arrays.copyOfRange(body, AnyLinkHeader.PREPARED_SIZE, body.length));
                    System.out.println("deploy reply 85 " + r.getContainer_name().trim() + " " + r.getFile_name().trim()
                            + " flags " + alh.getFlags());
                }
                else if (new TmaxHeader(head).getMsgType() == 1430) pingAnswers++;
            }
        }

        /** Sends a message of AnyLinkHeader type msgtype, etc2 = flag (deploy: 1 add, 3 delete). */
        void send(int msgtype, int flag, byte[] document) {
            AnyLinkHeader alh = new AnyLinkHeader();
            alh.setMagic(AnyLinkHeader.ALINK_MAGIC_NUMBER);
            alh.setMsgtype(msgtype);
            alh.setEtc2(flag);
            byte[] body = new byte[AnyLinkHeader.PREPARED_SIZE + document.length];
            System.arraycopy(alh.getBytes(), 0, body, 0, AnyLinkHeader.PREPARED_SIZE);
            System.arraycopy(document, 0, body, AnyLinkHeader.PREPARED_SIZE, document.length);
            try {
                write(new TmaxHeader().getBytes(msgtype, body.length, 0), body);
            } catch (IOException e) {
                monitors.remove(this);
            }
        }

        synchronized void write(byte[] head, byte[] body) throws IOException {
            out.write(head);
            out.write(body);
            out.flush();
        }
    }
}
