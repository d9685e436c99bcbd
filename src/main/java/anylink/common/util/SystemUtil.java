package anylink.common.util;

import anylink.common.base.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * System related utility.
 *
 */
public class SystemUtil {

    /**
     * Returns the local host name cut at its first dot, so a fully qualified name yields only the
     * first label. Returns null when the local host name cannot be resolved.
     */
    public static String getLocalHostName() {
        String hostName = null;
        try {
            hostName = java.net.InetAddress.getLocalHost().getHostName();
            // A name with no dot is returned unchanged; "app01.example" becomes "app01".
            hostName = (hostName.indexOf(".") == -1 ? hostName : hostName.substring(0,hostName.indexOf(".")));
        } catch (java.net.UnknownHostException e) {}
        return hostName;
    }

    /**
     * Scans every network interface whose name contains "eth0" and returns the last address found
     * on them, without the leading character of its string form. Returns "" when no such interface
     * or address exists or enumeration fails.
     */
    public static String getLocalHostAddress() {
        Enumeration e;
        NetworkInterface ni;
        InetAddress ip;
        Enumeration e2;
        String localIp = "";
        try {
            e = NetworkInterface.getNetworkInterfaces();
            ni = null;
            while (e.hasMoreElements()) {
                ni = (NetworkInterface) e.nextElement();
                if (ni.getName().indexOf("eth0") > -1) { //只取名称中含eth0的网卡
                    e2 = ni.getInetAddresses();
                    while (e2.hasMoreElements()) {
                        ip = (InetAddress) e2.nextElement();
                        if (ip != null) {
                            // Each address overwrites the previous one, so the last address listed
                            // on the last matching interface wins, whether IPv4 or IPv6.
                            localIp = ip.toString().substring(1); //去掉开头的第一个字符（通常是’/’）
                        }
                    }
                }
            }
        } catch (SocketException se) {
        }

        return localIp;
    }

    /**
     * Returns ALSERVER_IP
     * @return ALSERVER_IP
     */
    public static String getALSERVER_IP() {
        // A null default means the value comes from the ALSERVER_IP property or, failing that,
        // from DNS.
        return getALSERVER_IP(null);
    }

    /**
     * Returns ALSERVER_IP if set, otherwise defaultIp. If both are null or empty,
     * the IP is resolved from ALSERVER_HOSTNAME by DNS.
     * @param defaultIp
     * @return the resolved IP
     */
    public static String getALSERVER_IP(String defaultIp) {
        String ip;
        ip = System.getProperty("ALSERVER_IP", defaultIp);
        // If the result of this is null or "", then resolving IP by DNS
        if (ip == null || "".equals(ip)) {
            // If ALSERVER_HOSTNAME is also unset, the lookup runs with a null name.
            String hostname = System.getProperty("ALSERVER_HOSTNAME");
            Logger.debug("Trying to resolving IP for [" + hostname + "] by DNS...");
            try {
                InetAddress inetAddress = InetAddress.getByName(hostname);
                ip = inetAddress.getHostAddress();
                Logger.debug("Resolved IP by DNS = " + ip);
            } catch (Exception e) {
                // On a failed lookup the error is only logged and the unresolved null or "" value
                // is returned.
                Logger.error(e);
            }
        }

        return ip;
    }

    /**
     * Returns ALSERVER_PORT
     * @return ALSERVER_PORT
     */
    public static int getALSERVER_PORT() {
        // With a null default an unset ALSERVER_PORT makes parsing fail, so the result is 0.
        return getALSERVER_PORT(null);
    }

    /**
     * Returns ALSERVER_PORT if set, otherwise defaultPort; 0 if the value cannot be parsed.
     * @param defaultPort
     * @return the port number
     */
    public static int getALSERVER_PORT(String defaultPort) {
        try {
            // Any parse failure, including null or non-numeric text, falls through to return 0.
            return Integer.parseInt(System.getProperty("ALSERVER_PORT", defaultPort));
        } catch (Exception e) {
        }
        return 0;
    }
}
