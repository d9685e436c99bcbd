/*
 * Holds one mapping row: an application code, a message-side institution code, an institution
 * type, a type code and an institution code. It converts the row to and from a fixed 52-byte
 * record and validates it. The record is text of 5 and 33 bytes, a 4-byte int type, and then two
 * 5-byte texts; setBytes and getBytes follow that order. Type codes 1 to 4 index the INST_TYPE
 * label table, and the static helpers convert between a code and its label by searching or
 * indexing that table.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class InstitutionMap extends TestBed implements Serializable {
	String appl_code;
	String msg_inst_code;
	int inst_type;
	String inst_type_code;
	String inst_code;

	public static final int INST_TYPE_BANK = 1;
	public static final int INST_TYPE_SECURITIES = 2;
	public static final int INST_TYPE_INVESTMENT_TRUST = 3;
	public static final int INST_TYPE_SAVINGS_BANK = 4;
	/**
	 * Filled once when the class loads, from CommonMessages keys. Index 0 is blank so that
	 * positions 1 to 4 match the INST_TYPE_* codes.
	 */
	public static final String[] INST_TYPE = {
		"",
		CommonMessages.getString("instmap.inst_type.1"),
		CommonMessages.getString("instmap.inst_type.2"),
		CommonMessages.getString("instmap.inst_type.3"),
		CommonMessages.getString("instmap.inst_type.4")
	};

	public InstitutionMap() {
		super();
	}
	
	/**
	 * Stores the arguments as given, without any checks; checkValidation enforces the limits.
	 */
	public InstitutionMap(String appl_code, String msg_inst_code, int inst_type, String inst_type_code, String inst_code) {
		super();
		this.appl_code = appl_code;
		this.msg_inst_code = msg_inst_code;
		this.inst_type = inst_type;
		this.inst_type_code = inst_type_code;
		this.inst_code = inst_code;
	}
	
	public InstitutionMap(byte[] b) {
		super();
		if (b != null) {
			setBytes(b);
		}
	}
	public void setBytes(byte[] b) {
		// Reads in wire order. If the array ends early, the exception is caught and printed, and
		// the remaining fields keep their earlier values.
		try {
			DataInputStream din = new DataInputStream(new ByteArrayInputStream(b));
			int len = 0;
			byte[] temp = new byte[1025];
			
			len = din.read(temp, 0, 5);
			this.setAppl_code(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 33);
			this.setMsg_inst_code(new String(temp, 0, len).trim());
			// The int starts after 38 bytes of text (5 + 33), so both text widths must be exact
			// for the type to be read correctly.
			this.setInst_type(din.readInt());
			len = din.read(temp, 0, 5);
			this.setInst_type_code(new String(temp, 0, len).trim());
			len = din.read(temp, 0, 5);
			this.setInst_code(new String(temp, 0, len).trim());
		} catch (Throwable t){
			t.printStackTrace();
		}
	}
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			dout.write(Common.strToBytes(this.appl_code, 5, true));
			dout.write(Common.strToBytes(this.msg_inst_code, 33, true));
			dout.writeInt(this.inst_type);
			dout.write(Common.strToBytes(this.inst_type_code, 5, true));
			dout.write(Common.strToBytes(this.inst_code, 5, true));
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
	 * 必須項目、種別の範囲と各項目の長さをチェックする
	 */
	public boolean checkValidation() {
		// Never returns false; each failure throws IllegalArgumentException. The code fields are
		// limited to one less than their byte width: 4 of 5 and 32 of 33.
		if (appl_code == null || "".equals(appl_code)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[] {"label.appl_code"}));
		}
		if (msg_inst_code == null || "".equals(msg_inst_code)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[] {"instmap.msg_inst_code"}));
		}
		if (appl_code.length() > 4) {
			throw new IllegalArgumentException(
				CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {CommonMessages.getString("label.appl_code"), appl_code, "4"}));
		}
		if (msg_inst_code.length() > 32) {
			throw new IllegalArgumentException(
				CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {CommonMessages.getString("instmap.msg_inst_code"), msg_inst_code, "32"}));
		}
		// Accepts 1 to INST_TYPE.length - 1, which is 4. A type of 0 or 5 is rejected, and the
		// range text "[1-4]" is passed through the length-exceeded message.
		if (inst_type <= 0 || inst_type >= INST_TYPE.length) {
			throw new IllegalArgumentException(
					CommonMessages.format(
						CommonMessages.getString("msg.input.lengthExceed"),
						new Object[] {CommonMessages.getString("label.type"),
								inst_type+"", "[1-"+(INST_TYPE.length-1)+"]"}));
			
		}
		// Unlike appl_code and msg_inst_code, this field and inst_code are not null-checked. A
		// null value therefore raises NullPointerException from length() rather than
		// IllegalArgumentException.
		if (inst_type_code.length() > 4) {
			throw new IllegalArgumentException(
				CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {CommonMessages.getString("instmap.inst_type_code"), inst_type_code, "4"}));
		}
		if (inst_code.length() > 4) {
			throw new IllegalArgumentException(
				CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {CommonMessages.getString("label.inst_code"), inst_code, "4"}));
		}
		return true;
	}
	/**
	 * @param p String which represents inst type
	 * @return
	 */
	public static int getInstTypeAsInt(String p) {
		// Linear search over the labels that returns the matching index, or -1 when nothing
		// matches. An empty string returns 0 because index 0 is blank, and a null p throws
		// NullPointerException.
		for (int i = 0; i < INST_TYPE.length; i++) {
			if (p.equals(INST_TYPE[i])) {
				return i;
			}
		}
		return -1;
	}
	public static String getInstTypeAsString(int p) {
		// Indexes the table directly: 0 gives "", 1 to 4 give labels, and any other value throws
		// ArrayIndexOutOfBoundsException.
		return INST_TYPE[p];
	}

	public String getAppl_code() {
		return appl_code;
	}
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}
	public String getMsg_inst_code() {
		return msg_inst_code;
	}
	public void setMsg_inst_code(String msg_inst_code) {
		this.msg_inst_code = msg_inst_code;
	}
	public int getInst_type() {
		return inst_type;
	}
	public void setInst_type(int inst_type) {
		this.inst_type = inst_type;
	}
	public String getInst_type_code() {
		return inst_type_code;
	}
	public void setInst_type_code(String inst_type_code) {
		this.inst_type_code = inst_type_code;
	}
	public String getInst_code() {
		return inst_code;
	}
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}

}
