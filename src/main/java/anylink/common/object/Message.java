/*
 * Holds one message mapping entry: class and message names, version data, a numeric data type, a
 * root tag name and a comma-separated option string. getBytes writes these fields into a binary
 * record in a fixed order and setBytes reads them back in that same order, so the two methods must
 * change together. checkValidation enforces the required fields, the length limits and the type
 * range before an entry is used. getOptions turns opt_name into a name/value table the first time
 * it is asked for and keeps that table afterwards.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Message implements CacheObject, Serializable {
	public long age;
	public long getAge() {
		return this.age;
	}
	public void setAge(long age) {
		this.age = age;
	}
    
    public String toString() { return TestBed.toString(this); }

	public static final int TYPE_DUMMY = 0;
	public static final int TYPE_FIXED_LENGTH = 1;
	public static final int TYPE_DELIMITER = 2;
	public static final int TYPE_XML = 3;
	public static final int TYPE_VO = 4;
	public static final int TYPE_NAME_VALUE = 5;
	public static final int TYPE_BITMAP_STREAM = 6;
	public static final int TYPE_DELIMITER_2 = 7; 
	public static final int TYPE_FDL = 8;
	/**
	 * Indexed by the TYPE_ constants, so TYPE[TYPE_XML] holds the text for key message.type.3;
	 * index 0 is the empty string and stands for no valid type.
	 */
	public static final String TYPE[] = {
	        "", 
	        CommonMessages.getString("message.type.1"),
	        CommonMessages.getString("message.type.2"),
	        CommonMessages.getString("message.type.3"),
	        CommonMessages.getString("message.type.4"),
	        CommonMessages.getString("message.type.5"),
	        CommonMessages.getString("message.type.6"),
	        CommonMessages.getString("message.type.7"),
	        CommonMessages.getString("message.type.8")	        
	        };

	// properties

	// 클래스 전체 이름, 필수, MAX_LENGTH : 256
	String class_name;

	// mapping file에 정의한 version
	int version_no;

	// class entry에서 상속관계인 경우
	// 1 : base class, 0 : derived class
	int sta_type;

	// msg를 식별하기 위한 key, 필수, MAX_LENGTH : 256
	String msg_name;

	// xml의 경우의 root tag명
	String root_name;

	// message type
	// VALIDATE : NOT LESS THAN 1. LESS THAN TYPE.length
	int data_type;

	// message 타입별 추가 옵션, "name=value"를 ","로 구분
	// XML 타입인 경우 필수, MAX_LENGTH : 1024
	String opt_name;

	// 메시지 버젼관리를 위한 것, MAX_LENGTH : 10
	String version_name;

	// ALF field(s)
	Vector fields;

	// parsed options
	Hashtable options; 
    // cached Class object of Message
    static Class messageClass;

	public Message() {
	}

	public Message(byte[] src) {
		if (src != null)
			setBytes(src);
	}

	/**
	 * Each string field is read as a block of its fixed width (257, 257, 257, 1025 and 11 bytes)
	 * and trimmed, which strips padding at both ends; the ints sit between the blocks in the same
	 * order getBytes writes them. The buffer is 1025 bytes so that the widest block fits.
	 */
	public void setBytes(byte[] src) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					src));
			
			int length = 0;
			byte[] buf = new byte[1025];
			// read may return fewer bytes than asked, or -1 at the end of input; -1 makes the
			// String constructor throw, so parsing stops there, the trace is printed and the
			// remaining fields keep their previous values.
			length = in.read(buf, 0, 257);
			this.setClass_name(new String(buf, 0, length).trim());

			this.setVersion_no(in.readInt());

			this.setSta_type(in.readInt());

			length = in.read(buf, 0, 257);
			this.setMsg_name(new String(buf, 0, length).trim());

			// xml root명
			length = in.read(buf, 0, 257);
			this.setRoot_name(new String(buf, 0, length).trim());

			this.setData_type(in.readInt());

			length = in.read(buf, 0, 1025);
			this.setOpt_name(new String(buf, 0, length).trim());

			length = in.read(buf, 0, 11);
			this.setVersion_name(new String(buf, 0, length).trim());

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Widths match setBytes: class_name 257, two ints, msg_name 257, root_name 257, data_type int,
	 * opt_name 1025, version_name 11. If each string is written at exactly its width, the record
	 * is 1819 bytes.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.write(Common.strToBytes(class_name,
					257, true));
			out.writeInt(version_no);
			out.writeInt(sta_type);

			out.write(Common.strToBytes(msg_name,
					257, true));
			out.write(Common.strToBytes(root_name,
					257, true));
			out.writeInt(data_type);
			out.write(Common.strToBytes(opt_name,
					1025, true));
			out.write(Common.strToBytes(version_name,
					11, true));
		} catch (Throwable tt) {
			tt.printStackTrace();
		} finally {
			try {
				// Closing the DataOutputStream flushes it into bout before toByteArray is read
				// below.
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	/**
	 * Negative input gives null, 0 gives the empty string, and a value of TYPE.length or more
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String getMsgTypeAsString(int msgType) {
		if (msgType < 0)
			return null;
		return TYPE[msgType];
	}

	/**
	 * Linear match against the type labels, so an empty string returns 0. An unknown label throws,
	 * and the message names this class, whose Class object is looked up once and cached in
	 * messageClass.
	 */
	public static int getMsgTypeAsInt(String type) {
		for (int i = 0; i < TYPE.length; i++) {
			if (TYPE[i].equals(type))
				return i;
		}
		throw new RuntimeException("type["+type+"] property is undefined in "+(messageClass==null? (messageClass=classForName("anylink.common.object.Message")) :messageClass).getName()+".");
	}

	/**
	 * Either returns true or throws IllegalArgumentException, never false. Null is checked only
	 * for class_name and msg_name, and for opt_name only when the type is XML. For any other type,
	 * a null opt_name or version_name skips its length check.
	 */
	public boolean checkValidation() {
		// classname, msg_name
		if (class_name == null || "".equals(class_name))
			throw new IllegalArgumentException(CommonMessages.formatByKey(
					"msg.noName", new Object[] { "label.mapping.class_fullname" }));

		if (msg_name == null || "".equals(msg_name))
			throw new IllegalArgumentException(CommonMessages.formatByKey(
					"msg.noName", new Object[] { "label.mapping.alf" }));

		// xml type needs opt_name
		if (data_type == TYPE_XML) {

			if (opt_name == null || "".equals(opt_name))
				throw new IllegalArgumentException(CommonMessages.getString("msg.message.validation.rule.1"));
			if (root_name == null || "".equals(root_name))
				 ;

		}

		// validate : max_length
		if (class_name.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
							CommonMessages.getString("label.mapping.class_fullname"),
							class_name,
							"256" }));
		if (msg_name.length() > 256)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
							CommonMessages.getString("label.mapping.alf"),
							msg_name,
							"256" }));

		// TYPE has 9 entries, so only 1 to 8 pass and the message shows the range as "[1-8]"; 0
		// (TYPE_DUMMY) is rejected.
		if (data_type <= 0 || data_type >= TYPE.length)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
							CommonMessages.getString("label.message.msg_type"),
							data_type + "",
							"[1-" + (TYPE.length - 1) + "]" }));

		// These two checks run only when the value is set, because neither field is required
		// outside the XML case.
		if (opt_name != null && opt_name.length() > 1024)
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] {
							CommonMessages.getString("label.message.opt_name"),
							opt_name,
							"1024" }));

		if (version_name != null && version_name.length() > 10)
			throw new IllegalArgumentException(
					CommonMessages.format(CommonMessages
							.getString("msg.input.lengthExceed"), new Object[] {
							CommonMessages
									.getString("label.message.version_name"),
							version_name,
							"10" }));

		if (data_type == TYPE_VO) {
			if (root_name == null || "".equals(root_name))
				 ;
		}

		return true;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getSta_type() {
		return sta_type;
	}

	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}

	public String getMsg_name() {
		return msg_name;
	}

	public void setMsg_name(String msg_name) {
		this.msg_name = msg_name;
	}

	public String getRoot_name() {
		return root_name;
	}

	public void setRoot_name(String root_name) {
		this.root_name = root_name;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}

	public Vector getFields() {
		return fields;
	}

	public void setFields(Vector fields) {
		this.fields = fields;
	}

	public String getOpt_name() {
		return opt_name;
	}

	public void setOpt_name(String opt_name) {
		this.opt_name = opt_name;
	}

	/**
	 * Joins the elements with commas and no trailing comma, so ["a=1", "b=2"] becomes "a=1,b=2"
	 * and an empty vector gives "". Every element must be a String or the cast throws
	 * ClassCastException.
	 */
	public void setOpt_name(Vector vOpt) {
		int size = vOpt.size();
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < size; k++) {
			sb.append((String) vOpt.elementAt(k));
			if (k < size - 1)
				sb.append(",");
		}
		// The cached options table is not cleared here, so a table already built by getOptions
		// still reflects the old string.
		this.opt_name = sb.toString();
		System.out.println("***option_name : " + this.opt_name);
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public int getVersion_no() {
		return version_no;
	}

	public void setVersion_no(int version_no) {
		this.version_no = version_no;
	}

	/**
	 * Built only while options is null, so later changes to opt_name are not seen unless
	 * setOptions(null) is called first. For "a=1,b,c=x=y" the split is at the first '=', giving a
	 * to "1" and c to "x=y"; "a=" maps a to "", and a repeated name keeps its last value. If
	 * opt_name is null and nothing was set, null is returned.
	 */
	public Hashtable getOptions() {
		if (options == null && opt_name != null) {
			options = new Hashtable();
			StringTokenizer tokenizer = new StringTokenizer(opt_name, ",");
			while (tokenizer.hasMoreTokens()) {
				String name = tokenizer.nextToken();
				// A token with no '=' gives -1 here and is skipped.
				int equalIndex = name.indexOf('=');
				if (equalIndex < 0)
					continue;
				String value = name.substring(equalIndex + 1);
				name = name.substring(0, equalIndex);
				options.put(name, value);
			}
		}
		return options;
	}

	public void setOptions(Hashtable options) {
		this.options = options;
	}
    // loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static final Class classForName(String className) {
		try{
		 return Class.forName(className);
	 	}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
	}
}
