/*
 * Decodes one gateway log record: fixed-width institution, application and kind codes, a group
 * index, then a data section whose length comes first and which is kept as dp. The four Vector
 * fields are not part of the record and change only through their setters.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class GatewayLog {
	public static final int MAX_LOG_POLL_SIZE = 500;
	public static final int MAX_ENENT_SIZE = 10; 
	public static final int DFLT_GWLOG_WAIT_TIME = 3;
	
	String inst_code;
	String appl_code;
	String kind_code;
	int grp_idx;
	int data_len;
	String dp;
	
	/**
	 * Filled and read only through the accessors below; setBytes never touches them.
	 */
	Vector gatewayLogByGateway;
	Vector gatewayLogByInst;
	Vector gatewayLogByInstAppl;
	Vector gatewayLogByKind;
	
	public GatewayLog(byte [] src) {
		if (src != null) {
			setBytes(src);
		}
	}
	
	/**
	 * The layout is 4, 4 and 8 bytes of text, two 4-byte big-endian ints, then data_len bytes of
	 * data; nothing is trimmed, so padding stays in the strings. The data is read into a 1025-byte
	 * buffer, so a data_len above 1025 or below 0 makes read throw IndexOutOfBoundsException,
	 * which is caught and printed, leaving dp null. For example, data_len 40 reads up to 40 bytes,
	 * and data_len 0 gives an empty dp.
	 */
	public void setBytes(byte [] src) {
		DataInputStream in = null;
		
		try {
			in = new DataInputStream(new ByteArrayInputStream(src));
			
			int length = 0;
			byte [] buf = new byte [1025];
			length = in.read(buf, 0, 4);
			setInst_code(new String(buf, 0, length));
			length = in.read(buf, 0, 4);
			setAppl_code(new String(buf, 0, length));
			length = in.read(buf, 0, 8);
			setKind_code(new String(buf, 0, length));
			setGrp_idx(in.readInt());
			setData_len(in.readInt());
			length = in.read(buf, 0, getData_len());
			setDp(new String(buf, 0, length));
			
		} catch (Throwable t) {
			t.printStackTrace();
		} 
	}
	
	public String getInst_code() {
		return inst_code;
	}
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}
	public String getAppl_code() {
		return appl_code;
	}
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}
	public String getKind_code() {
		return kind_code;
	}
	public void setKind_code(String kind_code) {
		this.kind_code = kind_code;
	}
	public int getGrp_idx() {
		return grp_idx;
	}
	public void setGrp_idx(int grp_idx) {
		this.grp_idx = grp_idx;
	}
	public int getData_len() {
		return data_len;
	}
	public void setData_len(int data_len) {
		this.data_len = data_len;
	}
	public String getDp() {
		return dp;
	}
	public void setDp(String dp) {
		this.dp = dp;
	}
	
	public Vector getGatewayLogByGateway() {
		return gatewayLogByGateway;
	}
	public void setGatewayLogByGateway(Vector gatewayLogByGateway) {
		this.gatewayLogByGateway = gatewayLogByGateway;
	}
	public Vector getGatewayLogByInst() {
		return gatewayLogByInst;
	}
	public void setGatewayLogByInst(Vector gatewayLogByInst) {
		this.gatewayLogByInst = gatewayLogByInst;
	}
	public Vector getGatewayLogByInstAppl() {
		return gatewayLogByInstAppl;
	}
	public void setGatewayLogByInstAppl(Vector gatewayLogByInstAppl) {
		this.gatewayLogByInstAppl = gatewayLogByInstAppl;
	}
	public Vector getGatewayLogByKind() {
		return gatewayLogByKind;
	}
	public void setGatewayLogByKind(Vector gatewayLogByKind) {
		this.gatewayLogByKind = gatewayLogByKind;
	}
}
