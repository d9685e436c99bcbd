/*
 * Stand-in for tmax.webt.WebtConnectionPool (TmaxSoft WebT client). Only the members the project
 * calls. Groups are made by createGroup only (no webt.properties); getConnection of an unknown group
 * returns null. Connections open on demand up to the group's maximum; at the maximum the caller
 * waits for putConnection.
 */
package tmax.webt;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class WebtConnectionPool {

    private static final Map<String, Group> groups = new HashMap<>();

    private static class Group {
        String host, backupHost;
        int port, backupPort, max, open;
        final ArrayDeque<WebtConnection> idle = new ArrayDeque<>();
    }

    public static void createGroup(String name, String host, int port, int init, int max, int incr) {
        createGroup(name, host, port, "", 0, init, max, incr);
    }

    /**
     * The init and incr arguments are ignored in this stub, so no connection opens until
     * getConnection asks for one, unlike the WebT pool, which opens init connections when the
     * group is created.
     */
    public static void createGroup(String name, String host, int port, String backupHost, int backupPort,
            int init, int max, int incr) {
        Group g = new Group();
        g.host = host;
        g.port = port;
        g.backupHost = backupHost;
        g.backupPort = backupPort;
        g.max = max;
        synchronized (groups) {
            groups.put(name, g);
        }
    }

    public static WebtConnection getConnection(String name) {
        Group g;
        synchronized (groups) {
            g = groups.get(name);
        }
        if (g == null) return null;
        synchronized (g) {
            while (g.idle.isEmpty() && g.open >= g.max) {
                try {
                    g.wait();
                } catch (InterruptedException e) {
                    throw new WebtException(WebtConnection.TPETIME, "interrupted waiting for a connection", e);
                }
            }
            if (!g.idle.isEmpty()) return g.idle.pop();
            g.open++;
        }
        try {
            return new WebtConnection(name, g.host, g.port, g.backupHost, g.backupPort);
        } catch (WebtException e) {
            synchronized (g) {
                g.open--;
                g.notify();
            }
            throw e;
        }
    }

    public static void putConnection(WebtConnection conn) {
        Group g;
        synchronized (groups) {
            g = groups.get(conn.getGroupName());
        }
        if (g == null) {
            conn.close();
            return;
        }
        synchronized (g) {
            g.idle.push(conn);
            g.notify();
        }
    }
}
