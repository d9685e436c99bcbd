/*
 * Stand-in for hostlink.ctg.eci.ECIConnection (CICS Transaction Gateway ECI client). Only the
 * members the project calls. The "gateway" is the server stand-in (tmax.server.AdminServer): the
 * connection is a tmax.webt connection to host:port, opened on first use and again after close().
 */
package hostlink.ctg.eci;

import tmax.webt.WebtConnection;
import tmax.webt.WebtException;

public class ECIConnection {

    final String pool, host;

    final int port;

    private WebtConnection conn;

    ECIConnection(String pool, String host, int port) {
        this.pool = pool;
        this.host = host;
        this.port = port;
    }

    synchronized WebtConnection open() throws ECIIOException {
        try {
            if (conn == null) conn = new WebtConnection(host, port);
            return conn;
        } catch (WebtException e) {
            throw new ECIIOException(-3, "no gateway at " + host + ":" + port, e);
        }
    }

    public void checkConnection() throws ECIException {
        open().isAlive();
    }

    public synchronized void close() {
        if (conn != null) conn.close();
        conn = null;
    }
}
