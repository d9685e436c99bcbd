/*
 * Stand-in for bea.jolt.JoltSessionAttributes (BEA Tuxedo Jolt client): named session settings,
 * APPADDRESS ("//host:port") and RECVTIMEOUT (seconds) among them.
 */
package bea.jolt;

import java.util.HashMap;
import java.util.Map;

public class JoltSessionAttributes {

    final Map<String, Object> values = new HashMap<>();

    public void setString(String name, String value) {
        values.put(name, value);
    }

    public void setInt(String name, int value) {
        values.put(name, value);
    }
}
