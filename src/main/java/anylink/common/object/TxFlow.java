/*
 * Holds one flow-state record as seven text fields and converts it to and from a 160-byte
 * fixed-width form (5+5+9+10+33+33+65). STATE_ERROR pairs the code "E" with a message looked up
 * through CommonMessages when the class loads.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class TxFlow extends TestBed implements Serializable {
	final public static String STATE_ERROR = "E";
	/**
	 * Resolved once at class initialization, so it reflects the message resources available at
	 * that moment.
	 */
	final public static String STATE_ERROR_MSG = CommonMessages.getString("batch.tx.general.tx_type.E");
	
	String inst_code;
	String appl_code; 
	String proc_date;
	String proc_mtime;
	String cur_state; 
	String prev_state; 
	String tx_name;
	
	public TxFlow() {
	}
	
	/**
	 * A null src leaves all fields null.
	 */
	public TxFlow(byte[] src) {
		if (src != null) {
			setBytes(src);
		}
	}
	
	/**
	 * Reads each field at a fixed width and trims it, so NUL or space padding is dropped. The
	 * 1025-byte buffer is larger than the widest field (65). A short src yields shorter strings.
	 * Once src is exhausted, read returns -1 and new String throws; the exception is caught and
	 * printed, and the later fields stay null.
	 */
	public void setBytes(byte[] src) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			byte [] buf = new byte[1025];
			int length = 0;
			length = in.read(buf, 0, 5); setInst_code(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 5); setAppl_code(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 9); setProc_date(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 10); setProc_mtime(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 33); setCur_state(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 33); setPrev_state(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 65); setTx_name(new String(buf, 0, length).trim());
		} catch (Throwable t) {
			t.printStackTrace(); 
		}
	}
	
	/**
	 * Widths match setBytes one for one, so each text value must fit its width, including any
	 * terminator Common.strToBytes adds, to round-trip unchanged.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.write(Common.strToBytes(inst_code, 5, true));
			out.write(Common.strToBytes(appl_code, 5, true));
			out.write(Common.strToBytes(proc_date, 9, true));
			out.write(Common.strToBytes(proc_mtime, 10, true));
			out.write(Common.strToBytes(cur_state, 33, true));
			out.write(Common.strToBytes(prev_state, 33, true));
			out.write(Common.strToBytes(tx_name, 65, true));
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
	
	// ====================================
	// Getters & Setters 
	// ====================================
	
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

	public String getCur_state() {
		return cur_state;
	}

	public void setCur_state(String cur_state) {
		this.cur_state = cur_state;
	}

	public String getPrev_state() {
		return prev_state;
	}

	public void setPrev_state(String prev_state) {
		this.prev_state = prev_state;
	}

	public String getTx_name() {
		return tx_name;
	}

	public void setTx_name(String tx_name) {
		this.tx_name = tx_name;
	}

	/**
	 * Unlike the other records, which delegate to TestBed.toString, this prints every field
	 * explicitly, quoting each value so that empty strings and nulls can be told apart.
	 */
	public String toString() {
		return "TxFlow{" +
				"inst_code='" + inst_code + '\'' +
				", appl_code='" + appl_code + '\'' +
				", proc_date='" + proc_date + '\'' +
				", proc_mtime='" + proc_mtime + '\'' +
				", cur_state='" + cur_state + '\'' +
				", prev_state='" + prev_state + '\'' +
				", tx_name='" + tx_name + '\'' +
				'}';
	}
}
