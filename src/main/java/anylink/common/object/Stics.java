/*
 * Holds one statistics record and converts it to and from a fixed-layout byte array: six text
 * fields of 9, 3, 5, 5, 9 and 33 bytes, then three 4-byte ints, 76 bytes in all. setBytes and
 * getBytes must keep the same field order and widths, or a record written by one will be misread
 * by the other.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Stics implements Serializable {
	/**
	 * Two separate code groups: the item codes (1 to 4) and the date codes (1 to 5) share values,
	 * so a number alone does not say which grouping it means.
	 */
	public static final int BY_ITEM_INST = 1;
	public static final int BY_ITEM_APPL = 2;
	public static final int BY_ITEM_KIND = 3;
	public static final int BY_ITEM_TX   = 4;
	public static final int BY_DATE_HOUR = 1;
	public static final int BY_DATE_DAY_WEEK  = 2;
	public static final int BY_DATE_DAY_MONTH = 3;
	public static final int BY_DATE_MONTH = 4;
	public static final int BY_DATE_YEAR = 5;
	
	public Stics() {
	}

	/**
	 * A null array leaves every field at its default, which is null for the strings and zero for
	 * the ints.
	 */
	public Stics(byte[] bytes) {
		if(bytes != null)
			setBytes(bytes);
	}
	
	public void setBytes(byte[] bytes) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			int length = 0;
			// Scratch buffer reused for every text field; the widest read is 33 bytes, so any size
			// above that works.
			byte[] buf = new byte[1025];
	        
			// Each read takes up to the field's width and trims spaces at both ends, so a 9-byte
			// field holding a shorter value comes back without its padding.
			length = in.read(buf, 0, 9);
			setProc_date(new String(buf, 0, length).trim());
	        
			length = in.read(buf, 0, 3);
			setProc_hour(new String(buf, 0, length).trim());
	        
			length = in.read(buf, 0, 5);
			setInst_code(new String(buf, 0, length).trim());
	        
			length = in.read(buf, 0, 5);
			setAppl_code(new String(buf, 0, length).trim());
	        
			length = in.read(buf, 0, 9);
			setRep_kind_code(new String(buf, 0, length).trim());
	        
			length = in.read(buf, 0, 33);
			setTx_code(new String(buf, 0, length).trim());
	        
			// readInt reads four bytes big-endian, which matches writeInt in getBytes.
			setErr_code(in.readInt());
			setLog_count(in.readInt());
			setTx_time(in.readInt());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		
		try {
			// The widths passed here must match the read lengths in setBytes, field for field.
			out.write(Common.strToBytes(proc_date, 9, true));
			out.write(Common.strToBytes(proc_hour, 3, true));
			out.write(Common.strToBytes(inst_code, 5, true));
			out.write(Common.strToBytes(appl_code, 5, true));
			out.write(Common.strToBytes(rep_kind_code, 9, true));
			out.write(Common.strToBytes(tx_code, 33, true));
			out.writeInt(err_code);
			out.writeInt(log_count);
			out.writeInt(tx_time);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {e.printStackTrace();}
		}
		// Returns whatever was written before any failure.
		return bout.toByteArray();
	}	
	
	String proc_date;
	String proc_hour;
	String inst_code;
	String appl_code;
	String rep_kind_code;
	String tx_code;
	int err_code;
	int log_count;
	int tx_time;

	public String getAppl_code() {
		return appl_code;
	}
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}
	public int getErr_code() {
		return err_code;
	}
	public void setErr_code(int err_code) {
		this.err_code = err_code;
	}
	public String getInst_code() {
		return inst_code;
	}
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}
	public int getLog_count() {
		return log_count;
	}
	public void setLog_count(int log_count) {
		this.log_count = log_count;
	}
	public String getProc_date() {
		return proc_date;
	}
	public void setProc_date(String proc_date) {
		this.proc_date = proc_date;
	}
	public String getProc_hour() {
		return proc_hour;
	}
	public void setProc_hour(String proc_hour) {
		this.proc_hour = proc_hour;
	}
	public String getRep_kind_code() {
		return rep_kind_code;
	}
	public void setRep_kind_code(String rep_kind_code) {
		this.rep_kind_code = rep_kind_code;
	}
	public String getTx_code() {
		return tx_code;
	}
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}
	public int getTx_time() {
		return tx_time;
	}
	public void setTx_time(int tx_time) {
		this.tx_time = tx_time;
	}
}
