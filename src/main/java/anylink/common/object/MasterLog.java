/*
 * Holds one transaction log entry, with its codes, processing times, states and raw message
 * payload, and renders it as a single semicolon-separated text line. toString joins the fields in
 * a fixed order, formats the nine-digit time with colons and remaps the log point through
 * getFileLog_point. It then appends the payload, which getMaximumDataLength caps at MAX_DATA_SIZE
 * bytes and getMsgData decodes according to dataType. compareTo orders entries by log_id and then
 * by descending log_point.
 */
package anylink.common.object;

import anylink.common.base.Logger;
import anylink.common.util.StringUtil;

import java.util.Properties;

public class MasterLog implements Comparable {

	public static final String SEPARATOR = ";";
	/**
	 * Upper bound on payload bytes used by toString: a 30000-byte msg_data is reported with length
	 * 20480, and only its first 20480 bytes are decoded.
	 */
	private static final int MAX_DATA_SIZE = 20480;

	private static Properties prop = new Properties();
	private static boolean chkProp = false;
	private static int mdbCount = 0;
	
    public final static int LEN_XID = 8;
	
    String db_alias; 
    int rowNo;
	String proc_date;
    String proc_mtime;
    String log_id;
    int log_point;
    String inst_code;
    String appl_code;
    String kind_code;
    String tx_code;
    String tx_uid;
    /**
     * Raw message payload; it may be null, in which case toString reports a length of 0.
     */
    byte[] msg_data;
	int header_size;
	int err_code;
	int tx_time;
	int res_flag;
	String proc_hour;
	String xid;
	int tx_state;
	String kind_name;
	String tx_name;

	String rep_kind_code;
	
	int intReqInType  = 0;			// 요청이 들어오는 부분
	int intReqOutType = 0;			
	int intResInType  = 0;			
	int intResOutType = 0;			// 응답이 나가는 부분

	/**
	 * Chooses how toString decodes msg_data, as described at getMsgData; it defaults to 0, which
	 * uses the platform default charset.
	 */
	int dataType;
	
	
	public MasterLog() {
		super();
	}
	
	/**
	 * Builds an entry that carries only its sort key and row number; the other strings stay null,
	 * so it suits compareTo and getRowNo but not toString, which needs proc_mtime.
	 */
	public MasterLog(String log_id, int log_point, int rn)
	{
		super();
		this.log_id = log_id;
		this.log_point = log_point;
		this.rowNo = rn;
	}

    public MasterLog(
		String proc_date, String proc_mtime, String log_id,
		int log_point, String inst_code, String appl_code, String kind_code, String tx_code) {
		// Same as the nine-argument constructor with tx_time 0.
		this(proc_date, proc_mtime, log_id, log_point, inst_code, appl_code, kind_code, tx_code, 0);
    }

    public MasterLog(
		String proc_date, String proc_mtime, String log_id,
		int log_point, String inst_code, String appl_code, String kind_code, String tx_code, int tx_time) {
		super();
		this.proc_date = proc_date;
		this.proc_mtime = proc_mtime;
		this.log_id = log_id;
		this.log_point = log_point;
		this.inst_code = inst_code;
		this.appl_code = appl_code;
		this.kind_code = kind_code;
		this.tx_code = tx_code;
		this.tx_time = tx_time;
	}

	public MasterLog(String db_alias, 
		String proc_date, String proc_mtime, String log_id,
		int log_point, String inst_code, String appl_code, String kind_code, String tx_code, int tx_time) 
	{
		// Runs the nine-argument constructor first, then sets db_alias, which toString writes as
		// the first column.
		this(proc_date, proc_mtime, log_id, log_point, inst_code, appl_code, kind_code, tx_code, tx_time);
		this.db_alias = db_alias;
	}
	
	/**
	 * @return Returns the proc_date.
	 */
	public String getProc_date() {
		return proc_date;
	}

	/**
	 * @param proc_date
	 *            The proc_date to set.
	 */
	public void setProc_date(String proc_date) {
		this.proc_date = proc_date;
	}

	/**
	 * @return Returns the proc_mtime.
	 */
	public String getProc_mtime() {
		return proc_mtime;
	}

	/**
	 * @param proc_mtime
	 *            The proc_mtime to set.
	 */
	public void setProc_mtime(String proc_mtime) {
		this.proc_mtime = proc_mtime;
	}

	/**
	 * @return Returns the log_id.
	 */
	public String getLog_id() {
		return log_id;
	}

	/**
	 * @param log_id
	 *            The log_id to set.
	 */
	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}

	/**
	 * @return Returns the log_point.
	 */
	public int getLog_point() {
		return log_point;
	}

	/**
	 * @param log_point
	 *            The log_point to set.
	 */
	public void setLog_point(int log_point) {
		this.log_point = log_point;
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

	/**
	 * @return Returns the kind_code.
	 */
	public String getKind_code() {
		return kind_code;
	}

	/**
	 * @param kind_code
	 *            The kind_code to set.
	 */
	public void setKind_code(String kind_code) {
		this.kind_code = kind_code;
	}

	/**
	 * @return Returns the tx_code.
	 */
	public String getTx_code() {
		return tx_code;
	}

	/**
	 * @param tx_code
	 *            The tx_code to set.
	 */
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}

	/**
	 * @return Returns the tx_uid.
	 */
	public String getTx_uid() {
		return tx_uid;
	}

	/**
	 * @param tx_uid
	 *            The tx_uid to set.
	 */
	public void setTx_uid(String tx_uid) {
		this.tx_uid = tx_uid;
	}

	/**
	 * @return Returns the msg_data.
	 */
	public byte[] getMsg_data() {
		return msg_data;
	}

	/**
	 * @param msg_data
	 *            The msg_data to set.
	 */
	public void setMsg_data(byte[] msg_data) {
		this.msg_data = msg_data;
	}

	/**
	 * @return Returns the header_size.
	 */
	public int getHeader_size() {
		return header_size;
	}

	/**
	 * @param header_size
	 *            The header_size to set.
	 */
	public void setHeader_size(int header_size) {
		this.header_size = header_size;
	}
	
	/**
	 * @return Returns the err_code.
	 */
	public int getErr_code() {
		return err_code;
	}

	/**
	 * @param err_code
	 *            The err_code to set.
	 */
	public void setErr_code(int err_code) {
		this.err_code = err_code;
	}
	
	/**
	 * @return Returns the tx_time.
	 */
	public int getTx_time() {
		return tx_time;
	}

	/**
	 * @param tx_time
	 *            The tx_time to set.
	 */
	public void setTx_time(int tx_time) {
		this.tx_time = tx_time;
	}

	/**
	 * @return Returns the res_flag.
	 */
	public int getRes_flag() {
		return res_flag;
	}

	/**
	 * @param res_flag
	 *            The res_flag to set.
	 */
	public void setRes_flag(int res_flag) {
		this.res_flag = res_flag;
	}

	public String getProc_hour() {
		return proc_hour;
	}
	
	public void setProc_hour(String hour) {
		this.proc_hour = hour;
	}
	
	public int getTx_state() {
		return tx_state;
	}
	
	public void setTx_state(int state) {
		this.tx_state = state;
	}
	
	public String getXid() {
		return xid;
	}
	
	public void setXid(String xid) {
		this.xid = xid;
	}
	
	public String getKind_name() {
		return kind_name;
	}
	
	public void setKind_name(String kindName) {
		this.kind_name = kindName;
	}
	
	public String getTx_name() {
		return tx_name;
	}
	
	public void setTx_name(String txName) {
		this.tx_name = txName;
	}
	
	public String getRep_kind_code() {
		return rep_kind_code;
	}
	
	public void setRep_kind_code(String code) {
		this.rep_kind_code = code;
	}
	
	/**
	 * Maps log points 1 to 6 onto 2, 3, 6, 7, 10 and 11 for the text line; for example, point 3 is
	 * written as 6, while any other value, such as 8, passes through unchanged. The log_point
	 * field itself is not modified.
	 */
	private int getFileLog_point() {
		int logPoint = getLog_point();
		switch (logPoint) {
			case 1 : return 2;
			case 2 : return 3;
			case 3 : return 6;
			case 4 : return 7;
			case 5 : return 10;
			case 6 : return 11;
			default: return logPoint;
		}
	}
	
	/**
	 * proc_mtime must be non-null and at least nine characters long, or substring throws; for
	 * example, 134501123 becomes 13:45:01:123. Null strings other than tx_uid and xid appear as
	 * the text null, while a null tx_uid or xid becomes empty. The length column holds the capped
	 * length, so it can be smaller than msg_data.length.
	 */
	public String toString()
	{
		byte[] msgBytes = getMsg_data();

		StringBuffer sbuf = new StringBuffer(500);
		sbuf.append(getDb_alias()).append(SEPARATOR);
		// proc_mtime is HHmmssSSS, written as HH:mm:ss:SSS
		String time = getProc_mtime();
		sbuf.append(time.substring(0, 2)).append(":")
		    .append(time.substring(2, 4)).append(":")
		    .append(time.substring(4, 6)).append(":")
		    .append(time.substring(6, 9)).append(SEPARATOR)
		    .append(getInst_code())
		    .append(SEPARATOR)
		    .append(getAppl_code()).append(SEPARATOR)
		    .append(getKind_code()).append(SEPARATOR)
		    .append(getTx_code()).append(SEPARATOR)
		    .append(getLog_id()).append(SEPARATOR)
		    .append(getFileLog_point()).append(SEPARATOR)
		    .append(getHeader_size()).append(SEPARATOR)
		    .append((getTx_uid() == null ? "" : getTx_uid())).append(SEPARATOR)
		    .append(getErr_code()).append(SEPARATOR)
		    .append(getTx_time()).append(SEPARATOR)
		    .append(getRes_flag()).append(SEPARATOR)
		    .append((getXid() == null ? "" : getXid())).append(SEPARATOR)
		    .append(getTx_state()).append(SEPARATOR)
		    .append(getMaximumDataLength(msgBytes)).append(SEPARATOR)
		    .append(getMsgData(msgBytes))
		;
		return sbuf.toString();
	}
	
	/**
	 * Returns the payload length capped at MAX_DATA_SIZE, or 0 for a null array; the length column
	 * and the decoded slice both use this value.
	 */
	private int getMaximumDataLength(byte[] msgBytes) {
		if (msgBytes == null)
			return 0;
		return msgBytes.length > MAX_DATA_SIZE ? MAX_DATA_SIZE : msgBytes.length;
	}
	
	/**
	 * With a charset name, any decoding failure, including a null array, is logged at debug level
	 * and yields an empty string. Without one, the default charset is used and a null array is not
	 * caught, so callers pass a non-null array in that case.
	 */
	private String getDataString(byte[] msgBytes, String charsetName) {
		int length = getMaximumDataLength(msgBytes);
		
		if (charsetName != null) {
			try {
				return new String(msgBytes, 0, length, charsetName);
			} catch (Throwable t) {
				Logger.debug(t);
				return "";
			}
		}
		return new String(msgBytes, 0, length);
	} 
	
	/**
	 * Any other dataType uses the default charset when msg_data is non-null and yields an empty
	 * string when it is null; for types 3 and 4, a decoding failure also yields an empty string.
	 */
	private String getMsgData(byte[] msgBytes) {
		String strMsgData;
		// data types 3 and 4 are decoded as UTF-8 with unicode escapes resolved
		if(dataType == 3 || dataType == 4) {
			try {
				strMsgData = getDataString(msgBytes, "UTF-8");
				strMsgData = StringUtil.decodeUnicode(strMsgData);
			} catch (Throwable t) {
				strMsgData = "";
				Logger.debug(t);
			}		
		} else if (getMsg_data() != null) {
			strMsgData = getDataString(msgBytes, null);
		} else {				
			strMsgData = "";
		}
		return strMsgData;
	}
	
	
	/**
	 * Must be called before toString for the type to affect payload decoding; every constructor
	 * leaves it at 0.
	 */
	public void setDataType(int type) {
		dataType = type;
	}
	
	public int getDataType() {
		return dataType;
	}
	
	private int getDataType(int logPoint) {
		switch(logPoint) {
		case 1:
			return intReqInType;			
		case 2:
			return intReqOutType;			
		case 3:
			return intResInType;			
		case 4:
			return intResOutType;			
		default:
			return 0;
		}		
	}
	

	public String getDb_alias() {
		return db_alias;
	}

	public void setDb_alias(String db_alias) {
		this.db_alias = db_alias;
	}
	
	/**
	 * Throws ClassCastException for an argument that is not a MasterLog, and NullPointerException
	 * when either log_id is null. Equal log_ids put the larger log_point first: points 4 and 2
	 * give -1, so point 4 sorts ahead.
	 */
	public int compareTo(Object o) 
	{
		MasterLog no = (MasterLog)o;
		int result = this.log_id.compareTo(no.getLog_id());
		if (result == 0)
		{
			result = this.log_point > no.getLog_point() ? -1:1;
		}
		return result;
	}

	/**
	 * The row number is set only by the three-argument constructor and is 0 for entries built any
	 * other way.
	 */
	public int getRowNo() {
		return rowNo;
	}
}
