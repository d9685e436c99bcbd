/*
 * Holds one gateway's configuration as read from and written to a fixed-layout binary record, plus
 * a list of lines and a status that stay outside that record. setBytes walks a DataInputStream
 * through the record field by field, mixing fixed-width text fields with 4-byte ints, and getBytes
 * writes the same fields back in the same order. LEN_GW adds up the widths of that layout. The int
 * constants are the codes stored in protocol_type, comm_head_type, msg_len_type, err_proc_flag and
 * key_change_flag, and the String arrays turn codes into display text loaded through
 * CommonMessages. Key pairs a node name with a gateway name.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * 게이트웨이 정보를 보관하는 객체
 */
public class Gateway extends MonitoringObject implements Serializable {
	/**
	 * Common.LEN_SERVER_NAME/LEN_SERVICE_NAME are still 0 here when Common's initialiser loads this
	 * class (Common.PROTOCOL_TYPES), so LEN_GW takes the width from ALSERVER_VERSION as Common does.
	 */
	private static final int LEN_NAME = "4".equals(System.getProperty("ALSERVER_VERSION", "4")) ? 32 : 16;
	/**
	 * Byte size of one record: the sum of the field widths below, in the order setBytes reads
	 * them, with 4 bytes for each int and a fixed width for each text field. With LEN_NAME 32
	 * (ALSERVER_VERSION "4" or unset) the three name fields take 33 bytes each and the total is
	 * 1295; with LEN_NAME 16 they take 17 each and the total is 1247. The leading + on the first
	 * term is a unary plus and adds nothing.
	 */
	public static final int LEN_GW = 
		+ LEN_NAME + 1                                  // gwname
		+ 4                                             // sta_type
		+ 33                                            // nodename
		+ LEN_NAME + 1                                  // svcname
		+ 4                                             // gw_type
		+ 4                                             // ext_type
		+ 5                                             // inst_code
		+ 5                                             // appl_code
		+ 4                                             // key_offset
		+ 4                                             // key_len
		+ 4                                             // protocol_type	/* 프로토콜 유형 */
		+ 4                                             // comm_head_size; /*  공통 해더 길이 */
		+ 4                                             // comm_head_type; /*  공통 해더 타입 */
		+ 4                                             // msg_len_type; /*	메시지 길이 유형 */
		+ 4                                             // msg_len; /*	메시지 길이 */
		+ 4                                             // err_proc_flag; /*	ERR_PROC_....  */
		+ 4                                             // handler_num; /* 핸들러 번호 */
		+ 257																						// ca_file; /* ca_cert_file */
		+ 257																						// cert_file; /* cert_file */  
		+ 257																						// prik_file; /* private key file */  
		+ 65																						// cert_pwd; /* cert password */  
		+ 257																						// dh_path ( DH 파라미터 파일 위치 및 파일명 )
		+ 4                                             // key_change_flag
		+ 4                                             // verify_level
		+ LEN_NAME + 1                                  // bkup_svcname; /* 백업 게이트웨이명 */
		+ 4;                                            // bcd_flag; 백업 사용여부
	
	/** TCPIP 프로토콜 */
	public static final int PROTOCOL_TYPE_TCPIP									= 1;
	/** X25 프로토콜 */
	public static final int PROTOCOL_TYPE_X25										= 2;
	/** HTTP 프로토콜 */
	public static final int PROTOCOL_TYPE_HTTP									= 3;
	/** SNA 프로토콜 */
	public static final int PROTOCOL_TYPE_SNA										= 4;
	/** 시리얼 프로토콜 */
	public static final int PROTOCOL_TYPE_SERIAL								= 5;
	/** EMAIL 프로토콜 */
	public static final int PROTOCOL_TYPE_EMAIL									= 6;
	/** TCPIP_WITH_DNS 프로토콜 */
	public static final int PROTOCOL_TYPE_TCPIP_WITH_DNS				= 7;
	/** SSL 프로토콜 */
	public static final int PROTOCOL_TYPE_SSL										= 8;
	/** TCPIP_WITH_IMS_CON 프로토콜 */
	public static final int PROTOCOL_TYPE_TCPIP_WITH_IMS_CON		= 9;
	/** TCPIP_WITH_CICS_CON 프로토콜 */
	public static final int PROTOCOL_TCPIP_CICS_CON							= 10;
	/** MQ_SERIES 프로토콜 */
	public static final int PROTOCOL_TYPE_MQ_SERIES							= 11;
	
	/**
	 * 프로토콜 종류
	 */
	public static final String [] PROTOCOL_TYPES = {
		"",
		CommonMessages.getString("gw.protocol_type.1"),
		CommonMessages.getString("gw.protocol_type.2"),
		CommonMessages.getString("gw.protocol_type.3"),
		CommonMessages.getString("gw.protocol_type.4"),
		CommonMessages.getString("gw.protocol_type.5"),
		CommonMessages.getString("gw.protocol_type.6"),
		CommonMessages.getString("gw.protocol_type.7"),
		CommonMessages.getString("gw.protocol_type.8"),
		CommonMessages.getString("gw.protocol_type.9"),
		CommonMessages.getString("gw.protocol_type.10"),
		CommonMessages.getString("gw.protocol_type.11")
	};
	
	/* 공통 헤더 유형 */
	public static final int COMM_HEADER_TYPE_COMM = 1;  /* COMM */
	public static final int COMM_HEADER_TYPE_DATACOMMON = 2;  /* DATACOMMON */
	/**
	 * Display text indexed directly by the comm_head_type code, with a blank entry at 0 so that
	 * index 1 is COMM and 2 is DATACOMMON; MSG_LEN_TYPES and PROTOCOL_TYPES follow the same
	 * blank-slot-0 pattern for their codes.
	 */
	public static final String[] COMM_HEADER_TYPES = {
		"",
		CommonMessages.getString("gw.comm_header_type.1"),
		CommonMessages.getString("gw.comm_header_type.2")
	}; 
			
	/* 메시지 길이 필드 유형 */
	public static final int MSG_LEN_TYPE_COMM = 1;	/*  COMM ENTRY 영역에서 */
	public static final int MSG_LEN_TYPE_FIXED = 2;	/* 고정 길이 */
	public static final int MSG_LEN_TYPE_END = 3;	/* 데이터 끝 검색 */
	public static final String[] MSG_LEN_TYPES = {
		"",
		CommonMessages.getString("gw.msg_len_type.1"),
		CommonMessages.getString("gw.msg_len_type.2"),
		CommonMessages.getString("gw.msg_len_type.3")
	};
	
	/**
	 * 오류 처리 방식
	 */
	public static final int ERR_PROC_FLAG_NONE									= 0;
	/**
	 * Codes stored in err_proc_flag; ERR_PROC_FLAGS below is indexed by the same code, with a
	 * blank entry at 0 for ERR_PROC_FLAG_NONE.
	 */
	public static final int ERR_PROC_FLAG_TEST_MSG							= 1;
	public static final int ERR_PROC_FLAG_HEALTH_DATA						= 2;
	public static final int ERR_PROC_FLAG_NEW_SESSION						= 3;
	public static final int ERR_PROC_FLAG_SESSION_TIMEOUT				= 4;
	public static final int ERR_PROC_FLAG_SNMP_TRAP							= 5;
	public static final int ERR_PROC_FLAG_NEW_SESSION_AND_SESSION_TIMEOUT	= 6;
	public static final int ERR_PROC_FLAG_SESSION_CHECK_MSG					= 7;
	public static final int ERR_PROC_FLAG_SESSION_REQ_RES					= 8;
	public static final int ERR_PROC_FLAG_BLOCK_RECOVERY					= 9;
	public static final int ERR_PROC_FLAG_SESSION_TIMEOUT_AFTER_MIDNIGHT	= 10;
	
	/**
	 * 오류 처리 방식 표시명
	 */
	public final static String [] ERR_PROC_FLAGS = {
		"",
		CommonMessages.getString("gw.err_proc_flag.1"),
		CommonMessages.getString("gw.err_proc_flag.2"),
		CommonMessages.getString("gw.err_proc_flag.3"),
		CommonMessages.getString("gw.err_proc_flag.4"),
		CommonMessages.getString("gw.err_proc_flag.5"),
		CommonMessages.getString("gw.err_proc_flag.6"),
		CommonMessages.getString("gw.err_proc_flag.7"),
		CommonMessages.getString("gw.err_proc_flag.8"),
		CommonMessages.getString("gw.err_proc_flag.9"),
		CommonMessages.getString("gw.err_proc_flag.10"),
		CommonMessages.getString("gw.err_proc_flag.11")
	};
	
	/**
	 * The two values that key_change_flag takes.
	 */
	public final static int KEY_CHANGE_FLAG_NO = 0;
	public final static int KEY_CHANGE_FLAG_YES = 1;
	
	/**
	 * Indexed by verify_level starting at 0, so levels 0, 1 and 2 each have text, unlike the
	 * arrays above whose entry 0 is blank.
	 */
	public final static String [] VERIFY_LEVELS = {
		CommonMessages.getString("gw.verify_level.0"),
		CommonMessages.getString("gw.verify_level.1"),
		CommonMessages.getString("gw.verify_level.2")
	};
	
	/**
	 * Fields follow the record order used by setBytes and getBytes; after setBytes each text field
	 * holds the trimmed string and each int the decoded value.
	 */
	String gwname;
	int sta_type;
	String nodename;
	String svcname;
	int gw_type;
	int ext_type;
	String inst_code;
	String appl_code;
	int key_offset;
	int key_len;
	int protocol_type;	/* 프로토콜 유형 */
	int comm_head_size; /*  공통 해더 길이 */
	int comm_head_type; /*  공통 해더 타입 */
	int msg_len_type; /*	메시지 길이 유형 */
	int msg_len; /*	메시지 길이 */
	int err_proc_flag; /*	ERR_PROC_....  */
	int handler_num; /* 핸들러 번호 */
	/**
	 * These five fields occupy 257-byte slots, except cert_pwd at 65, in both directions.
	 */
	String ca_file; 
	String cert_file; 
	String prik_file; 
	/**
	 * Kept as a plain String and written back out by getBytes like the other text fields.
	 */
	String cert_pwd;
	String dh_path;
	int key_change_flag;
	int verify_level;
	String bkup_svcname; /* 백업 게이트웨이명 */
	int bcd_flag; /* 백업 사용여부 */
	
	/**
	 * Not in the binary record, so setBytes and getBytes leave it untouched; it changes only
	 * through setLines.
	 */
	Vector lines;
	
	/**
	 * Also outside the record; set and read only through its accessors.
	 */
	int status;
	
	public Gateway() {
		
	}
	
	/**
	 * A null src leaves the object as the no-argument constructor does: strings null and ints 0.
	 */
	public Gateway(byte [] src) {
		if (src == null) {
			return;
		}
		setBytes(src);
	}
	
	/**
	 * Each text field is read into one shared 1025-byte buffer and trimmed, which drops leading
	 * and trailing spaces and NUL bytes because trim removes every char up to U+0020; bytes become
	 * chars by the platform default charset. Any failure, such as readInt reaching the end
	 * (EOFException) or read returning -1 so that the String constructor throws, is caught and
	 * printed. Fields decoded before the failure keep their new values and the rest keep their old
	 * ones.
	 */
	public void setBytes(byte [] src) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte [] buf = new byte [1025];
			
			// The name width comes from Common when this runs, not from LEN_NAME; a
			// ByteArrayInputStream returns fewer bytes than asked only when the array runs out.
			length = in.read(buf, 0, Common.LEN_SERVER_NAME + 1);
			setGwname(new String(buf, 0, length).trim());
			
			// readInt takes the next 4 bytes as a big-endian int.
			setSta_type(in.readInt());
			length = in.read(buf, 0, 33);
			setNodename(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, Common.LEN_SERVICE_NAME + 1);
			setSvcname(new String(buf, 0, length).trim());
			
			setGw_type(in.readInt());
			setExt_type(in.readInt());
			
			length = in.read(buf, 0, 5);
			setInst_code(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 5);
			setAppl_code(new String(buf, 0, length).trim());
			
			setKey_offset(in.readInt());
			setKey_len(in.readInt());
			setProtocol_type(in.readInt());
			setComm_head_size(in.readInt());
			setComm_head_type(in.readInt());
			setMsg_len_type(in.readInt());
			setMsg_len(in.readInt());
			setErr_proc_flag(in.readInt());
			setHandler_num(in.readInt());
			
			// The widest single read is 257 bytes, well inside the 1025-byte buffer.
			length = in.read(buf, 0, 257);
			setCa_file(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 257);
			setCert_file(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 257);
			setPrik_file(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 65);
			setCert_pwd(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 257);
			setDh_path(new String(buf, 0, length).trim());
			
			setKey_change_flag(in.readInt());
			setVerify_level(in.readInt());
			
			// The backup name is read with the service-name width.
			length = in.read(buf, 0, Common.LEN_SERVICE_NAME + 1);
			setBkup_svcname(new String(buf, 0, length).trim());
			
			// Last field of the record; any bytes after it are ignored.
			setBcd_flag(in.readInt());
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Writes the fields in setBytes order, ints as 4-byte big-endian values through writeInt and
	 * strings through Common.strToBytes with the field width and true. If a write throws, the
	 * error is printed and the bytes written so far are returned, so the result can be shorter
	 * than a full record.
	 */
	public byte [] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		
		try {
			
			// gwname is written with the service-name width while setBytes reads it with the
			// server-name width, so a round trip keeps the later fields aligned only when Common
			// gives both the same value.
			out.write(Common.strToBytes(gwname, Common.LEN_SERVICE_NAME + 1, true));
			out.writeInt(sta_type);
			out.write(Common.strToBytes(nodename, 33, true));
			out.write(Common.strToBytes(svcname, Common.LEN_SERVICE_NAME + 1, true));
			out.writeInt(gw_type);
			out.writeInt(ext_type);
			out.write(Common.strToBytes(inst_code, 5, true));
			out.write(Common.strToBytes(appl_code, 5, true));
			out.writeInt(key_offset);
			out.writeInt(key_len);
			out.writeInt(protocol_type);
			out.writeInt(comm_head_size);
			out.writeInt(comm_head_type);
			out.writeInt(msg_len_type);
			out.writeInt(msg_len);
			out.writeInt(err_proc_flag);
			out.writeInt(handler_num);
			out.write(Common.strToBytes(ca_file, 257, true));
			out.write(Common.strToBytes(cert_file, 257, true));
			out.write(Common.strToBytes(prik_file, 257, true));
			out.write(Common.strToBytes(cert_pwd, 65, true));
			out.write(Common.strToBytes(dh_path, 257, true));
			out.writeInt(key_change_flag);
			out.writeInt(verify_level);
			out.write(Common.strToBytes(bkup_svcname, Common.LEN_SERVICE_NAME + 1, true));
			out.writeInt(bcd_flag);
			
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Close the output stream.
			try {
				// Closing out also closes bout, and a ByteArrayOutputStream ignores close, so
				// toByteArray below still returns everything written.
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bout.toByteArray();
	}
	
	public String getGwname() {
		return gwname;
	}
	public void setGwname(String gwname) {
		this.gwname = gwname;
	}
	public int getSta_type() {
		return sta_type;
	}
	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}
	public String getNodename() {
		return nodename;
	}
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	public String getSvcname() {
		return svcname;
	}
	public void setSvcname(String svcname) {
		this.svcname = svcname;
	}
	public int getGw_type() {
		return gw_type;
	}
	public void setGw_type(int gw_type) {
		this.gw_type = gw_type;
	}
	public int getExt_type() {
		return ext_type;
	}
	public void setExt_type(int ext_type) {
		this.ext_type = ext_type;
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
	public int getKey_offset() {
		return key_offset;
	}
	public void setKey_offset(int key_offset) {
		this.key_offset = key_offset;
	}
	public int getKey_len() {
		return key_len;
	}
	public void setKey_len(int key_len) {
		this.key_len = key_len;
	}

	public int getProtocol_type() {
		return protocol_type;
	}

	public void setProtocol_type(int protocol_type) {
		this.protocol_type = protocol_type;
	}

	public int getComm_head_size() {
		return comm_head_size;
	}

	public void setComm_head_size(int comm_head_size) {
		this.comm_head_size = comm_head_size;
	}

	public int getComm_head_type() {
		return comm_head_type;
	}

	public void setComm_head_type(int comm_head_type) {
		this.comm_head_type = comm_head_type;
	}

	public int getMsg_len_type() {
		return msg_len_type;
	}

	public void setMsg_len_type(int msg_len_type) {
		this.msg_len_type = msg_len_type;
	}

	public int getMsg_len() {
		return msg_len;
	}

	public void setMsg_len(int msg_len) {
		this.msg_len = msg_len;
	}

	public int getErr_proc_flag() {
		return err_proc_flag;
	}

	public void setErr_proc_flag(int err_proc_flag) {
		this.err_proc_flag = err_proc_flag;
	}

	public String getCa_file() {
		return ca_file;
	}

	public void setCa_file(String ca_file) {
		this.ca_file = ca_file;
	}

	public String getCert_file() {
		return cert_file;
	}

	public void setCert_file(String cert_file) {
		this.cert_file = cert_file;
	}

	public String getCert_pwd() {
		return cert_pwd;
	}

	public void setCert_pwd(String cert_pwd) {
		this.cert_pwd = cert_pwd;
	}

	public String getDh_path() {
		return dh_path;
	}

	public void setDh_path(String dh_path) {
		this.dh_path = dh_path;
	}
	

	public int getHandler_num() {
		return handler_num;
	}

	public void setHandler_num(int handler_num) {
		this.handler_num = handler_num;
	}

	public int getKey_change_flag() {
		return key_change_flag;
	}

	public void setKey_change_flag(int key_change_flag) {
		this.key_change_flag = key_change_flag;
	}

	public String getPrik_file() {
		return prik_file;
	}

	public void setPrik_file(String prik_file) {
		this.prik_file = prik_file;
	}

	public int getVerify_level() {
		return verify_level;
	}

	public void setVerify_level(int verify_level) {
		this.verify_level = verify_level;
	}

	public String getBkup_svcname() {
		return bkup_svcname;
	}

	public void setBkup_svcname(String bkup_svcname) {
		this.bkup_svcname = bkup_svcname;
	}

	public void setBcd_flag(int bcd_flag) {
		this.bcd_flag = bcd_flag;
	}

	public int getBcd_flag() {
		return bcd_flag;
	}

	/**
	 * Returns the stored Vector itself, so changes made by the caller show up in this gateway.
	 */
	public Vector getLines() {
		return lines;
	}

	public void setLines(Vector lines) {
		this.lines = lines;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
	
	/**
	 * Carries a node name and a gateway name for lookups; the constructor fills only those two, so
	 * inst_code and appl_code stay null until assigned directly. Key declares no equals or
	 * hashCode, so two Keys holding the same names match only when they are the same object,
	 * including as hash map keys.
	 */
	public static class Key {
		public String node_name;
		public String gw_name;
		public String inst_code;
		public String appl_code;
		
		public Key(String node_name, String gw_name) {
			this.node_name = node_name;
			this.gw_name = gw_name;
		}
	}
}
