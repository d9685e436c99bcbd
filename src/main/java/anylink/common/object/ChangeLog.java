/*
 * Holds one change-history entry as a cacheable record and converts it to and from a fixed-width
 * byte layout. setBytes reads the fields in the same order and with the same widths that getBytes
 * writes them, so the two methods must change together.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 변경 이력 VO
 *
 */
public class ChangeLog implements CacheObject, Serializable{
	
	/**
	 * Index 0 is blank so that chg_type values 1 to 3 index their labels directly.
	 */
	public final static String[] CHG_TYPES = {
		"", CommonMessages.getString("label.add"),
		CommonMessages.getString("label.update"), 
		CommonMessages.getString("label.delete")
      };
	public long age;
	String proc_date;
	String proc_time;
	String user_id;
	int chg_type;
	String tbl_name;
	String pk_list;
	

	/**
	 * Cache 가 생성된 시간 (millisec)
	 * @return Returns the age.
	 */
	public long getAge() {
		return age;
	}
	/**
	 * Cache 가 생성된 시간 (millisec)
	 * @param age The age to set.
	 */
	public void setAge(long age) {
		this.age = age;
	}

	public String toString() {
		return (TestBed.toString(this));
	}

	/**
	 * constructor.
	 */
	public ChangeLog() { 
	}

	/**
	 * constructor.
	 */
	public ChangeLog(byte[] src) {
		// A null array leaves every field at its default: strings null and chg_type zero.
		if (src!=null) {
			setBytes(src);
		}
	}

	/**
	 * byte[] 설정
	 */
	public void setBytes(byte[] src) {
		// The reader expects 438 bytes: 9+10+29+4+129+257. Strings are decoded with the platform
		// default charset and trimmed, and chg_type is a big-endian 4-byte int placed between
		// user_id and tbl_name.
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte[] buf = new byte[1025];
			length= in.read(buf, 0, 8+1); setProc_date(new String(buf,0,length).trim());
			length= in.read(buf, 0, 9+1); setProc_time(new String(buf,0,length).trim());
			length= in.read(buf, 0, 28+1); setUser_id(new String(buf,0,length).trim());
			setChg_type(in.readInt());
			length= in.read(buf, 0, 128+1); setTbl_name(new String(buf,0,length).trim());
			length= in.read(buf, 0, 256+1); setPk_list(new String(buf,0,length).trim());
		} catch (Throwable t) {
			// The stack trace is printed and the method returns normally, so a short array leaves
			// the later fields unchanged; at end of stream read returns -1 and the String
			// constructor throws.
			t.printStackTrace();
		}
	}

	/**
	 * byte[] 변경
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.write(Common.strToBytes(proc_date, 9, true));
			out.write(Common.strToBytes(proc_time, 10, true));
			out.write(Common.strToBytes(user_id, 29, true));
			// Written in the same position where setBytes calls readInt, so the string offsets
			// after it stay aligned.
			out.writeInt(chg_type);
			out.write(Common.strToBytes(tbl_name, 129, true));
			out.write(Common.strToBytes(pk_list, 257, true));
		} catch(Throwable t) {
			t.printStackTrace();
		} finally {
			// Closing flushes the stream into bout before toByteArray; after a failed write, the
			// bytes written so far are still returned.
			try { if (out != null) out.close(); } catch (IOException e) {e.printStackTrace();}
		}
		return(bout.toByteArray());
	}

	public int getChg_type() {
		return chg_type;
	}
	public void setChg_type(int chg_type) {
		this.chg_type = chg_type;
	}
	public String getPk_list() {
		return pk_list;
	}
	public void setPk_list(String pk_list) {
		this.pk_list = pk_list;
	}
	public String getProc_date() {
		return proc_date;
	}
	public void setProc_date(String proc_date) {
		this.proc_date = proc_date;
	}
	public String getProc_time() {
		return proc_time;
	}
	public void setProc_time(String proc_time) {
		this.proc_time = proc_time;
	}
	public String getTbl_name() {
		return tbl_name;
	}
	public void setTbl_name(String tbl_name) {
		this.tbl_name = tbl_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
