/*
 * Stand-in for bea.jolt.JoltSession (BEA Tuxedo Jolt client): a session to the Jolt server at
 * APPADDRESS ("//host:port"). Here that is the server stand-in, reached through the tmax.webt
 * client stand-in; a server that does not answer raises SessionException.
 */
package bea.jolt;

import tmax.webt.WebtConnection;
import tmax.webt.WebtException;

public class JoltSession {

    final WebtConnection connection;

    public JoltSession(JoltSessionAttributes attrs, String user, String role, String userPassword, String appPassword) {
        String address = String.valueOf(attrs.values.get("APPADDRESS")).replaceFirst("^//", "");
        int colon = address.lastIndexOf(':');
        try {
            connection = new WebtConnection(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        }
        catch (WebtException | IndexOutOfBoundsException | NumberFormatException e) {
            throw new SessionException("cannot connect to " + address, e);
        }
        Object timeout = attrs.values.get("RECVTIMEOUT");
        if (timeout instanceof Integer && (Integer) timeout > 0) connection.setTPtimeout((Integer) timeout);
    }

    public void endSession() {
        connection.close();
    }
}
