/*
 * Defines a fixed-length binary message header and converts it between fields and a big-endian
 * byte array. The byte constructor and getBytes walk the fields in the same order, so a header
 * built from getBytes() output reads back the same values. The svc_name and remainder widths come
 * from static sizes chosen once, when the class loads, from the ALSERVER_VERSION system property.
 * The service name is held as NUL-padded bytes and exposed as a String through private conversion
 * helpers.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TmaxHeader {
	//===================================================
	// Don't change length of each variable.
	//===================================================
	public static int PREPARED_SIZE = 96;
	public static int REMAINDER_SIZE = 0;
	private static int LEN_XATMI_SERVICE_NAME = 16;

	// Header layout depends on the ALSERVER_VERSION system property (default "4")
	static {
		String tmaxVersion = System.getProperty("ALSERVER_VERSION", "4");
		if ("4".equals(tmaxVersion)) {
			PREPARED_SIZE = 136;
			REMAINDER_SIZE = 24;
			LEN_XATMI_SERVICE_NAME = 32;
		} else {
			LEN_XATMI_SERVICE_NAME = 16;
		}
	}
		
	private static final byte NULL_BYTE = 0;
	// ====================================
	// Properties
	// ====================================
	int magic;
	/**
	 * Four raw bytes copied as-is right after magic; toString turns them into text using the
	 * default charset.
	 */
	byte[] tmax1 = new byte[4];		// sequence number
	int type;
	int aSize;
	int msgType;
	int rCode;
	int clid;
	int etc;
	int etc2;
	int txclii;
	byte[] tmax2 = new byte[16];
	// =================== //
	byte[] xid = new byte[12];
	byte[] subType = new byte[16];
	// ==================== //
	// = XATMI_SERVICE_NAME //
	// ==================== //
	byte[] svc_name = new byte[LEN_XATMI_SERVICE_NAME]; // Service Name
	int size;
	int flag;
	int cd;
	byte[] remainder = new byte[REMAINDER_SIZE];

	// ====================================
	// Constructors
	// ====================================
	public TmaxHeader() {
		magic = -1;
		msgType = -1;
		size = -1;
		flag = -1;
	}
	
	/**
	 * Reads big-endian in exactly the order getBytes writes. If src is shorter than the layout,
	 * readFully throws EOFException, which is printed and swallowed, so the caller gets a header
	 * whose unread fields stay 0 or zero-filled.
	 */
	public TmaxHeader(byte[] src) { 
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src)); 
			magic = in.readInt(); 
			in.readFully(tmax1);
			type = in.readInt();
			aSize = in.readInt();
			msgType = in.readInt();
			rCode = in.readInt();
			clid = in.readInt();
			etc = in.readInt();
			etc2 = in.readInt();
			txclii = in.readInt();
			in.readFully(xid);
			in.readFully(subType);
			in.readFully(svc_name);
			size = in.readInt();
			flag = in.readInt();
			cd = in.readInt();
			in.readFully(remainder);
			in.close();
		} catch (Exception e) { 
			e.printStackTrace(); 
		}

	}
	
	// ====================================
	// Instance methods
	// ====================================
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try { 
			out.writeInt(magic); 
			out.write(tmax1);
			out.writeInt(type);
			out.writeInt(aSize);
			out.writeInt(msgType);
			out.writeInt(rCode);
			out.writeInt(clid);
			out.writeInt(etc);
			out.writeInt(etc2);
			out.writeInt(txclii);
			
			out.write(xid);
			out.write(subType);
			out.write(svc_name);
			out.writeInt(size);
			out.writeInt(flag);
			out.writeInt(cd);
			out.write(remainder);
		} catch (Throwable t) { 
			t.printStackTrace(); 
		} finally {
			try {
				out.close(); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	/**
	 * aSize only grows here: with aSize 100, size 250 makes it 250, but size 50 leaves it at 100.
	 */
	public byte[] getBytes(int msg, int size, int flag) {
		this.msgType = msg;
		this.size = size;
		this.flag = flag;
		if (aSize < size) aSize = size;
		return getBytes();
	}

	public int getMagic() {
		return magic;
	}

	public void setMagic(int magic) {
		this.magic = magic;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getrCode() {
		return rCode;
	}

	public void setrCode(int rCode) {
		this.rCode = rCode;
	}

	public byte[] getXid() {
		return xid;
	}

	public void setXid(byte[] xid) {
		this.xid = xid;
	}

	public byte[] getSubType() {
		return subType;
	}

	public void setSubType(byte[] subType) {
		this.subType = subType;
	}

	public int getCd() {
		return cd;
	}

	public void setCd(int cd) {
		this.cd = cd;
	}

	public byte[] getTmax1() {
		return tmax1;
	}

	public void setTmax1(byte[] tmax1) {
		this.tmax1 = tmax1;
	}

	public int getaSize() {
		return aSize;
	}

	public void setaSize(int aSize) {
		this.aSize = aSize;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public byte[] getTmax2() {
		return tmax2;
	}

	public void setTmax2(byte[] tmax2) {
		this.tmax2 = tmax2;
	}

	public String getSvc_name() {
		return bytesToStr(svc_name);
	}

	public void setSvc_name(String svc_name) {
		this.svc_name = strToBytes(svc_name, LEN_XATMI_SERVICE_NAME);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public byte[] getRemainder() {
		return remainder;
	}

	public void setRemainder(byte[] remainder) {
		this.remainder = remainder;
	}

	public int getClid() {
		return clid;
	}

	public void setClid(int clid) {
		this.clid = clid;
	}

	/**
	 * @return the etc
	 */
	public int getEtc() {
		return etc;
	}

	/**
	 * @param etc the etc to set
	 */
	public void setEtc(int etc) {
		this.etc = etc;
	}

	public int getEtc2() {
		return etc2;
	}

	public void setEtc2(int etc2) {
		this.etc2 = etc2;
	}

	public int getTxclii() {
		return txclii;
	}

	public void setTxclii(int txclii) {
		this.txclii = txclii;
	}

	// ================================================
	// Utility methods
	// ================================================
	// ============
	// ByteArray -> String
	private String bytesToStr(byte[] srcBytes) {
		if ((srcBytes == null)||(srcBytes.length == 0)) {
			return null;
		}
		int len = srcBytes.length;
		int i = 0;
		for (i = 0; (i < len&&srcBytes[i] != NULL_BYTE); i++)
			;
		len = i;
		byte[] destBytes = new byte[len];
		System.arraycopy(srcBytes, 0, destBytes, 0, len);
		return new String(destBytes);
	}

	// ============
	// String -> ByteArray
	private byte[] strToBytes(String str, int len) {
		if (len < 1) {
			return null;
		}
		byte[] bytes = new byte[len];
		if (str == null) {
			for (int i = 0; i < len; ++i) {
				bytes[i] = NULL_BYTE;
			}
			return bytes;
		}
		str = str.trim();
		return strToBytesImpl(bytes, str, len);
	}

	// ==
	// helpers
	private byte[] strToBytesImpl(byte[] bytes, String str, int len) {
		// Copies at most len bytes and pads the rest with NUL. "SVC1" in 16 bytes becomes 4 bytes
		// followed by 12 NULs; a 20-byte name is cut to 16 with no NUL left, which bytesToStr
		// still reads because it is bounded by the array length.
		byte[] strBytes = str.getBytes(); // default charset
		int strLen = strBytes.length;
		if (strLen > len) {
			strLen = len;
		}
		System.arraycopy(strBytes, 0, bytes, 0, strLen);
		for (int i = strLen; i < len; ++i) {
			bytes[i] = NULL_BYTE;
		}
		return bytes;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		buf.append("* TmaxHeader *************\n");
		buf.append("* magic = " + getMagic() + "\n");
		buf.append("* msgType = " + getMsgType() + "\n");
		buf.append("* etc = " + getEtc() + "\n");
		buf.append("* svc_name = " + getSvc_name() + "\n");
		// Concatenating a byte array shows its type and identity hash, not its contents.
		buf.append("* xid = " + getXid() + "\n");
		buf.append("* size = " + getSize() + "\n");
		buf.append("* asize = " + getaSize() + "\n");
		buf.append("* flag = " + getFlag() + "\n");
		buf.append("* clid = " + getClid() + "\n");
		buf.append("* seqno = " + new String (getTmax1()) + "\n");
		
		return buf.toString();
	}

}
