/*
 * Holds an institution's code, status type, name and manager contact. It converts them to and from
 * a fixed 460-byte record and checks them before use. The record is a 5-byte code, a 4-byte int,
 * and then text of 65, 257 and 129 bytes; setBytes and getBytes must keep that order and those
 * widths. checkValidation caps each text field at one less than its byte width.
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
 * 金融機関に関する情報の"値オブジェクト"
 */
public class Institution extends TestBed implements Serializable {
	public static final String MGR_SEPARATOR = "/";
	
	String inst_code;
	int sta_type;
	String inst_name;
	String mgr_name;
	String mgr_tel;
	
	/**
	 * Kept only in memory. Neither conversion reads or writes it, so an object rebuilt from bytes
	 * has null groups.
	 */
	Vector groups;

	public Institution() {
		super();
	}
	public Institution(byte[] b) {
		super();
		if (b != null) {
			setBytes(b);
		}
	}
	public void setBytes(byte[] b) {
		// Reads in wire order. If the array ends early, the exception is caught and printed, and
		// later fields keep their earlier values (null or 0 on a new object).
		try {
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
			int len = 0;
			byte[] temp = new byte[1025];
			
			len = din.read(temp, 0, 5);
			this.setInst_code(new String(temp, 0, len).trim());
			// The int sits between two text fields, so inst_code must consume exactly 5 bytes or
			// sta_type is read from the wrong offset.
			this.setSta_type(din.readInt());
			len = din.read(temp, 0, 65);
			this.setInst_name(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 257);
			this.setMgr_name(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 129);
			this.setMgr_tel(new String(temp, 0, len).trim());
		} catch (Throwable t){
			t.printStackTrace();
		}
	}
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			// Widths here must match those in setBytes: 5 + 4 + 65 + 257 + 129 = 460 bytes in
			// total.
			dout.write(Common.strToBytes(this.inst_code, 5, true));
			dout.writeInt(this.sta_type);
			dout.write(Common.strToBytes(this.inst_name, 65, true));
			dout.write(Common.strToBytes(this.mgr_name, 257, true));
			dout.write(Common.strToBytes(this.mgr_tel, 129, true));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				if (dout != null) dout.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return bout.toByteArray();
	}
	/**
	 * 必須項目と各項目の長さをチェックする
	 */
	public boolean checkValidation() {
		// Never returns false; each failure throws IllegalArgumentException with a message built
		// from CommonMessages. The null and empty checks on the two required fields run first, so
		// the length checks below never call length() on null.
		if (inst_code == null || "".equals(inst_code)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[] {"label.inst_code"}));
		}
		if (inst_name == null || "".equals(inst_name)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName", new Object[] {"label.name"}));
		}
		// Limits sit one below the byte widths: the code may have 4 of 5 and the name 64 of 65. A
		// 5-character code such as "12345" is rejected. sta_type is not checked at all.
		if (inst_code.length() > 4) {
			throw new IllegalArgumentException(
				CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {CommonMessages.getString("label.inst_code"), inst_code, "4"}));
		}
		if (inst_name.length() > 64) {
			throw new IllegalArgumentException(
				CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {CommonMessages.getString("label.name"), inst_name, "64"}));
		}
		// mgr_name and mgr_tel are optional and are length-checked only when set.
		if (mgr_name != null && mgr_name.length() > 256) {
			throw new IllegalArgumentException(
				CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {CommonMessages.getString("inst.mgr_name"), mgr_name, "256"}));
		}
		if (mgr_tel != null && mgr_tel.length() > 128) {
			throw new IllegalArgumentException(
				CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {CommonMessages.getString("inst.mgr_tel"), mgr_tel, "128"}));
		}
		return true;
	}

	public String getInst_code() {
		return inst_code;
	}

	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}
	
	public int getSta_type() {
		return sta_type;
	}

	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}

	public String getInst_name() {
		return inst_name;
	}

	public void setInst_name(String inst_name) {
		this.inst_name = inst_name;
	}
	
	public String getMgr_name() {
		return mgr_name;
	}

	public void setMgr_name(String mgr_name) {
		this.mgr_name = mgr_name;
	}

	public String getMgr_tel() {
		return mgr_tel;
	}

	public void setMgr_tel(String mgr_tel) {
		this.mgr_tel = mgr_tel;
	}
	
	public Vector getGroups() {
		return groups;
	}

	public void setGroups(Vector groups) {
		this.groups = groups;
	}

}
