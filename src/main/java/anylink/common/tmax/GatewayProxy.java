/*
 * Wraps a payload in an AnyLinkHeader, sends it to a named gateway service through the inherited
 * Proxy.call, and returns the reply with its header removed. The main method only builds a proxy
 * from the ALSERVER_IP and ALSERVER_PORT system properties and prints the output of two conversion
 * helpers on a sample string.
 */
package anylink.common.tmax;

import anylink.common.object.AnyLinkHeader;
import anylink.common.util.CommonConversionUtil;

public class GatewayProxy extends Proxy {
    String userId;
    
    public GatewayProxy(String hostAddr, int hostPort) {
        super(hostAddr, hostPort);
    }
    
    public byte[] call(String instCode, String applCode, String kindCode, String txCode, String svcname, byte[] data) throws Exception {
        // A null service name is rejected before any header is built or any connection is used.
        if (svcname == null)
            throw new IllegalArgumentException("Null gateway service name");

        // Every gateway call uses request type 1 and message type 101, and leaves the log id null.
        AnyLinkHeader alh = makeAnyLinkHeader(1, 101, instCode, applCode, kindCode, txCode, null);
        
        // The raw data is prepended with the header as is, without the 4-byte count prefix that
        // Proxy.addAnyLinkHeader would add.
        byte[] bytes = AnyLinkHeader.addAnyLinkHeader(alh, data);
        
        try {
            byte[] resBytes = call(svcname, bytes);
            // Only the document part of the reply reaches the caller, so header fields sent back
            // by the server are dropped.
            return AnyLinkHeader.removeAnyLinkHeader(resBytes).document;
        } catch (Exception e) {
            throw e;
        }
    }
    
    public static void main(String[] args) {
        GatewayProxy proxy = new GatewayProxy(System.getProperty("ALSERVER_IP", "192.168.1.31"), Integer.getInteger("ALSERVER_PORT", 19888));

        String instCode = "BPM1";
        String applCode = "BAP1";
        String kindCode = "KKK1";
        String txCode = "BTX1";

        try {
            String s = "500000";
            System.out.println("oa = "+new String(CommonConversionUtil.outputArrayCopy(s.getBytes(), 5, 1)));
            System.out.println("fill = "+new String(CommonConversionUtil.fill(s.getBytes(), 5, 1)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
