/*
 * Packs and unpacks a fixed-size binary message header, and joins it to or splits it from a
 * message body. setBytes reads seven big-endian ints and then seven fixed-width text fields, and
 * getBytes writes the same fields in the same order, so any change to one must be made to the
 * other. addAnyLinkHeader puts a serialized header in front of a body. removeAnyLinkHeader takes
 * the first PREPARED_SIZE bytes as the header and returns both parts in a ServiceAnyLinkHeader.
 * Parse and write errors are printed and not rethrown, so fields already set keep their values.
 */
package anylink.common.object;

import anylink.common.exception.AnyLinkException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * AnyLink header Object
 */
public class AnyLinkHeader {

    public static final int ALINK_MAGIC_NUMBER = 5555;
    /**
     * Byte length of a serialized header: seven 4-byte ints give 28, and the text widths
     * 4+4+8+32+10+28+6 give 92, so the total is 120. removeAnyLinkHeader uses this value and does
     * not measure the header.
     */
    public static final int PREPARED_SIZE = 120;
	
    public static final int ALINK_ALH_NORETURN = 0x008;
    public static final int ALINK_NOREPLY = 0x004;

    /**
     * Request type codes: each internal code is its external counterpart plus 10, e.g.
     * EXTERNAL_RES_ERROR 3 and INTERNAL_RES_ERROR 13.
     */
    public static final int EXTERNAL_REQ = 1;
    public static final int EXTERNAL_RES_SUCCESS = 2;
    public static final int EXTERNAL_RES_ERROR = 3;
 
    public static final int EXTERNAL_REQ_FORMAT_ERROR = 4;
    public static final int EXTERNAL_RES_FORMAT_ERROR = 5;
    public static final int INTERNAL_REQ = 11;
    public static final int INTERNAL_RES_SUCCESS = 12;
    public static final int INTERNAL_RES_ERROR = 13;
    public static final int INTERNAL_REQ_FORMAT_ERROR = 14;
    public static final int INTERNAL_RES_FORMAT_ERROR = 15;

	//AnyLink 3.0 Header Field Name
	public static final String HTTP_GW_AL_HEADER_MAGIC ="X-ANYLINK-3.0-MAGIC";			//message Magic 
	public static final String HTTP_GW_AL_HEADER_SEQNO = "X-ANYLINK-3.0-SEQNO";			//Seq
	public static final String HTTP_GW_AL_HEADER_REQTYPE = "X-ANYLINK-3.0-REQTYPE";	//Request Type
	public static final String HTTP_GW_AL_HEADER_MSGTYPE = "X-ANYLINK-3.0-MSGTYPE";		//Message Type
	public static final String HTTP_GW_AL_HEADER_FLAG = "X-ANYLINK-3.0-FLAG";			//FLAG
	public static final String HTTP_GW_AL_HEADER_ETC = "X-ANYLINK-3.0-ETC";				//ETC
	public static final String HTTP_GW_AL_HEADER_ETC2 = "X-ANYLINK-3.0-ETC2";			//ETC2
	public static final String HTTP_GW_AL_HEADER_INSTCODE = "X-ANYLINK-3.0-INSTCODE";	//기관코드
	public static final String HTTP_GW_AL_HEADER_APPLCODE = "X-ANYLINK-3.0-APPLCODE";	//업무코드
	public static final String HTTP_GW_AL_HEADER_KINDCODE = "X-ANYLINK-3.0-KINDCODE";	//KIND-CODE
	public static final String HTTP_GW_AL_HEADER_TXCODE = "X-ANYLINK-3.0-TXCODE";		//거래코드
	public static final String HTTP_GW_AL_HEADER_LOGID = "X-ANYLINK-3.0-LOGID";			//로그 ID 
	public static final String HTTP_GW_AL_HEADER_MSGUID = "X-ANYLINK-3.0-MSGUID";		//메시지 ID
	public static final String HTTP_GW_AL_HEADER_RESVD = "X-ANYLINK-3.0-RESVD";			//예약영역
	public static final String HTTP_GW_HTTP_URL = "HTTP-URL";
	
    /**
     * Result of removeAnyLinkHeader: the parsed header and the body bytes that followed it.
     */
    public static class ServiceAnyLinkHeader {
        public AnyLinkHeader alh;
        public byte[] document;
    }
	int magic;
	int seqno;
	int reqtype;
	int msgtype;
	int flags;
	int etc;
	int etc2;
	String inst_code;
	String appl_code;
	String kind_code;
	String tx_code;
	String msg_uid;
	String log_id;
	String resvd;
	/**
	 * Error attached to this header; it is not in the byte layout, so getBytes and setBytes never
	 * carry it.
	 */
	AnyLinkException ale;

    /**
     * Only this constructor sets the magic number; the byte-array constructor takes it from the
     * data.
     */
    public AnyLinkHeader() {
        magic = AnyLinkHeader.ALINK_MAGIC_NUMBER;
    }

    /**
     * With null input every field keeps its Java default, so magic is 0 rather than
     * ALINK_MAGIC_NUMBER.
     */
    public AnyLinkHeader(byte[] src) {
        if (src != null)
            setBytes(src);
    }
 
    /**
     * Reads the layout in the order getBytes writes it. Each text field goes into the shared
     * 32-byte buffer, which is exactly as wide as the widest field (tx_code), and is then trimmed.
     */
    public void setBytes(byte[] src) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            int length = 0;
            byte[] buf = new byte[32];

            this.setMagic(in.readInt());
            this.setSeqno(in.readInt());
            this.setReqtype(in.readInt());
            this.setMsgtype(in.readInt());
			this.setFlags(in.readInt());
			this.setEtc(in.readInt());
			this.setEtc2(in.readInt());

            // read may return fewer bytes than requested when the input is short. If it returns -1
            // at end of input, the String constructor throws, and every later field keeps its
            // earlier value.
            length = in.read(buf, 0, 4);
            this.setInst_code(new String(buf, 0, length).trim());
            length = in.read(buf, 0, 4);
			this.setAppl_code(new String(buf, 0, length).trim());
            length = in.read(buf, 0, 8);
			this.setKind_code(new String(buf, 0, length).trim());
            length = in.read(buf, 0, 32);
			this.setTx_code(new String(buf, 0, length).trim());
            length = in.read(buf, 0, 10);
			this.setMsg_uid(new String(buf, 0, length).trim());
            length = in.read(buf, 0, 28);
			this.setLog_id(new String(buf, 0, length).trim());
            length = in.read(buf, 0, 6);
			this.setResvd(new String(buf, 0, length).trim());
        } catch (Exception e) {
            // Failures are printed and not rethrown; fields read before the failure keep their new
            // values.
            e.printStackTrace();
        }
    }

    public byte[] getBytes() {
        return getBytes(this.getReqtype());
    }

    /**
     * Serializes every field, but writes the reqType argument in place of the stored request type;
     * the reqtype field itself is not changed. The total stays at PREPARED_SIZE only if
     * Common.strToBytes returns exactly the requested width for each text field.
     */
    public byte[] getBytes(int reqType) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            out.writeInt(magic);
            out.writeInt(seqno);
            out.writeInt(reqType);
            out.writeInt(msgtype);
            out.writeInt(flags);
            out.writeInt(etc);
            out.writeInt(etc2);
			
            out.write(Common.strToBytes(inst_code, 4));
            out.write(Common.strToBytes(appl_code, 4));
            out.write(Common.strToBytes(kind_code, 8));
            out.write(Common.strToBytes(tx_code, 32));
            out.write(Common.strToBytes(msg_uid, 10));
            out.write(Common.strToBytes(log_id, 28));
            out.write(Common.strToBytes(resvd, 6));
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return bout.toByteArray();
    }

    /**
     * Computed by serializing the whole header, so each call costs a full getBytes.
     */
    public int getSize() {
        return getBytes().length;
    }

	public int getMagic() {
		return magic;
	}
	public void setMagic(int magic) {
		this.magic = magic;
	}
	
	public int getSeqno() {
		return seqno;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	public int getReqtype() {
		return reqtype;
	}
	public void setReqtype(int reqtype) {
		this.reqtype = reqtype;
	}

	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}
	
	public int getFlags() {
		return flags;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public int getEtc() {
		return etc;
	}
	public void setEtc(int etc) {
		this.etc = etc;
	}
	
	public int getEtc2() {
		return etc2;
	}
	public void setEtc2(int etc2) {
		this.etc2 = etc2;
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

	public String getTx_code() {
		return tx_code;
	}
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}
	
	public String getMsg_uid() {
		return msg_uid;
	}
	public void setMsg_uid(String msg_uid) {
		this.msg_uid = msg_uid;
	}

	public String getLog_id() {
		return log_id;
	}
	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	public String getResvd() {
		return resvd;
	}
	public void setResvd(String resvd) {
		this.resvd = resvd;
	}

	public AnyLinkException getError() {
		return ale;
	}
	public void setError(AnyLinkException ale) {
		this.ale = ale;
	}
	
	
    /**
     * AnyLink Header를 붙이는 메소드
     */
    public static byte[] addAnyLinkHeader(AnyLinkHeader alh, byte[] body) {
        byte[] alHeader = alh.getBytes();

        // The header comes first and the body follows: a 120-byte header and a 30-byte body give a
        // 150-byte array. A null body throws NullPointerException at body.length.
        byte[] anylinkDocument = new byte[alHeader.length + body.length];
        System.arraycopy(alHeader, 0, anylinkDocument, 0, alHeader.length);
        System.arraycopy(body, 0, anylinkDocument, alHeader.length, body.length);
        return anylinkDocument;
    }

    /**
     * AnyLink Header를 분석하여 해당객체를 반환하는 메소드
     */
    public static ServiceAnyLinkHeader removeAnyLinkHeader(byte[] anylinkDocument) {

        byte[] alHeader = new byte[PREPARED_SIZE];
        // Assumes the input starts with exactly PREPARED_SIZE header bytes. For a 150-byte input,
        // the header gets bytes 0–119 and the document gets bytes 120–149 (30 bytes). Exactly 120
        // bytes gives an empty document. Fewer than 120 makes this length negative and throws
        // NegativeArraySizeException.
        byte[] document = new byte[anylinkDocument.length-PREPARED_SIZE];

        System.arraycopy(anylinkDocument, 0, alHeader, 0, alHeader.length);
        System.arraycopy(anylinkDocument, alHeader.length, document, 0, document.length);
        
        ServiceAnyLinkHeader salh = new ServiceAnyLinkHeader();
        salh.document = document;
        salh.alh = new AnyLinkHeader(alHeader);
        
        return salh;
    }
    
    /**
     * Text fields are shown in brackets, so null values and leftover spaces stand out in the dump.
     */
    public String toString() {
		StringBuffer sb = new StringBuffer();
        sb.append("\n");
        sb.append("* AnyLinkHeader ***************\n");
        sb.append("* magic:"+ magic + "\n");
        sb.append("* seqno:"+ seqno + "\n");
        sb.append("* reqtype:"+ reqtype + "\n");
        sb.append("* msgtype:"+ msgtype + "\n");
        sb.append("* flags:"+ flags + "\n");
        sb.append("* etc:"+ etc + "\n");
        sb.append("* etc2:"+ etc2 + "\n");
        sb.append("* inst_code:["+ inst_code + "]\n");
        sb.append("* appl_code:["+ appl_code + "]\n");
        sb.append("* kind_code:["+ kind_code + "]\n");
        sb.append("* tx_code:["+ tx_code + "]\n");
        sb.append("* msg_uid:["+ msg_uid + "]\n");
        sb.append("* log_uid:["+ log_id + "]\n");
        sb.append("* resvd:["+ resvd + "]\n");
        
        return sb.toString();
	}
}
