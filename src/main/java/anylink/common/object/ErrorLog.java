/*
 * Holds one error-log entry: date, millisecond time, error code, log id, node name, an ext_type
 * number, server name and raw message bytes, each with a plain getter and setter. toString builds
 * a semicolon-separated line from the time, code, node, type and server, and leaves out the date,
 * log id and message bytes.
 */
package anylink.common.object;

/**
 * AnyLink의 Error log 를 담고 있는 object Class <br>
 */
public class ErrorLog {

	// 에러 발생  타입
	public static final String[] EXT_TYPES = { "", "External", "Internal", "CMapper",
																						 "JMapper"};

	/** 에러 발생 날짜 */
	String proc_date;

	/** 에러 발생 millisecond-time */
	String proc_mtime;

	/** 에러 code */
	int err_code;

	/** 	설치 ID*/
	String log_id;

	/** 에러 발생 host */
	String nodename;

	/** External(1), Internal(2), CMapper(3), JMapper(4) */
	int ext_type;

	/** 에러 발생 application server */
	String server_name;

	/** 에러 발생 메시지 */
	byte[] msg_data;

	public int getErr_code() {
		return err_code;
	}
	public void setErr_code(int err_code) {
		this.err_code = err_code;
	}
	public int getExt_type() {
		return ext_type;
	}
	public void setExt_type(int ext_type) {
		this.ext_type = ext_type;
	}
	public String getLog_id() {
		return log_id;
	}
	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}
	/**
	 * Returns the stored array itself, so changes a caller makes to it show up in this entry.
	 */
	public byte[] getMsg_data() {
		return msg_data;
	}
	public void setMsg_data(byte[] msg_data) {
		this.msg_data = msg_data;
	}
	public String getNodename() {
		return nodename;
	}
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	public String getProc_date() {
		return proc_date;
	}
	public void setProc_date(String proc_date) {
		this.proc_date = proc_date;
	}
	public String getProc_mtime() {
		return proc_mtime;
	}
	public void setProc_mtime(String proc_mtime) {
		this.proc_mtime = proc_mtime;
	}
	public String getServer_name() {
		return server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	
	/**
	 * Splits the first nine characters of proc_mtime into groups of 2, 2, 2 and 3 joined by
	 * colons. For example, "134502123" with err_code 5, node "n1", ext_type 2 and server "s1"
	 * gives "13:45:02:123;5;n1;2;s1". A null proc_mtime throws NullPointerException, and one
	 * shorter than nine characters throws StringIndexOutOfBoundsException. ext_type is printed as
	 * its number, not its EXT_TYPES name.
	 */
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(getProc_mtime().substring(0, 2)).append(":")
				.append(getProc_mtime().substring(2, 4)).append(":")
				.append(getProc_mtime().substring(4, 6)).append(":")
				.append(getProc_mtime().substring(6, 9)).append(";")
				.append(getErr_code()).append(";")
				.append(getNodename()).append(";")
				.append(getExt_type()).append(";")
				.append(getServer_name());

		return sbuf.toString();
	}
	
}
