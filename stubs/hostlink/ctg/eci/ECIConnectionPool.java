/*
 * Stand-in for hostlink.ctg.eci.ECIConnectionPool (CICS Transaction Gateway ECI client). Only the
 * members the project calls. A group is a gateway address; getConnection of an unknown group
 * returns null. Every CICS server name is served by the group's gateway, so getCicsServer returns
 * the name asked for, and no default name.
 */
package hostlink.ctg.eci;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class ECIConnectionPool {

    private static final Map<String, ArrayDeque<ECIConnection>> idle = new HashMap<>();

    private static final Map<String, String[]> groups = new HashMap<>();

    public static synchronized void createGroup(String pool, String host, int port) {
        groups.put(pool, new String[] { host, String.valueOf(port) });
        idle.put(pool, new ArrayDeque<ECIConnection>());
    }

    public static synchronized ECIConnection getConnection(String pool) {
        String[] g = groups.get(pool);
        if (g == null) return null;
        ECIConnection c = idle.get(pool).poll();
        return c != null ? c : new ECIConnection(pool, g[0], Integer.parseInt(g[1]));
    }

    public static ECIConnection getConnection(String pool, int timeoutMillis) {
        return getConnection(pool);
    }

    public static synchronized String getCicsServer(String pool, String serverName) {
        return groups.containsKey(pool) ? serverName : null;
    }

    public static String getCicsServer(String pool) {
        return null;
    }

    public static synchronized void putConnection(ECIConnection conn) {
        if (idle.containsKey(conn.pool)) idle.get(conn.pool).push(conn);
    }
}
