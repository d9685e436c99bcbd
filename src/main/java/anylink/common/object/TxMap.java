/*
 * Describes one mapping between a source class and a destination class, with names, optional user
 * code and a validation flag. It converts to and from a fixed 3081-byte form: four 257-byte names,
 * a 2049-byte user_code and a 4-byte int. checkValidation enforces the presence and length rules
 * that keep each name inside its byte field.
 */
package anylink.common.object;

import anylink.common.CommonMessages;
import anylink.common.exception.AnyLinkException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;

public class TxMap implements CacheObject, Serializable {
	/**
	 * Only the values stored in val_flag; nothing here checks that a read value is one of them.
	 */
	public static final int TXMAP_VAL_FLAG_OFF = 0;
	public static final int TXMAP_VAL_FLAG_ON = 1;
	
	String class_name;
	String src_class_name;
	String dst_class_name;
	String map_name;
	String user_code;
	int val_flag;
	
	/**
	 * Not part of the byte form, so a TxMap rebuilt from getBytes() output always has mapFields
	 * null.
	 */
	Hashtable mapFields;

	public long age;
	public long getAge() {
		return age;
	}
	public void setAge(long age) {
		this.age = age;
	}
	
	public String toString() {
		return TestBed.toString(this);
	}
	
	public TxMap() {
	}
	
	public TxMap(byte[] src) {
		if (src != null) {
			setBytes(src);
		}
	}
	
	/**
	 * The 2049-byte buffer exactly fits the widest field, user_code. If any read hits the end of
	 * src, read returns -1 and new String throws; the exception is caught, and later fields,
	 * including val_flag, keep their defaults.
	 */
	public void setBytes(byte[] src) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte [] buf = new byte[2049];
			length = in.read(buf, 0, 257); setClass_name(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257); setSrc_class_name(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257); setDst_class_name(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 257); setMap_name(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 2048+1); setUser_code(new String(buf, 0, length).trim());
			setVal_flag(in.readInt());
		} catch (Throwable t) {
			t.printStackTrace(); 
		}
	}

	/**
	 * Writes the fields in the same order and at the same widths setBytes reads. out starts as
	 * null so that the finally block closes it only if it was created.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(bout);
			out.write(Common.strToBytes(class_name, 256+1, true));
			out.write(Common.strToBytes(src_class_name, 256+1, true));
			out.write(Common.strToBytes(dst_class_name, 256+1, true));
			out.write(Common.strToBytes(map_name, 256+1, true));
			out.write(Common.strToBytes(user_code, 2048+1, true));
			out.writeInt(val_flag);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}
	
	/**
	 * Checks presence before length, in field order, and throws on the first failure. A missing
	 * class_name or map_name raises IllegalArgumentException, while a missing source or
	 * destination class raises AnyLinkException with code 218 or 219. Callers therefore need to
	 * handle both exception types.
	 */
	public boolean checkValidation() throws AnyLinkException {
		if (class_name == null || "".equals(class_name)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName", new Object[] { "label.mapping.class_fullname.mapping" }));
		}
		if (src_class_name == null || "".equals(src_class_name)) {
			throw new AnyLinkException(218,
				CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("label.mapping.class_fullname.in") }));
		}
		if (dst_class_name == null || "".equals(dst_class_name)) {
			throw new AnyLinkException(219,
				CommonMessages.format(CommonMessages.getString("msg.inputMissing"), new Object[] { CommonMessages.getString("label.mapping.class_fullname.out") }));
		}
		if (map_name == null || "".equals(map_name)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName", new Object[] { "label.mapping.map" }));
		}
		// The 256 limit leaves one byte of each 257-byte field free. map_name reports its overflow
		// under the same mapping-class label as class_name.
		if (class_name.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{ CommonMessages.MAPPING_CLASSNAME(), class_name, "256"}));
		}
		if (src_class_name.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{ CommonMessages.getString("label.mapping.class_fullname.in"), src_class_name, "256"}));
		}
		if (dst_class_name.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{ CommonMessages.getString("label.mapping.class_fullname.out"), dst_class_name, "256"}));
		}
		if (map_name.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{ CommonMessages.MAPPING_CLASSNAME(), map_name, "256"}));
		}
		// user_code is optional, and a null value passes validation. When present, it may hold up
		// to 2048 characters, which fills its 2049-byte field minus one.
		if (user_code != null && user_code.length() > 2048) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{ CommonMessages.MAPPING_CLASSNAME(), user_code, "2048"}));
		}
		return true;
	}

	// ====================================
	// Getters & Setters
	// ====================================
	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getSrc_class_name() {
		return src_class_name;
	}

	public void setSrc_class_name(String src_class_name) {
		this.src_class_name = src_class_name;
	}

	public String getDst_class_name() {
		return dst_class_name;
	}

	public void setDst_class_name(String dst_class_name) {
		this.dst_class_name = dst_class_name;
	}

	public String getMap_name() {
		return map_name;
	}

	public void setMap_name(String map_name) {
		this.map_name = map_name;
	}

	public Hashtable getMapFields() {
		return mapFields;
	}

	public void setMapFields(Hashtable mapFields) {
		this.mapFields = mapFields;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public int getVal_flag() {
		return val_flag;
	}

	public void setVal_flag(int val_flag) {
		this.val_flag = val_flag;
	}
	
	
}
