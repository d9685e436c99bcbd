/*
 * Stand-in for tmax.webt.WebtConnection (TmaxSoft WebT client). Only the members the project calls.
 * One TCP socket to the server stand-in (tmax.server.AdminServer). A call writes the service name
 * (writeUTF), a no-reply flag, the length and the bytes; the reply is the TP error (0 = none), the
 * user return code, a message (writeUTF), the length and the bytes. A failed service raises
 * WebtServiceException carrying the reply; socket errors raise WebtException (TPECLOSE, TPETIME).
 */
package tmax.webt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class WebtConnection {

    static final int TPESVCFAIL = 11, TPETIME = 13, TPECLOSE = 28;

    private final String address, backupAddress, groupName;

    private final int port, backupPort;

    private int timeout; // seconds, 0 = wait forever

    private Socket socket;

    private DataInputStream in;

    private DataOutputStream out;

    public WebtConnection(String host, int port) {
        this(null, host, port, "", 0);
    }

    WebtConnection(String groupName, String host, int port, String backupHost, int backupPort) {
        this.groupName = groupName;
        this.address = host;
        this.port = port;
        this.backupAddress = backupHost == null ? "" : backupHost;
        this.backupPort = backupPort;
        connect();
    }

    private void connect() {
        IOException error = null;
        for (int i = 0; i < 2 && socket == null; i++) {
            String host = i == 0 ? address : backupAddress;
            if ("".equals(host)) continue;
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, i == 0 ? port : backupPort), 5000);
                in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                socket = s;
            } catch (IOException e) {
                error = e;
            }
        }
        if (socket == null) {
            throw new WebtException(TPECLOSE, "cannot connect to " + address + ":" + port, error);
        }
    }

    /** Sends one request; returns the reply, or null with noReply (nothing comes back then). */
    synchronized WebtBuffer call(String service, byte[] bytes, boolean noReply) {
        try {
            if (!isAlive()) connect();
            socket.setSoTimeout(timeout * 1000);
            out.writeUTF(service);
            out.writeBoolean(noReply);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            if (noReply) return null;
            int tpError = in.readInt();
            WebtBuffer reply = new WebtBuffer();
            reply.userReturnCode = in.readInt();
            String message = in.readUTF();
            reply.bytes = new byte[in.readInt()];
            in.readFully(reply.bytes);
            if (tpError != 0) throw new WebtServiceException(tpError, message, reply);
            return reply;
        } catch (SocketTimeoutException e) {
            close();
            throw new WebtException(TPETIME, "no reply from " + service + " in " + timeout + "s", e);
        } catch (IOException e) {
            close();
            throw new WebtException(TPECLOSE, "connection to " + address + ":" + port + " lost", e);
        }
    }

    public synchronized boolean isAlive() {
        return socket != null && !socket.isClosed();
    }

    public synchronized void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
        }
        socket = null;
    }

    public Object getConnection() {
        return socket;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getBackupAddress() {
        return backupAddress;
    }

    public int getBackupPort() {
        return backupPort;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getTPtimeout() {
        return timeout;
    }

    public void setTPtimeout(int seconds) {
        this.timeout = seconds;
    }
}
