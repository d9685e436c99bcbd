package anylink.engine.util;

import anylink.common.object.Common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Runtime state of a mapper thread. Instances are kept in a shared static table keyed by string
 * and dumped as fixed-width binary records.
 */
public class MapperRuntimeInfo {
	public static Hashtable threadHashtable = new Hashtable();
	
	String thread_id;
	
	String inst_code;
	String appl_code;
	String kind_code;
	String tx_code;
	int		svc_type;
	String svcname;
	String log_id;
	String process_time;

	long	currentTime = 0;
	
	public MapperRuntimeInfo() {
		// svc_type -1 marks an unset service type.
		this(null, null, null, null, null, -1, null, null);
	}
	
	public MapperRuntimeInfo(String thread_id
				, String inst_code, String appl_code, String kind_code, String tx_code
				, int svc_type
				, String svcname
				, String log_id) {
		this.thread_id = thread_id;
		
		this.inst_code = inst_code;
		this.appl_code = appl_code;
		this.kind_code = kind_code;
		this.tx_code = tx_code;
		this.svc_type = svc_type;
		this.svcname = svcname;
		this.log_id = log_id;
	}
	
	// 고정 길이 필드로 직렬화
	public byte[] getBytes() {
		// Field widths are 33, 5, 5, 9, 33, then a 4-byte int, then 257, 29 and 9. If strToBytes
		// returns exactly the width it is given, one record is 384 bytes.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		
		try {
			out.write(Common.strToBytes(thread_id, 33, true));
			
			out.write(Common.strToBytes(inst_code, 5, true));
			out.write(Common.strToBytes(appl_code, 5, true));
			out.write(Common.strToBytes(kind_code, 9, true));
			
			out.write(Common.strToBytes(tx_code, 33, true));
			out.writeInt(svc_type);
			out.write(Common.strToBytes(svcname, 257, true));
			
			out.write(Common.strToBytes(log_id, 29, true));
			
			// Serializing also updates process_time as a side effect, so getProcess_time reflects
			// the last getBytes call.
			process_time = this.calculateProcessTime();
			
			out.write(Common.strToBytes(process_time, 9, true));
		}
		catch (Throwable t) {
			// On failure, the bytes written so far are returned, so the record can be shorter than
			// its full width.
			t.printStackTrace();
		}
		finally {
			try { if (out != null) out.close();} catch (IOException io) { io.printStackTrace(); }
		}
		
		return bout.toByteArray();
	}
	
	// currentTime 이후 경과 시간(ms)
	private String calculateProcessTime() {
		// currentTime defaults to 0, so unless setCurrentTime was called, the result is the whole
		// epoch time in milliseconds.
		long processingTime = System.currentTimeMillis() - this.currentTime;
		
		return String.valueOf(processingTime);
	}
	
	// 등록된 전체 정보의 개수와 각 정보를 직렬화
	public static byte[] getAllBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);

		try {
			// The lock is held for the whole dump, so the leading count matches the records that
			// follow. put and remove wait until the dump is done.
			synchronized (threadHashtable) {
				// The dump layout is a 4-byte count followed by that many records, in Hashtable
				// enumeration order.
				out.writeInt(threadHashtable.size());
				
				MapperRuntimeInfo info = null;
				Enumeration enu = threadHashtable.keys();
				while (enu.hasMoreElements()) {
					String key = (String)enu.nextElement();

					info = (MapperRuntimeInfo)threadHashtable.get(key);

					// Each value is cast to MapperRuntimeInfo, so only instances of this class may
					// be stored in the table.
					out.write(info.getBytes());
				}
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
		finally {
			try { if (out != null) out.close();} catch (IOException io) { io.printStackTrace(); }
		}
		
		return bout.toByteArray();
	}
	
	public static void put(String key, MapperRuntimeInfo value) {
		// The lock is taken on whatever table is current at the time of the call.
		synchronized (threadHashtable) {
			threadHashtable.put(key, value);
		}
	}
	
	public static void remove(String key) {
		synchronized (threadHashtable) {
			threadHashtable.remove(key);
		}
	}
	
	/**
	 * @return Returns the threadHashtable.
	 */
	public static Hashtable getThreadHashtable() {
		// This returns the live table itself. Callers that use it directly do not take the lock
		// used by put, remove and getAllBytes.
		return threadHashtable;
	}
	/**
	 * @param threadHashtable The threadHashtable to set.
	 */
	public static void setThreadHashtable(Hashtable threadHashtable) {
		// Replacing the table changes the object that later put, remove and getAllBytes calls lock
		// on.
		MapperRuntimeInfo.threadHashtable = threadHashtable;
	}
	/**
	 * @return Returns the inst_code.
	 */
	public String getInst_code() {
		return inst_code;
	}
	/**
	 * @param inst_code The inst_code to set.
	 */
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}
	/**
	 * @return Returns the appl_code.
	 */
	public String getAppl_code() {
		return appl_code;
	}
	/**
	 * @param appl_code The appl_code to set.
	 */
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
	 * @param kind_code The kind_code to set.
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
	 * @param tx_code The tx_code to set.
	 */
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}
	/**
	 * @return Returns the svc_type.
	 */
	public int getSvc_type() {
		return svc_type;
	}
	/**
	 * @param svc_type The svc_type to set.
	 */
	public void setSvc_type(int svc_type) {
		this.svc_type = svc_type;
	}
	/**
	 * @return Returns the svcname.
	 */
	public String getSvcname() {
		return svcname;
	}
	/**
	 * @param svcname The svcname to set.
	 */
	public void setSvcname(String svcname) {
		this.svcname = svcname;
	}

	/**
	 * @return Returns the log_id.
	 */
	public String getLog_id() {
		return log_id;
	}
	/**
	 * @param log_id The log_id to set.
	 */
	public void setLog_id(String log_id) {
		this.log_id = log_id;
	}
	/**
	 * @return Returns the process_time.
	 */
	public String getProcess_time() {
		return process_time;
	}
	/**
	 * @param process_time The process_time to set.
	 */
	public void setProcess_time(String process_time) {
		this.process_time = process_time;
	}
	/**
	 * @return Returns the currentTime.
	 */
	public long getCurrentTime() {
		return currentTime;
	}
	/**
	 * @param currentTime The currentTime to set.
	 */
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
}
