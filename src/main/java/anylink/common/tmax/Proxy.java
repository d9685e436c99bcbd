/*
 * Holds one WebtConnection per instance and gives subclasses helpers to build an AnyLinkHeader,
 * frame a body and call a Tmax service by name. A subclass builds the header with
 * makeAnyLinkHeader, prepends it, and passes the bytes to call. call delegates to TmaxService.call
 * and logs the Tmax error text and code before rethrowing. close releases the connection when it
 * is no longer needed.
 */
package anylink.common.tmax;

import anylink.common.object.AnyLinkHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import tmax.webt.WebtConnection;
import tmax.webt.WebtException;

public class Proxy {
    WebtConnection conn;

    /**
     * Leaves conn null, so a subclass using this constructor must set it before call; close skips
     * a null connection.
     */
    protected Proxy() {
    }

    public Proxy(String hostAddr, int hostPort) {
        this.conn = new WebtConnection(hostAddr, hostPort);
    }
    
    protected byte[] call(String svcname, byte[] bytes) throws Exception {
        // Logs the target address, port and connection state before each call.
        System.out.println("Trying to connect... ["+conn.getAddress()+":"+conn.getPort()+"]/"+conn.getConnection());
        try {
            return TmaxService.call(conn, svcname, bytes);
        } catch (WebtException e) {
            String errorMessage = e.getTPErrorMessage();
            int errorCode = e.getTPError();
            System.out.println("tpcall error = "+errorMessage+"("+errorCode+")");
            
            throw e;
        }
    }
    
    public void close() {
        if (conn != null)
            conn.close();
    }
    
    /**
     * Prefixes the body with a 4-byte big-endian int 1, so a 3-byte body yields 7 bytes. A null
     * body throws inside the try, is swallowed, and leaves only the 4-byte prefix.
     */
    protected byte[] getBytes(byte[] body) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);

        try {
            out.writeInt(1);
            out.write(body);
        } catch (Exception e) {
        } finally {
            try { if (out != null) out.close(); } catch (Exception e){}
        }
        return bout.toByteArray();
    }

    protected byte[] addAnyLinkHeader(AnyLinkHeader alh, byte[] body) {
        return AnyLinkHeader.addAnyLinkHeader(alh, getBytes(body));
    }

    /**
     * Copies each argument into a new header; log_id is the free field that subclasses use for
     * extra request data.
     */
    protected AnyLinkHeader makeAnyLinkHeader(int req_type, int msg_type, String inst_code, String appl_code, String kind_code, String tx_code, String log_id) {
        AnyLinkHeader alh = new AnyLinkHeader();
        alh.setReqtype(req_type);
        alh.setMsgtype(msg_type);
        alh.setInst_code(inst_code);
        alh.setAppl_code(appl_code);
        alh.setKind_code(kind_code);
        alh.setTx_code(tx_code);
        alh.setLog_id(log_id);

        return alh;
    }
}
