/*
 * Builds a fixed-width Lu62 header and prepends it to a message body. makeLu62Header writes the
 * service name padded to Common.LEN_SERVICE_NAME, four 8-byte host fields and a 16-byte field from
 * a null string. addLu62Header copies exactly that many bytes of the given header in front of the
 * body.
 */
package anylink.common.tmax;

import anylink.common.object.Common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TmaxUtil {
    public static byte[] makeLu62Header(String svcname, String host_tx_id, String host_pgm_name, String host_user_name, String host_user_passwd) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);

        try {
            out.write(Common.strToBytes(svcname, Common.LEN_SERVICE_NAME));
            out.write(Common.strToBytes(host_tx_id, 8));
            out.write(Common.strToBytes(host_pgm_name, 8));
            out.write(Common.strToBytes(host_user_name, 8));
            out.write(Common.strToBytes(host_user_passwd, 8));
            // The trailing 16-byte field is filled from null, so its content is whatever
            // Common.strToBytes yields for null.
            out.write(Common.strToBytes(null, 16));
        } catch (Throwable t) {
            // A conversion error is printed and swallowed, and the method returns only the bytes
            // written before it.
            t.printStackTrace();
        } finally {
            try { out.close(); } catch(IOException e){}
        }
        
        byte[] lu62Header = bout.toByteArray();

        return lu62Header;
    }
    
    public static byte[] addLu62Header(byte[] body, byte[] lu62Header) {
        // headerSize must match the layout written by makeLu62Header. A shorter header array makes
        // arraycopy throw an IndexOutOfBoundsException, and a null body throws a
        // NullPointerException.
        int headerSize = Common.LEN_SERVICE_NAME + 8 + 8 + 8 + 8 + 16;
        byte[] document = new byte[headerSize + body.length];

        System.arraycopy(lu62Header, 0, document, 0, headerSize);
        System.arraycopy(body, 0, document, headerSize, body.length);

        return document;
    }
}
