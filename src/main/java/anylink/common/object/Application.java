/*
 * Holds one application's settings and converts them to and from a fixed-width binary record.
 * setBytes walks the record in a fixed order, reading each string from a set byte width and each
 * number as a 4-byte big-endian int through DataInputStream. getBytes writes the same fields in
 * the same order and widths through DataOutputStream, so the two methods have to be changed
 * together, field for field. checkValidation tests a filled object against length and range rules
 * and throws IllegalArgumentException with a localized message at the first field that breaks one.
 * The remaining methods are plain accessors that store and return values with no checks of their
 * own.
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
 * Besides the byte record built by getBytes, the class is Serializable, so instances can also
 * travel by Java serialization. The static arrays and constants are shared by all instances and
 * are not part of either form.
 */
public class Application extends TestBed implements Serializable {
	// code conversion type
	public final static String[] CONV_TYPE = { "", "ASCII→ASCII", "ASCII→EBCDIC", "EBCDIC→ASCII",
			"EBCDIC→EBCDIC", "HEXA" };
	
	// tx uid type
	public final static int UID_TYPE_RES = 1;
	public final static int UID_TYPE_ERR = 2;
	public final static int UID_TYPE_DISCARD = 3;
	public final static int UID_TYPE_REQ_OUT = 4;
	/**
	 * Entry 0 is empty so that each UID_TYPE_* constant indexes its own label; for example
	 * UID_TYPE_DISCARD (3) selects the tx_uid_type.3 text. The labels are fetched once, when the
	 * class initializes, and kept as they were then. The array length of 5 also sets the
	 * tx_uid_type range that checkValidation accepts, 0 to 4.
	 */
	public final static String UID_TYPE[] = { "",
			CommonMessages.getString("online.appl.general.tx_uid_type.1"), 
			CommonMessages.getString("online.appl.general.tx_uid_type.2"), 
			CommonMessages.getString("online.appl.general.tx_uid_type.3"), 
			CommonMessages.getString("online.appl.general.tx_uid_type.4") 
	};

	/**
	 * checkValidation allows at most 4 characters, and the record holds the code in a 5-byte slot.
	 */
	String appl_code;
	int sta_type;
	String appl_name;
	/**
	 * The request and response header sizes must each lie between 0 and Common.getMaxSize(4) to
	 * pass checkValidation.
	 */
	int req_header_size;
	int res_header_size;
	String package_name;
	String req_head_mapp_class;
	String req_head_user_class;
	String res_head_mapp_class;
	String res_head_user_class;
	String sys_head_mapp_class;
	/**
	 * The kind code is described by an offset, a length and a field name. The offset has only an
	 * upper bound in checkValidation, while the length must lie between 0 and
	 * Common.getMaxSize(2).
	 */
	int kind_code_offset;
	int kind_code_len;
	String kind_code_name;
	int tx_code_len;
	int uid_len;
	/**
	 * req_packet_size sits here in the record, but res_packet_size is stored much later, after
	 * dly_svcname.
	 */
	int req_packet_size;
	int res_packet_size;
	int res_err_code_offset;
	int res_err_code_len;
	String res_err_code_name;
	int reason_code_len;
	int reason_msg_len;
	/**
	 * Holds 0 or one of the UID_TYPE_* values; checkValidation accepts 0 up to UID_TYPE.length -
	 * 1.
	 */
	int tx_uid_type;
	int tx_uid_offset;
	int tx_uid_len;
	String tx_uid_name;
	/**
	 * There are three key triples of offset, length and field name. Each is checked the same way
	 * as the kind code, and each has a matching BCD flag further down.
	 */
	int key_offset1;
	int key_len1;
	String key_name1;
	int key_offset2;
	int key_len2;
	String key_name2;
	int key_offset3;
	int key_len3;
	String key_name3;
	int conv_type;
	int ack;
	String ack_lib;
	int timeout;
	int saf_timeout;
	/**
	 * Kept with its surrounding characters: setBytes reads exactly 2 bytes without trim, and
	 * getBytes writes it with strToBytesWithNoTrim, unlike the other strings.
	 */
	String delim_val;
	int tx_time_limit;
	/**
	 * Stored in Common.LEN_SERVICE_NAME + 1 bytes, while checkValidation allows at most
	 * LEN_SERVICE_NAME characters.
	 */
	String dly_svcname;
	int mapper_cache_offset;
	int mapper_cache_len;
	String sys_head_user_class;
	String frq_head_mapp_class;
	String frq_head_user_class;
	String frs_head_mapp_class;
	String frs_head_user_class;
	/**
	 * These four flags travel as 4-byte ints in the order kind, key1, key2, key3, and
	 * checkValidation applies no rule to them.
	 */
	int kind_bcd_flag;
	int key1_bcd_flag;
	int key2_bcd_flag;
	int key3_bcd_flag;
	int mapper_uid_len;
	/**
	 * These two delimiters follow the same 2-byte, untrimmed handling as delim_val and close the
	 * record.
	 */
	String delim_val2;
	String delim_val3;

	Vector groups;
	Vector kindMaps;
	Vector kinds;
	Vector txs;
	Vector responseCodes;

	public Application() {
	}

	/**
	 * A null message leaves every field at its Java default (null or 0). On such an object
	 * checkValidation stops at the first rule, the missing application code.
	 */
	public Application(byte[] msg) {
		if (msg != null)
			setBytes(msg);
	}

	/**
	 * The message has to follow the layout getBytes produces, since every field is taken from a
	 * fixed position by counting widths. A failure at any step is caught below and only printed.
	 * Fields read before the failure keep their new values, and every later field keeps whatever
	 * it held before the call.
	 */
	public void setBytes(byte[] msg) {
		try {

			DataInputStream in = new DataInputStream(new ByteArrayInputStream(msg));
			// This scratch buffer is shared by all string reads. Each read overwrites only its
			// first len bytes and new String copies exactly those, so leftover bytes from a longer
			// earlier field never reach a shorter one.
			byte[] tmp = new byte[1025];
			int len;

			// The String is built from the count actually returned and decoded with the platform
			// default charset. When the data has run out, read returns -1, new String then throws,
			// and the catch ends the parse. trim removes leading and trailing characters up to
			// space, NUL included, so fill in the slot does not reach the field.
			len = in.read(tmp, 0, 5);
			setAppl_code(new String(tmp, 0, len).trim());

			// readInt takes the next 4 bytes as a big-endian signed int, matching writeInt in
			// getBytes. It throws EOFException if fewer than 4 bytes remain.
			setSta_type(in.readInt());

			len = in.read(tmp, 0, 65);
			setAppl_name(new String(tmp, 0, len).trim());
			setReq_header_size(in.readInt());
			setRes_header_size(in.readInt());

			// The 129-byte slots here and below hold strings that checkValidation limits to 128
			// characters. The 257-byte slots hold the class names that are limited to 256.
			len = in.read(tmp, 0, 129);
			setPackage_name(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setReq_head_mapp_class(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setReq_head_user_class(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setRes_head_mapp_class(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setRes_head_user_class(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setSys_head_mapp_class(new String(tmp, 0, len).trim());

			setKind_code_offset(in.readInt());
			setKind_code_len(in.readInt());

			len = in.read(tmp, 0, 129);
			setKind_code_name(new String(tmp, 0, len).trim());

			setTx_code_len(in.readInt());
			setUid_len(in.readInt());
			// Moving any read shifts every field after it. For example, reading res_packet_size
			// here instead of after dly_svcname would give it the res_err_code_offset bytes.
			setReq_packet_size(in.readInt());
			setRes_err_code_offset(in.readInt());
			setRes_err_code_len(in.readInt());

			len = in.read(tmp, 0, 129);
			setRes_err_code_name(new String(tmp, 0, len).trim());

			setReason_code_len(in.readInt());
			setReason_msg_len(in.readInt());
			setTx_uid_type(in.readInt());
			setTx_uid_offset(in.readInt());
			setTx_uid_len(in.readInt());

			len = in.read(tmp, 0, 129);
			setTx_uid_name(new String(tmp, 0, len).trim());

			setKey_offset1(in.readInt());
			setKey_len1(in.readInt());

			len = in.read(tmp, 0, 129);
			setKey_name1(new String(tmp, 0, len).trim());

			setKey_offset2(in.readInt());
			setKey_len2(in.readInt());

			len = in.read(tmp, 0, 129);
			setKey_name2(new String(tmp, 0, len).trim());

			setKey_offset3(in.readInt());
			setKey_len3(in.readInt());

			len = in.read(tmp, 0, 129);
			setKey_name3(new String(tmp, 0, len).trim());

			setConv_type(in.readInt());
			setAck(in.readInt());

			len = in.read(tmp, 0, 257);
			setAck_lib(new String(tmp, 0, len).trim());

			setTimeout(in.readInt());
			setSaf_timeout(in.readInt());

			// Not trimmed, so a space or control character used as a delimiter survives in the
			// field.
			len = in.read(tmp, 0, 2);
			setDelim_val(new String(tmp, 0, len));

			setTx_time_limit(in.readInt());

			// This width depends on Common.LEN_SERVICE_NAME and must stay equal to the width
			// getBytes writes for dly_svcname.
			len = in.read(tmp, 0, Common.LEN_SERVICE_NAME + 1);
			setDly_svcname(new String(tmp, 0, len).trim());

			// The record tail starts here: res_packet_size, the two mapper cache ints, five
			// 257-byte class names, the four BCD flags, mapper_uid_len and two delimiters.
			setRes_packet_size(in.readInt());
			setMapper_cache_offset(in.readInt());
			setMapper_cache_len(in.readInt());

			len = in.read(tmp, 0, 257);
			setSys_head_user_class(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setFrq_head_mapp_class(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setFrq_head_user_class(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setFrs_head_mapp_class(new String(tmp, 0, len).trim());

			len = in.read(tmp, 0, 257);
			setFrs_head_user_class(new String(tmp, 0, len).trim());

			// The flags are read in the order kind, key1, key2, key3, matching the writes in
			// getBytes.
			setKind_bcd_flag(in.readInt());

			setKey1_bcd_flag(in.readInt());

			setKey2_bcd_flag(in.readInt());

			setKey3_bcd_flag(in.readInt());

			setMapper_uid_len(in.readInt());

			// The last two fields are each read as 2 bytes without trim, like delim_val.
			len = in.read(tmp, 0, 2);
			setDelim_val2(new String(tmp, 0, len));

			len = in.read(tmp, 0, 2);
			setDelim_val3(new String(tmp, 0, len));

		} catch (Throwable t) {
			// Nothing is rethrown, so a caller cannot tell a partial parse from a full one except
			// by inspecting the fields.
			t.printStackTrace();
		}
	}

	/**
	 * Each width passed to Common.strToBytes is the width setBytes reads at the same position, and
	 * the ints follow in the same order. The bytes written so far are returned even after a
	 * failure, because the catch only prints and toByteArray runs after the finally block.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		
		try {
			// Each string slot is one byte wider than the limit checkValidation sets for its
			// field; here 5 bytes for a code of at most 4 characters.
			out.write(Common.strToBytes(appl_code, 5 /* len */, true));
			out.writeInt(sta_type);
			out.write(Common.strToBytes(appl_name, 65, true));
			out.writeInt(req_header_size);
			out.writeInt(res_header_size);
			out.write(Common.strToBytes(package_name, 129, true));
			
			out.write(Common.strToBytes(req_head_mapp_class, 257, true));
			out.write(Common.strToBytes(req_head_user_class, 257, true));
			out.write(Common.strToBytes(res_head_mapp_class, 257, true));
			out.write(Common.strToBytes(res_head_user_class, 257, true));
			out.write(Common.strToBytes(sys_head_mapp_class, 257, true));
			
			out.writeInt(kind_code_offset);
			out.writeInt(kind_code_len);
			out.write(Common.strToBytes(kind_code_name, 129, true));
			
			out.writeInt(tx_code_len);
			out.writeInt(uid_len);
			out.writeInt(req_packet_size);
			out.writeInt(res_err_code_offset);
			out.writeInt(res_err_code_len);
			
			out.write(Common.strToBytes(res_err_code_name, 129, true));
			
			out.writeInt(reason_code_len);
			out.writeInt(reason_msg_len);
			
			out.writeInt(tx_uid_type);
			out.writeInt(tx_uid_offset);
			out.writeInt(tx_uid_len);
			
			out.write(Common.strToBytes(tx_uid_name, 129, true));
			
			out.writeInt(key_offset1);
			out.writeInt(key_len1);
			out.write(Common.strToBytes(key_name1, 129, true));
			
			out.writeInt(key_offset2);
			out.writeInt(key_len2);
			out.write(Common.strToBytes(key_name2, 129, true));
			
			out.writeInt(key_offset3);
			out.writeInt(key_len3);
			out.write(Common.strToBytes(key_name3, 129, true));
			
			out.writeInt(conv_type);
			out.writeInt(ack);
			
			out.write(Common.strToBytes(ack_lib, 257, true));
			
			out.writeInt(timeout);
			out.writeInt(saf_timeout);
			
			// strToBytesWithNoTrim keeps the delimiter's surrounding characters, which pairs with
			// the untrimmed read in setBytes.
			out.write(Common.strToBytesWithNoTrim(delim_val, 2 /* len */, true));
			
			out.writeInt(tx_time_limit);
			
			// The width is Common.LEN_SERVICE_NAME + 1, the same expression setBytes uses.
			out.write(Common.strToBytes(dly_svcname, Common.LEN_SERVICE_NAME + 1, true));
			
			// res_packet_size is written here, after dly_svcname, because setBytes reads it at
			// this point and not next to req_packet_size.
			out.writeInt(res_packet_size);
			out.writeInt(mapper_cache_offset);
			out.writeInt(mapper_cache_len);
			
			out.write(Common.strToBytes(sys_head_user_class, 257, true));
			out.write(Common.strToBytes(frq_head_mapp_class, 257, true));
			out.write(Common.strToBytes(frq_head_user_class, 257, true));
			out.write(Common.strToBytes(frs_head_mapp_class, 257, true));
			out.write(Common.strToBytes(frs_head_user_class, 257, true));
			
			// The flags are written in the order kind, key1, key2, key3, matching the reads in
			// setBytes.
			out.writeInt(kind_bcd_flag);

			out.writeInt(key1_bcd_flag);

			out.writeInt(key2_bcd_flag);

			out.writeInt(key3_bcd_flag);

			out.writeInt(mapper_uid_len);

			// These two delimiters use the untrimmed conversion and end the record.
			out.write(Common.strToBytesWithNoTrim(delim_val2, 2 /* len */, true));

			out.write(Common.strToBytesWithNoTrim(delim_val3, 2 /* len */, true));

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				// Closing the DataOutputStream flushes it into bout, and a ByteArrayOutputStream
				// keeps its contents after close, so toByteArray below still sees every byte.
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	/**
	 * The rules run in the order below and stop at the first one that fails, so each call reports
	 * a single message. The method returns true only when every rule passes, and it never returns
	 * false. Apart from appl_code, each string field is read with length() directly and must be
	 * non-null. An object filled by setBytes from a complete record meets this, but one built with
	 * the no-argument constructor does not.
	 */
	public boolean checkValidation() {
		if (appl_code == null || "".equals(appl_code)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode", new Object[] { "label.appl_code"} ));
		}

		// Limits are one less than the slot widths in the record, so here 4 characters fit the
		// 5-byte slot. The message passes the field label, the rejected value and the limit to
		// msg.input.lengthExceed.
		if (appl_code.length() > 4) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.appl_code"), appl_code, "4" }));
		}

		if (appl_name.length() > 64) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.name"), appl_name, "64" }));
		}

		// Sizes must fall between 0 and Common.getMaxSize(4) inclusive. The message shows the
		// allowed range in the form [0-max] next to the rejected value.
		if (req_header_size < 0 || req_header_size > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.reqForPrefix") 
							+ CommonMessages.getString("online.appl.general.header_size"), "" + req_header_size, "[0-" + Common.getMaxSize(4) + "]" }));
		}

		if (res_header_size < 0 || res_header_size > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.resForPrefix") 
							+ CommonMessages.getString("online.appl.general.header_size"), "" + res_header_size, "[0-" + Common.getMaxSize(4) + "]" }));
		}

		// Names are limited to 128 characters against their 129-byte slots.
		if (package_name.length() > 128) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.pkgname"), package_name, "128" }));
		}

		// Class names are limited to 256 characters against their 257-byte slots.
		if (req_head_mapp_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.reqForPrefix") 
							+ CommonMessages.getString("online.appl.general.head_mapp_class"), req_head_mapp_class, "256" }));
		}

		if (req_head_user_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.reqForPrefix") 
							+ CommonMessages.getString("label.mapping.user_class_fullname"), req_head_user_class, "256" }));
		}

		if (res_head_mapp_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.resForPrefix") 
							+ CommonMessages.getString("online.appl.general.head_mapp_class"), res_head_mapp_class, "256" }));
		}

		if (res_head_user_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.resForPrefix") 
							+ CommonMessages.getString("label.mapping.user_class_fullname"), res_head_user_class, "256" }));
		}

		// Offsets get only an upper bound. The same single test applies to res_err_code_offset,
		// tx_uid_offset and the three key offsets.
		if (kind_code_offset > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
							CommonMessages.getString("label.kind_code")+ " " + CommonMessages.getString("label.offset"), 
							"" + kind_code_offset, 
							"" + Common.getMaxSize(4) }));
		}
			

		// Lengths of fields inside a message use the smaller bound Common.getMaxSize(2). The range
		// is shown as [0-max].
		if (kind_code_len < 0 || kind_code_len > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("label.kind_code")+ " " + CommonMessages.getString("label.len"), 
						"" + kind_code_len, "[0-" + Common.getMaxSize(2) + "]" }));
		}
			

		if (kind_code_name.length() > 128) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.kind_code") 
							+ " " + CommonMessages.getString("label.fieldname"), kind_code_name, "128" }));
		}
			

		if (tx_code_len < 0 || tx_code_len > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("online.appl.general.tx_code_len"), "" + 
				tx_code_len, "[0-" + Common.getMaxSize(2) + "]" }));
		}
			
		// uid_len and mapper_uid_len are checked separately against the same bound. Their messages
		// differ only in the gateway or mapper label in parentheses.
		if (uid_len < 0 || uid_len > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("online.appl.general.msg_uid") + " " + CommonMessages.getString("label.len") + "(" + CommonMessages.getString("label.gateway") + ")", "" + uid_len, "[0-" + Common.getMaxSize(2) + "]" }));
		}
			
		if (mapper_uid_len < 0 || mapper_uid_len > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("online.appl.general.msg_uid") + " " + CommonMessages.getString("label.len") + "(" + CommonMessages.getString("label.mapper") + ")", "" + mapper_uid_len, "[0-" + Common.getMaxSize(2) + "]" }));
		}
			
		if (req_packet_size < 0 || req_packet_size > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.reqForPrefix") 
							+ CommonMessages.getString("online.appl.general.packet_size"), "" + req_packet_size, "[0-" + Common.getMaxSize(4) + "]" }));
		}
			
		if (res_packet_size < 0 || res_packet_size > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.resForPrefix") 
							+ CommonMessages.getString("online.appl.general.packet_size"), "" + res_packet_size, "[0-" + Common.getMaxSize(4) + "]" }));
		}
			
		if (res_err_code_offset > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.res_err_code") 
							+ " " + CommonMessages.getString("label.offset"), "" + res_err_code_offset, "" + Common.getMaxSize(4) }));
		}
			
		if (res_err_code_len < 0 || res_err_code_len > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.res_err_code") 
							+ " " + CommonMessages.getString("label.len"), "" + res_err_code_len, "[0-" + Common.getMaxSize(2) + "]" }));
		}
			
		if (res_err_code_name.length() > 128) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.res_err_code") 
							+ " " + CommonMessages.getString("label.fieldname"), res_err_code_name, "128" }));
		}
			
		if (reason_code_len < 0 || reason_code_len > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.err_code") 
							+ " " + CommonMessages.getString("label.len"), "" + reason_code_len, "[0-" + Common.getMaxSize(2) + "]" }));
		}
			
		// reason_msg_len is bounded by Common.getMaxSize(3), unlike the code lengths around it,
		// which use getMaxSize(2).
		if (reason_msg_len < 0 || reason_msg_len > Common.getMaxSize(3)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.err_msg") 
							+ " " + CommonMessages.getString("label.len"), "" + reason_msg_len, "[0-" + Common.getMaxSize(3) + "]" }));
		}
			
		// This is a range rule on an index into UID_TYPE, reported with the length-exceeded
		// message. For example, 5 is rejected with the range [0-4], while 0 passes even though no
		// UID_TYPE_* constant has that value.
		if (tx_uid_type < 0 || tx_uid_type >= UID_TYPE.length) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.tx_uid") 
							+ " " + CommonMessages.getString("label.type"), "" + tx_uid_type, "[0-" + (UID_TYPE.length - 1) + "]" }));
		}
			
		if (tx_uid_offset > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.tx_uid") 
							+ " " + CommonMessages.getString("label.offset"), "" + tx_uid_offset, "" + Common.getMaxSize(4) }));
		}
			
		if (tx_uid_len < 0 || tx_uid_len > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.tx_uid") 
							+ " " + CommonMessages.getString("label.len"), "" + tx_uid_len, "[0-" + Common.getMaxSize(2) + "]" }));
		}
			
		if (tx_uid_name.length() > 128) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.tx_uid")
							+ " " + CommonMessages.getString("label.fieldname"), tx_uid_name, "128" }));
		}
			
		if (key_offset1 > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.1")
							+ " " + CommonMessages.getString("label.offset"), "" + key_offset1, "" + Common.getMaxSize(4) }));
		}
			
		// For key lengths the message shows only the maximum, not the [0-max] range, although
		// negative lengths are rejected as well.
		if (key_len1 < 0 || key_len1 > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.1") 
							+ " " + CommonMessages.getString("label.len"), "" + key_len1, "" + Common.getMaxSize(2) }));
		}
			
		if (key_name1.length() > 128) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.1")
							+ " " + CommonMessages.getString("label.fieldname"), key_name1, "128" }));
		}
			
		if (key_offset2 > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.2") 
							+ " " + CommonMessages.getString("label.offset"), "" + key_offset2, "" + Common.getMaxSize(4) }));
		}
			
		if (key_len2 < 0 || key_len2 > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.2")
							+ " " + CommonMessages.getString("label.len"), "" + key_len2, "" + Common.getMaxSize(2) }));
		}
			
		if (key_name2.length() > 128) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.2")
							+ " " + CommonMessages.getString("label.fieldname"), key_name2, "128" }));
		}
			
		if (key_offset3 > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.3")
							+ " " + CommonMessages.getString("label.offset"), "" + key_offset3, "" + Common.getMaxSize(4) }));
		}
			
		if (key_len3 < 0 || key_len3 > Common.getMaxSize(2)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.3")
							+ " " + CommonMessages.getString("label.len"), "" + key_len3, "" + Common.getMaxSize(2) }));
		}
			
		if (key_name3.length() > 128) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.Tx_code.Key.3")
							+ " " + CommonMessages.getString("label.fieldname"), key_name3, "128" }));
		}
			
		// timeout is bounded by Common.getMaxSize(3), whereas saf_timeout below has the larger
		// getMaxSize(4) bound.
		if (timeout < 0 || timeout > Common.getMaxSize(3)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.timeout"), "" + timeout, "[0-" + Common.getMaxSize(3) + "]" }));
		}
			
		if (saf_timeout < 0 || saf_timeout > Common.getMaxSize(4)) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.saf_timeout"), "" + saf_timeout, "[0-" + Common.getMaxSize(4) + "]" }));
		}
			
		// The limit is LEN_SERVICE_NAME characters, one less than the slot width used in setBytes
		// and getBytes.
		if (dly_svcname.length() > Common.LEN_SERVICE_NAME) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { 
						CommonMessages.getString("online.appl.general.dly_svcname"), dly_svcname, "" + Common.LEN_SERVICE_NAME }));
		}

		// The tail class names follow the same 256-character limit as the header class names
		// above.
		if (sys_head_user_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.sysForPrefix") 
						+ CommonMessages.getString("label.mapping.user_class_fullname"), sys_head_user_class, "256" }));
		}
			
		if (frq_head_mapp_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.reqForPrefix") 
							+ CommonMessages.getString("online.appl.general.frmt_mapp_class"), frq_head_mapp_class, "256" }));
		}
			
		if (frq_head_user_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.reqForPrefix") 
						+ CommonMessages.getString("online.tx.general.frmt_mapp") 
						+ CommonMessages.getString("label.mapping.user_class_fullname"), frq_head_user_class, "256" }));
		}
			
		if (frs_head_mapp_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.resForPrefix") 
						+ CommonMessages.getString("online.appl.general.frmt_mapp_class"), frs_head_mapp_class, "256" }));
		}
			
		if (frs_head_user_class.length() > 256) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.resForPrefix") 
							+ CommonMessages.getString("online.tx.general.frmt_mapp") 
							+ CommonMessages.getString("label.mapping.user_class_fullname"), frs_head_user_class, "256" }));
		}
			
		// This rule runs last, after all length rules. None of the three header mapping class
		// names may contain a dot; for example, a value of a.B is rejected with
		// msg.deploy.validation.rule.1, while a user class name with dots passes.
		if (req_head_mapp_class.indexOf(".") > -1 || res_head_mapp_class.indexOf(".") > -1
				|| sys_head_mapp_class.indexOf(".") > -1) {
			throw new IllegalArgumentException(CommonMessages.getString("msg.deploy.validation.rule.1"));
		}

		return true;
	}

	public String getAppl_code() {
		return appl_code;
	}

	/**
	 * The value is stored as given. Emptiness and length are tested only when checkValidation
	 * runs.
	 */
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	public int getSta_type() {
		return sta_type;
	}

	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}

	public String getAppl_name() {
		return appl_name;
	}

	public void setAppl_name(String appl_name) {
		this.appl_name = appl_name;
	}

	public int getReq_header_size() {
		return req_header_size;
	}

	/**
	 * The parameter name differs from the field name, but the value is stored unchanged, as in the
	 * other setters.
	 */
	public void setReq_header_size(int header_size) {
		this.req_header_size = header_size;
	}

	public int getRes_header_size() {
		return res_header_size;
	}

	public void setRes_header_size(int header_size) {
		this.res_header_size = header_size;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getReq_head_mapp_class() {
		return req_head_mapp_class;
	}

	public void setReq_head_mapp_class(String req_head_mapp_class) {
		this.req_head_mapp_class = req_head_mapp_class;
	}

	public String getReq_head_user_class() {
		return req_head_user_class;
	}

	public void setReq_head_user_class(String req_head_user_class) {
		this.req_head_user_class = req_head_user_class;
	}

	public String getRes_head_mapp_class() {
		return res_head_mapp_class;
	}

	public void setRes_head_mapp_class(String res_head_mapp_class) {
		this.res_head_mapp_class = res_head_mapp_class;
	}

	public String getRes_head_user_class() {
		return res_head_user_class;
	}

	public void setRes_head_user_class(String res_head_user_class) {
		this.res_head_user_class = res_head_user_class;
	}

	public String getSys_head_mapp_class() {
		return sys_head_mapp_class;
	}

	public void setSys_head_mapp_class(String sys_head_mapp_class) {
		this.sys_head_mapp_class = sys_head_mapp_class;
	}

	public int getKind_code_offset() {
		return kind_code_offset;
	}

	public void setKind_code_offset(int kind_code_offset) {
		this.kind_code_offset = kind_code_offset;
	}

	public int getKind_code_len() {
		return kind_code_len;
	}

	public void setKind_code_len(int kind_code_len) {
		this.kind_code_len = kind_code_len;
	}

	public String getKind_code_name() {
		return kind_code_name;
	}

	public void setKind_code_name(String kind_code_name) {
		this.kind_code_name = kind_code_name;
	}

	public int getTx_code_len() {
		return tx_code_len;
	}

	public void setTx_code_len(int tx_code_len) {
		this.tx_code_len = tx_code_len;
	}

	public int getUid_len() {
		return uid_len;
	}

	public void setUid_len(int uid_len) {
		this.uid_len = uid_len;
	}

	public int getReq_packet_size() {
		return req_packet_size;
	}

	public void setReq_packet_size(int req_packet_size) {
		this.req_packet_size = req_packet_size;
	}

	public int getRes_packet_size() {
		return res_packet_size;
	}

	public void setRes_packet_size(int res_packet_size) {
		this.res_packet_size = res_packet_size;
	}

	public int getRes_err_code_offset() {
		return res_err_code_offset;
	}

	public void setRes_err_code_offset(int res_err_code_offset) {
		this.res_err_code_offset = res_err_code_offset;
	}

	public int getRes_err_code_len() {
		return res_err_code_len;
	}

	public void setRes_err_code_len(int res_err_code_len) {
		this.res_err_code_len = res_err_code_len;
	}

	public String getRes_err_code_name() {
		return res_err_code_name;
	}

	public void setRes_err_code_name(String res_err_code_name) {
		this.res_err_code_name = res_err_code_name;
	}

	public int getReason_code_len() {
		return reason_code_len;
	}

	public void setReason_code_len(int reason_code_len) {
		this.reason_code_len = reason_code_len;
	}

	public int getReason_msg_len() {
		return reason_msg_len;
	}

	public void setReason_msg_len(int reason_msg_len) {
		this.reason_msg_len = reason_msg_len;
	}

	public int getTx_uid_len() {
		return tx_uid_len;
	}

	public void setTx_uid_len(int tx_uid_len) {
		this.tx_uid_len = tx_uid_len;
	}

	public String getTx_uid_name() {
		return tx_uid_name;
	}

	public void setTx_uid_name(String tx_uid_name) {
		this.tx_uid_name = tx_uid_name;
	}

	public int getTx_uid_offset() {
		return tx_uid_offset;
	}

	public void setTx_uid_offset(int tx_uid_offset) {
		this.tx_uid_offset = tx_uid_offset;
	}

	public int getTx_uid_type() {
		return tx_uid_type;
	}

	/**
	 * There is no range check here, so any int is stored. checkValidation later limits it to 0
	 * through UID_TYPE.length - 1.
	 */
	public void setTx_uid_type(int tx_uid_type) {
		this.tx_uid_type = tx_uid_type;
	}

	public int getKey_offset1() {
		return key_offset1;
	}

	public void setKey_offset1(int key_offset1) {
		this.key_offset1 = key_offset1;
	}

	public int getKey_len1() {
		return key_len1;
	}

	public void setKey_len1(int key_len1) {
		this.key_len1 = key_len1;
	}

	public String getKey_name1() {
		return key_name1;
	}

	public void setKey_name1(String key_name1) {
		this.key_name1 = key_name1;
	}

	public int getKey_offset2() {
		return key_offset2;
	}

	public void setKey_offset2(int key_offset2) {
		this.key_offset2 = key_offset2;
	}

	public int getKey_len2() {
		return key_len2;
	}

	public void setKey_len2(int key_len2) {
		this.key_len2 = key_len2;
	}

	public String getKey_name2() {
		return key_name2;
	}

	public void setKey_name2(String key_name2) {
		this.key_name2 = key_name2;
	}

	public int getKey_offset3() {
		return key_offset3;
	}

	public void setKey_offset3(int key_offset3) {
		this.key_offset3 = key_offset3;
	}

	public int getKey_len3() {
		return key_len3;
	}

	public void setKey_len3(int key_len3) {
		this.key_len3 = key_len3;
	}

	public String getKey_name3() {
		return key_name3;
	}

	public void setKey_name3(String key_name3) {
		this.key_name3 = key_name3;
	}

	public int getConv_type() {
		return conv_type;
	}

	public void setConv_type(int conv_type) {
		this.conv_type = conv_type;
	}

	public int getAck() {
		return ack;
	}

	public void setAck(int ack) {
		this.ack = ack;
	}

	public String getAck_lib() {
		return ack_lib;
	}

	public void setAck_lib(String ack_lib) {
		this.ack_lib = ack_lib;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getSaf_timeout() {
		return saf_timeout;
	}

	public void setSaf_timeout(int saf_timeout) {
		this.saf_timeout = saf_timeout;
	}

	public String getDelim_val() {
		return delim_val;
	}

	/**
	 * The value is stored untrimmed. getBytes writes it into 2 bytes with strToBytesWithNoTrim, so
	 * characters beyond the slot width are not part of the record.
	 */
	public void setDelim_val(String delim_val) {
		this.delim_val = delim_val;
	}

	public int getTx_time_limit() {
		return tx_time_limit;
	}

	public void setTx_time_limit(int tx_time_limit) {
		this.tx_time_limit = tx_time_limit;
	}

	public String getDly_svcname() {
		return dly_svcname;
	}

	/**
	 * The value is stored as given. checkValidation limits it to Common.LEN_SERVICE_NAME
	 * characters and needs it to be non-null.
	 */
	public void setDly_svcname(String dly_svcname) {
		this.dly_svcname = dly_svcname;
	}

	public int getMapper_cache_offset() {
		return mapper_cache_offset;
	}

	public void setMapper_cache_offset(int mapper_cache_offset) {
		this.mapper_cache_offset = mapper_cache_offset;
	}

	public int getMapper_cache_len() {
		return mapper_cache_len;
	}

	public void setMapper_cache_len(int mapper_cache_len) {
		this.mapper_cache_len = mapper_cache_len;
	}

	public String getFrq_head_mapp_class() {
		return frq_head_mapp_class;
	}

	/**
	 * The frq and frs class names sit in the record tail after sys_head_user_class, in the order
	 * frq mapping, frq user, frs mapping, frs user.
	 */
	public void setFrq_head_mapp_class(String frq_head_mapp_class) {
		this.frq_head_mapp_class = frq_head_mapp_class;
	}

	public String getFrq_head_user_class() {
		return frq_head_user_class;
	}

	public void setFrq_head_user_class(String frq_head_user_class) {
		this.frq_head_user_class = frq_head_user_class;
	}

	public String getFrs_head_mapp_class() {
		return frs_head_mapp_class;
	}

	public void setFrs_head_mapp_class(String frs_head_mapp_class) {
		this.frs_head_mapp_class = frs_head_mapp_class;
	}

	public String getFrs_head_user_class() {
		return frs_head_user_class;
	}

	public void setFrs_head_user_class(String frs_head_user_class) {
		this.frs_head_user_class = frs_head_user_class;
	}

	public String getSys_head_user_class() {
		return sys_head_user_class;
	}

	public void setSys_head_user_class(String sys_head_user_class) {
		this.sys_head_user_class = sys_head_user_class;
	}

	public int getKind_bcd_flag() {
		return kind_bcd_flag;
	}

	/**
	 * No value rule applies to the BCD flags in checkValidation, so any int is stored and written
	 * back unchanged.
	 */
	public void setKind_bcd_flag(int kind_bcd_flag) {
		this.kind_bcd_flag = kind_bcd_flag;
	}

	public int getKey1_bcd_flag() {
		return key1_bcd_flag;
	}

	public void setKey1_bcd_flag(int key1_bcd_flag) {
		this.key1_bcd_flag = key1_bcd_flag;
	}

	public int getKey2_bcd_flag() {
		return key2_bcd_flag;
	}

	public void setKey2_bcd_flag(int key2_bcd_flag) {
		this.key2_bcd_flag = key2_bcd_flag;
	}

	public int getKey3_bcd_flag() {
		return key3_bcd_flag;
	}

	public void setKey3_bcd_flag(int key3_bcd_flag) {
		this.key3_bcd_flag = key3_bcd_flag;
	}

	public int getMapper_uid_len() {
		return mapper_uid_len;
	}

	/**
	 * This is bounded separately from uid_len, though both use Common.getMaxSize(2) in
	 * checkValidation.
	 */
	public void setMapper_uid_len(int mapper_uid_len) {
		this.mapper_uid_len = mapper_uid_len;
	}

	public String getDelim_val2() {
		return delim_val2;
	}

	public void setDelim_val2(String delim_val2) {
		this.delim_val2 = delim_val2;
	}

	public String getDelim_val3() {
		return delim_val3;
	}

	public void setDelim_val3(String delim_val3) {
		this.delim_val3 = delim_val3;
	}

	public final static int NUM_MAPPER_CACHE_LEN = 4;

	/**
	 * The terms add up to 3942 + (Common.LEN_SERVICE_NAME + 1). That equals the sum of every width
	 * setBytes reads: 34 ints at 4 bytes (136) plus 3806 bytes of fixed string slots plus the
	 * service-name slot. Adding or widening a field in setBytes and getBytes has to change this
	 * total too.
	 */
	public final static int LEN_APPL = 2625 + (Common.LEN_SERVICE_NAME + 1) + 4 + 4
	+1285+16+4+2 +2;

}
