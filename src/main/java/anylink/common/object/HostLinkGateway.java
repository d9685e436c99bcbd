/*
 * Converts one gateway monitoring record between its object form and a fixed 196-byte record of
 * big-endian ints and fixed-width text. setBytes reads nine 4-byte ints and then four text fields
 * of 20, 8, 4 and 128 bytes. getBytes writes the same fields in the same order and widths, so any
 * layout change must be made in both methods. The svrTypes and functionTypes label tables both
 * hold a blank entry at index 0.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class HostLinkGateway extends MonitoringObject implements Serializable {
	/**
	 * Equals the record width: 9 ints × 4 bytes = 36, plus 20 + 8 + 4 + 128 = 160 bytes of text,
	 * giving 196.
	 */
	public static final int LEN_HOSTLINK_GW = 196;
	
    public static final String[] svrTypes = {"", "LU0", "LU62S", "LU62R", "CTG", "CSKL", "IMSLSTN", "IMSOTMA"};
    public static final String[] functionTypes = {"", "DPL", "DTP"};
	
	int svrType;
	int svrNo;
	int msgSize;
	int function;
	int cpc;
	int buffering;
	int inNum;
	int outNum;
	int lineStatus;
	String svrName;
	String linkName;
	String trxid;
	String svrlist;

	public HostLinkGateway() {
		super();
	}
	public HostLinkGateway(byte[] b) {
		super();
		// A null array skips parsing, so every field keeps its default of 0 or null.
		if (b != null) {
			setBytes(b);
		}
	}
	public void setBytes(byte[] b) {
		// Fields are read strictly in wire order. If the array ends inside an int, readInt throws
		// EOFException. If it ends before a text field, read returns -1 and the String constructor
		// throws. Either exception is caught and printed, so fields read earlier keep their new
		// values and later ones keep their old values.
		try {
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
			int len = 0;
			byte[] temp = new byte[1025];
			
			this.setSvrType(din.readInt());
			this.setSvrNo(din.readInt());
			this.setMsgSize(din.readInt());
			this.setFunction(din.readInt());
			this.setCpc(din.readInt());
			this.setBuffering(din.readInt());
			this.setInNum(din.readInt());
			this.setOutNum(din.readInt());
			this.setLineStatus(din.readInt());
			// The source is an in-memory array, so each read returns the full width while that
			// many bytes remain. trim then strips padding spaces and control characters such as
			// NUL from both ends.
			len = din.read(temp, 0, 20);
			this.setSvrName(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 8);
			this.setLinkName(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 4);
			this.setTrxid(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 128);
			this.setSvrlist(new String(temp, 0, len).trim());
		} catch (Throwable t){
			t.printStackTrace();
		}
	}
	/**
	 * Writes fields in the order setBytes reads them. The width passed to each strToBytes call
	 * must equal the width read back, or every later field shifts.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			dout.writeInt(this.svrType);
			dout.writeInt(this.svrNo);
			dout.writeInt(this.msgSize);
			dout.writeInt(this.function);
			dout.writeInt(this.cpc);
			dout.writeInt(this.buffering);
			dout.writeInt(this.inNum);
			dout.writeInt(this.outNum);
			dout.writeInt(this.lineStatus);
			dout.write(Common.strToBytes(this.svrName, 20, true));
			dout.write(Common.strToBytes(this.linkName, 8, true));
			dout.write(Common.strToBytes(this.trxid, 4, true));
			dout.write(Common.strToBytes(this.svrlist, 128, true));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				// Closing the DataOutputStream flushes it. bout.toByteArray still works afterwards
				// because closing a ByteArrayOutputStream has no effect.
				if (dout != null) dout.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	public int getBuffering() {
		return buffering;
	}

	public void setBuffering(int buffering) {
		this.buffering = buffering;
	}

	public int getCpc() {
		return cpc;
	}

	public void setCpc(int cpc) {
		this.cpc = cpc;
	}

	public int getFunction() {
		return function;
	}

	public void setFunction(int function) {
		this.function = function;
	}

	public int getInNum() {
		return inNum;
	}

	public void setInNum(int inNum) {
		this.inNum = inNum;
	}

	public int getLineStatus() {
		return lineStatus;
	}

	public void setLineStatus(int lineStatus) {
		this.lineStatus = lineStatus;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public int getMsgSize() {
		return msgSize;
	}

	public void setMsgSize(int msgSize) {
		this.msgSize = msgSize;
	}

	public int getOutNum() {
		return outNum;
	}

	public void setOutNum(int outNum) {
		this.outNum = outNum;
	}

	public String getSvrlist() {
		return svrlist;
	}

	public void setSvrlist(String svrlist) {
		this.svrlist = svrlist;
	}

	public String getSvrName() {
		return svrName;
	}

	public void setSvrName(String svrName) {
		this.svrName = svrName;
	}

	public int getSvrNo() {
		return svrNo;
	}

	public void setSvrNo(int svrNo) {
		this.svrNo = svrNo;
	}

	public int getSvrType() {
		return svrType;
	}

	public void setSvrType(int svrType) {
		this.svrType = svrType;
	}

	public String getTrxid() {
		return trxid;
	}

	public void setTrxid(String trxid) {
		this.trxid = trxid;
	}

}
