/*
 * Sends a request to a host program through CTGService and can probe the ECI connection for one
 * fixed host and port. The constructor stores the host url and the port, as a string, in a single
 * TxParameter. call sets the program, transaction id and server name on that TxParameter before
 * delegating, so the last call's values stay in place. checkConnection builds the same "url:port"
 * key that CTGService uses to name its pool.
 */
package anylink.common.tmax;

import anylink.common.object.TxParameter;

import hostlink.ctg.eci.ECIConnection;
import hostlink.ctg.eci.ECIConnectionPool;
import hostlink.ctg.eci.ECIException;

public class CTGProxy extends Proxy {
    CTGService service = new CTGService();
    TxParameter txParameter = new TxParameter();

    public CTGProxy(String hostUrl, int hostPort) {
        super();

        txParameter.setUrl(hostUrl);
        txParameter.setParam(String.valueOf(hostPort));
    }

    public byte[] call(String svrname, String host_tx_id, String host_pgm_name, String host_user_name,
            String host_user_passwd, byte[] data) throws Exception {
        if (svrname == null)
            throw new IllegalArgumentException("Null CICS server name");

        // These three fields are overwritten on the shared txParameter each time, while url and
        // port keep their constructor values.
        txParameter.setHost_pgm_name(host_pgm_name);
        txParameter.setHost_tx_id(host_tx_id);
        txParameter.setServer_info(svrname);
        try {
            byte[] resBytes = service.service(txParameter, data);
            return resBytes;
        } catch (Exception e) {
            // Errors from CTGService pass to the caller unchanged.
            throw e;
        }
    }
    
    
    public void checkConnection() throws Exception {
        System.out.println("Checking ECI connection... [" + txParameter.getUrl() + ":" + txParameter.getParam() + "]");
        ECIConnection eci = ECIConnectionPool.getConnection(txParameter.getUrl() + ":" + txParameter.getParam());

        // An ECIException is printed and rethrown as a plain Exception carrying only its message;
        // the finally closes the connection on both paths.
        if (eci == null) {
            throw new Exception("Null connection");
        }

        try {
            eci.checkConnection();

        } catch (ECIException ecie) {
            ecie.printStackTrace();

            throw new Exception(ecie.getMessage());

        } finally {
            if (eci != null) {
                eci.close();
            }
        }
    }
    
    public static void main(String[] args) {
        // Host and port come from the ALSERVER_IP and ALSERVER_PORT system properties when set.
        // The PING round trip runs first, so a failing call skips the connection check.
        CTGProxy proxy = new CTGProxy(System.getProperty("ALSERVER_IP", "192.168.11.236"), Integer.getInteger("ALSERVER_PORT", 1234));
        
        try {
            try {
                System.out.println("reply = " + new String(proxy.call("CICS", "TX01", "PGM00001", null, null, "PING".getBytes())));
                proxy.checkConnection();
                System.out.println("CTG is online.");
            } catch (Exception ecie) {
                ecie .printStackTrace();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
