/*
 * Decodes one fixed-layout record about a gateway log file: an int fd, codes of 4, 4 and 8 bytes,
 * a 256-byte log path, a 256-byte file name, an 8-byte date and an int log_type, 544 bytes in all.
 * Values are only read in; there is no encoder.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class GatewayLogByType {
	public static final int MAX_LOG_POLL_SIZE = 500;
	public static final int MAX_ENENT_SIZE = 10; 
	public static final int DFLT_GWLOG_WAIT_TIME = 3;
	
	int fd;
	String inst_code;
	String appl_code;
	String kind_code;
	String log_path;
	String file_name;
	String date;
	int log_type;
	
	public GatewayLogByType(byte [] src) {
		if (src != null) {
			setBytes(src);
		}
	}
	
	/**
	 * Fields are read in record order, ints as 4-byte big-endian values and strings untrimmed in
	 * the platform default charset. If the input ends early, readInt throws EOFException or a read
	 * returns -1 and the String constructor throws. The error is caught and printed, and the
	 * fields after that point keep their defaults.
	 */
	public void setBytes(byte [] src) {
		DataInputStream in = null;
		
		try {
			in = new DataInputStream(new ByteArrayInputStream(src));
			
			int length = 0;
			byte [] buf = new byte [1025];

			setFd(in.readInt());
			length = in.read(buf, 0, 4);
			setInst_code(new String(buf, 0, length));
			length = in.read(buf, 0, 4);
			setAppl_code(new String(buf, 0, length));
			length = in.read(buf, 0, 8);
			setKind_code(new String(buf, 0, length));
			length = in.read(buf, 0, 256);
			setLog_path(new String(buf, 0, length));
			length = in.read(buf, 0, 256);
			setFile_name(new String(buf, 0, length));
			length = in.read(buf, 0, 8);
			setDate(new String(buf, 0, length));
			setLog_type(in.readInt());
			
		} catch (Throwable t) {
			t.printStackTrace();
		} 
	}
	
	public int getFd() {
		return fd;
	}
	public void setFd(int fd) {
		this.fd = fd;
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
	public String getLog_path() {
		return log_path;
	}
	public void setLog_path(String log_path) {
		this.log_path = log_path;
	}
	public String getFile_name() {
		return file_name;
	}
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getLog_type() {
		return log_type;
	}
	public void setLog_type(int log_type) {
		this.log_type = log_type;
	}
}
