/*
 * Converts one LU monitoring record between its object form and a fixed 156-byte record, and turns
 * its numeric status, send-status and direction codes into display strings. Unlike the gateway
 * record, the text comes first here: seven fields of 8, 8, 12, 16, 64, 16 and 8 bytes, followed by
 * six big-endian ints. setBytes and getBytes walk that layout in the same order, so a width change
 * must be made in both. The three static lookup methods map each known code to its *_STRING
 * constant and any other code to an empty string.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class HostLinkLU extends MonitoringObject implements Serializable {
	/**
	 * 132 bytes of text (8 + 8 + 12 + 16 + 64 + 16 + 8) plus 6 ints × 4 bytes = 24, giving 156.
	 */
	public static final int LEN_HOSTLINK_LU = 156;
	
	/**
	 * Status codes run without gaps from 80 to 86, and getLUStatus pairs each one with the
	 * *_STRING constant of the same name.
	 */
	public static final int LU_STATUS_LU_LU = 80;
	public static final int LU_STATUS_LU_SSCP = 81;
	public static final int LU_STATUS_DOWN = 82;
	public static final int LU_STATUS_CSDN = 83;
	public static final int LU_STATUS_ACTLU = 84;
	public static final int LU_STATUS_INACTLU = 85;
	public static final int LU_STATUS_NSPE = 86;
	
	public static final String LU_STATUS_LU_LU_STRING = "LU-LU";
	public static final String LU_STATUS_LU_SSCP_STRING = "LU-SSCP";
	public static final String LU_STATUS_DOWN_STRING = "DOWN";
	public static final String LU_STATUS_CSDN_STRING = "CSDN";
	public static final String LU_STATUS_ACTLU_STRING = "ACTLU";
	public static final String LU_STATUS_INACTLU_STRING = "INACTLU";
	public static final String LU_STATUS_NSPE_STRING = "NSPE";
	
	/**
	 * Send-status codes 0 to 2, which getLuMsgSendStatus turns into the matching labels below.
	 */
	public static final int LU_MSG_SEND_STATUS_NONE = 0;
	public static final int LU_MSG_SEND_STATUS_SENT = 1;
	public static final int LU_MSG_SEND_STATUS_TIMEOUT = 2;
	
	public static final String LU_MSG_SEND_STATUS_NONE_STRING = "None";
	public static final String LU_MSG_SEND_STATUS_SENT_STRING = "Sent";
	public static final String LU_MSG_SEND_STATUS_TIMEOUT_STRING = "Timeout";
	
	/**
	 * Only these two codes have a label; 0 or any other value maps to an empty string in
	 * getDirection(int).
	 */
	public static final int LU_DIRECTION_IN = 1;
	public static final int LU_DIRECTION_OUT = 2;
	
	public static final String LU_DIRECTION_IN_STRING = "Inbound";
	public static final String LU_DIRECTION_OUT_STRING = "Outbound";	
	
	String luName;
	String wsName;
	String luType;
	String svcName;
	String tpName;
	String pluName;
	String modeName;
	int status;
	int send;
	int direction;
	int session;
	int available;
	int count;

	public HostLinkLU() {
		super();
	}
	public HostLinkLU(byte[] b) {
		super();
		if (b != null) {
			setBytes(b);
		}
	}
	public void setBytes(byte[] b) {
		// Text fields are read before the ints. A text read past the end returns -1, which makes
		// the String constructor throw, and a short int makes readInt throw EOFException. Either
		// exception is caught and printed, so the fields after it are left unchanged.
		try {
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
			int len = 0;
			byte[] temp = new byte[1025];
			
			// Each read takes at most the field width from the in-memory array. trim removes
			// padding spaces and NUL-type control characters, so the stored value keeps no fill.
			len = din.read(temp, 0, 8);
			this.setLuName(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 8);
			this.setWsName(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 12);
			this.setLuType(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 16);
			this.setSvcName(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 64);
			this.setTpName(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 16);
			this.setPluName(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 8);
			this.setModeName(new String(temp, 0, len).trim());
			this.setStatus(din.readInt());
			this.setSend(din.readInt());
			this.setDirection(din.readInt());
			this.setSession(din.readInt());
			this.setAvailable(din.readInt());
			this.setCount(din.readInt());
		} catch (Throwable t){
			t.printStackTrace();
		}
	}
	/**
	 * Mirrors setBytes field for field. Each strToBytes width must equal the width read there, or
	 * the six ints that follow are read from the wrong offset.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			dout.write(Common.strToBytes(this.luName, 8, true));
			dout.write(Common.strToBytes(this.wsName, 8, true));
			dout.write(Common.strToBytes(this.luType, 12, true));
			dout.write(Common.strToBytes(this.svcName, 16, true));
			dout.write(Common.strToBytes(this.tpName, 64, true));
			dout.write(Common.strToBytes(this.pluName, 16, true));
			dout.write(Common.strToBytes(this.modeName, 8, true));
			dout.writeInt(this.status);
			dout.writeInt(this.send);
			dout.writeInt(this.direction);
			dout.writeInt(this.session);
			dout.writeInt(this.available);
			dout.writeInt(this.count);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				// Closing flushes the DataOutputStream; the ByteArrayOutputStream stays readable
				// after close.
				if (dout != null) dout.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return bout.toByteArray();
	}
	/**
	 * @param status LU status code
	 * @return
	 */
	public static String getLUStatus(int status) {
		// For example, status 82 yields "DOWN", while 79 or 87, outside the 80–86 range, yields
		// "". The method never returns null.
		String luStatus;
		switch (status) {
		case LU_STATUS_LU_LU:
			luStatus = LU_STATUS_LU_LU_STRING; break;
		case LU_STATUS_LU_SSCP:
			luStatus = LU_STATUS_LU_SSCP_STRING; break;
		case LU_STATUS_DOWN:
			luStatus = LU_STATUS_DOWN_STRING; break;
		case LU_STATUS_CSDN:
			luStatus = LU_STATUS_CSDN_STRING; break;
		case LU_STATUS_ACTLU:
			luStatus = LU_STATUS_ACTLU_STRING; break;
		case LU_STATUS_INACTLU:
			luStatus = LU_STATUS_INACTLU_STRING; break;
		case LU_STATUS_NSPE:
			luStatus = LU_STATUS_NSPE_STRING; break;
		default:
			luStatus = ""; break;
		}
		return luStatus;
	}
	/**
	 * @param status message send status code
	 * @return
	 */
	public static String getLuMsgSendStatus(int status) {
		// Code 1 yields "Sent". A negative code or one above 2, such as 3, yields "".
		String luMsgSendStatus;
		switch (status) {
		case LU_MSG_SEND_STATUS_NONE:
			luMsgSendStatus = LU_MSG_SEND_STATUS_NONE_STRING; break;
		case LU_MSG_SEND_STATUS_SENT:
			luMsgSendStatus = LU_MSG_SEND_STATUS_SENT_STRING; break;
		case LU_MSG_SEND_STATUS_TIMEOUT:
			luMsgSendStatus = LU_MSG_SEND_STATUS_TIMEOUT_STRING; break;
		default:
			luMsgSendStatus = ""; break;
		}
		return luMsgSendStatus;
	}
	/**
	 * @param status Direction code
	 * @return
	 */
	public static String getDirection(int status) {
		// Static, and takes a code as its argument, unlike the instance getDirection() that
		// returns this object's field. getDirection(lu.getDirection()) labels an LU, so a code of
		// 2 gives "Outbound".
		String str;
		switch (status) {
		case LU_DIRECTION_IN:
			str = LU_DIRECTION_IN_STRING; break;
		case LU_DIRECTION_OUT:
			str = LU_DIRECTION_OUT_STRING; break;
		default:
			str = ""; break;
		}
		return str;
	}
	public int getAvailable() {
		return available;
	}
	public void setAvailable(int _available) {
		this.available = _available;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int _count) {
		this.count = _count;
	}
	/**
	 * Returns the raw direction code. The static overload with an int parameter turns such a code
	 * into its label.
	 */
	public int getDirection() {
		return direction;
	}
	public void setDirection(int _direction) {
		this.direction = _direction;
	}
	public String getLuName() {
		return luName;
	}
	public void setLuName(String _luName) {
		this.luName = _luName;
	}
	public String getLuType() {
		return luType;
	}
	public void setLuType(String _luType) {
		this.luType = _luType;
	}
	public String getModeName() {
		return modeName;
	}
	public void setModeName(String _modeName) {
		this.modeName = _modeName;
	}
	public String getPluName() {
		return pluName;
	}
	public void setPluName(String _pluName) {
		this.pluName = _pluName;
	}
	/**
	 * Raw send-status code; getLuMsgSendStatus gives its label.
	 */
	public int getSend() {
		return send;
	}
	public void setSend(int _send) {
		this.send = _send;
	}
	public int getSession() {
		return session;
	}
	public void setSession(int _session) {
		this.session = _session;
	}
	/**
	 * Raw status code as read from the record; getLUStatus gives its label.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int _status) {
		this.status = _status;
	}
	public String getSvcName() {
		return svcName;
	}
	public void setSvcName(String _svcName) {
		this.svcName = _svcName;
	}
	public String getTpName() {
		return tpName;
	}
	public void setTpName(String _tpName) {
		this.tpName = _tpName;
	}
	public String getWsName() {
		return wsName;
	}
	public void setWsName(String _wsName) {
		this.wsName = _wsName;
	}

}
