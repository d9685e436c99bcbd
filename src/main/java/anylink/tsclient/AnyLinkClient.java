/*
 * Builds the fixed 64-byte header that goes before each message these clients send. The header
 * holds a decimal body length, optional institution and application codes, a kind code, a
 * transaction code, a two-character type and reserved bytes. Subclasses keep the target host, port
 * and read timeout in the protected fields and call makeHeader before writing the body.
 */
package anylink.tsclient;

import anylink.common.object.Common;

import java.util.Arrays;

public abstract class AnyLinkClient {
    
    protected String strIP;
    protected int intPort;
    /**
     * Read timeout in milliseconds, passed to Socket.setSoTimeout by subclasses; the two-argument
     * constructor sets 60000.
     */
    protected int intSoTimeout;
    
    protected static final int DEFAULT_SO_TIMEOUT = 60000;
    /**
     * Width of the leading length field; TCPClient parses exactly these bytes of a reply header as
     * the body length.
     */
    protected static final int LEN_SIZE = 10;
    protected static final int TYPE_SIZE = 2;
    protected static final int RESVD_SIZE = 4;
    protected static final int HEADER_SIZE = 64;

    protected AnyLinkClient(String ip, int port, int so_Timeout) {
        this.strIP = ip;
        this.intPort = port;
        this.intSoTimeout = so_Timeout;
    }

	protected AnyLinkClient(String ip, int port) {
		this.strIP = ip;
		this.intPort = port;
		this.intSoTimeout = DEFAULT_SO_TIMEOUT;
	}

	protected byte[] makeHeader(int voLength, String kindCode, String txCode, String type) {
		return makeHeader(voLength, null, null, kindCode, txCode, type);
	}
    
    protected byte[] makeHeader(int voLength, String instCode, String applCode, String kindCode, String txCode, String type) {
        // Fields are written one after another at the running offset. The local widths cover 16
        // bytes, so the four Common widths must total at most 48 or arraycopy throws
        // IndexOutOfBoundsException. Any unused space stays zero, because a new array starts
        // zeroed.
        byte[] baCommHeader = new byte[HEADER_SIZE];
        int intOffset = 0;
        // set voLength
        System.arraycopy(Common.strToBytes(String.valueOf(voLength), LEN_SIZE), 0, baCommHeader, 0, LEN_SIZE);
		intOffset = intOffset + LEN_SIZE;
		// set instCode (4 bytes)
        if (instCode == null) {
			// A null code leaves its field as zero bytes, which is what the four-argument overload
			// relies on.
			Arrays.fill(baCommHeader, intOffset, intOffset + Common.LEN_INST_CODE,
					(byte) 0);
		} else {
			System.arraycopy(Common.strToBytes(instCode, Common.LEN_INST_CODE), 0, baCommHeader, intOffset,
					Common.LEN_INST_CODE);
		}
		intOffset = intOffset + Common.LEN_INST_CODE;
		// set applCode (4 bytes)
		if (applCode == null) {
			Arrays.fill(baCommHeader, intOffset, intOffset + Common.LEN_APPL_CODE,
					(byte) 0);
		} else {
			System.arraycopy(Common.strToBytes(applCode, Common.LEN_APPL_CODE), 0, baCommHeader, intOffset,
					Common.LEN_APPL_CODE);
		}
		intOffset = intOffset + Common.LEN_APPL_CODE;
        // set kindCode (8 bytes)
        System.arraycopy(Common.strToBytes(kindCode, Common.LEN_KIND_CODE), 0, baCommHeader, intOffset, Common.LEN_KIND_CODE);
        intOffset = intOffset + Common.LEN_KIND_CODE;
        // set txCode (32 bytes)
        System.arraycopy(Common.strToBytes(txCode, Common.LEN_TX_CODE), 0, baCommHeader, intOffset, Common.LEN_TX_CODE);
        intOffset = intOffset + Common.LEN_TX_CODE;
        // set type
        System.arraycopy(Common.strToBytes(type, TYPE_SIZE), 0, baCommHeader, intOffset, TYPE_SIZE);
        intOffset = intOffset + TYPE_SIZE;
        // reserved bytes
        Arrays.fill(baCommHeader, intOffset, intOffset+RESVD_SIZE, (byte) 0);
        
        return baCommHeader;
    }
	
}
