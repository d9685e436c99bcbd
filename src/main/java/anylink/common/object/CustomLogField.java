/*
 * Describes one column of a custom log table: its institution and application codes, ext type,
 * field name, value type, search type, size and index order. Static helpers build and take apart
 * column names of the form "AL" + name + a postfix marker for from, to or not, map type names to
 * string or number value types, and fold log points into ext types. An instance can be written to
 * and read from a fixed byte record, checked by checkValidation, and sorted by compareTo. Table
 * and index names come from CustomLogTable.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class CustomLogField implements Comparable, Serializable {

	// ----------------------------------------------------------------
	// Indices, always related to generated table and index !!
	// ----------------------------------------------------------------
	public static final String TABLE_FIELD_NAME_PREFIX = "AL";
	/**
	 * Markers appended to a field name: getFieldName_PREFIX_POSTFIX_FROM("AMT") gives
	 * "ALAMT__POSTFIX__FROM__", and checkFieldType and detachAllAffixes reverse that.
	 */
	public static final String FIELD_NAME_POSTFIX = "__POSTFIX__";
	public static final String FIELD_NAME_POSTFIX_FROM = FIELD_NAME_POSTFIX
			+ "FROM__";
	public static final String FIELD_NAME_POSTFIX_TO = FIELD_NAME_POSTFIX
			+ "TO__";
	public static final String FIELD_NAME_POSTFIX_NOT = FIELD_NAME_POSTFIX
			+ "NOT__";

	public static final int VALUE_TYPE__STRING = 1;
	public static final int VALUE_TYPE__NUMBER = 2;

	public static final int SEARCH_TYPE__RANGE = 1;
	public static final int SEARCH_TYPE__MATCH = 2;

	public static final int EXT_LOGGING_POINT = 1;
	public static final int INT_LOGGING_POINT = 2;

	/**
	 * Matching is exact and case-sensitive. Text-like names, including "numeric" and "numeric (no
	 * validation)", give VALUE_TYPE__STRING, and primitive or decimal names give
	 * VALUE_TYPE__NUMBER. Any other name gives -1, and a null name throws NullPointerException at
	 * the first equals call.
	 */
	public static int getTypeAsInt(String name) {

		if (name.equals("char")) {
			return VALUE_TYPE__STRING;
		} else if (name.equals("string")) {
			return VALUE_TYPE__STRING;
		} else if (name.equals("numeric")) {
			return VALUE_TYPE__STRING;
		} else if (name.equals("korean")) {
			return VALUE_TYPE__STRING;
		} else if (name.equals("calendar")) {
			return VALUE_TYPE__STRING;
		} else if (name.equals("numeric (no validation)")) {
			return VALUE_TYPE__STRING;
		} else if (name.equals("bitmap-string")) {
			return VALUE_TYPE__STRING;

		} else if (name.equals("boolean")) {
			return VALUE_TYPE__NUMBER;
		} else if (name.equals("byte")) {
			return VALUE_TYPE__NUMBER;
		} else if (name.equals("short")) {
			return VALUE_TYPE__NUMBER;
		} else if (name.equals("int")) {
			return VALUE_TYPE__NUMBER;
		} else if (name.equals("float")) {
			return VALUE_TYPE__NUMBER;
		} else if (name.equals("long")) {
			return VALUE_TYPE__NUMBER;
		} else if (name.equals("double")) {
			return VALUE_TYPE__NUMBER;
		} else if (name.equals("biginteger")) {
			return VALUE_TYPE__NUMBER;
		} else if (name.equals("decimal")) {
			return VALUE_TYPE__NUMBER;
		}

		return -1;
	}

	public static int bisectLogPointIntoExtType(int logPoint) {

		// Log points 2 and 3 give INT_LOGGING_POINT (2); every other value, including 0, 1 and
		// negatives, gives EXT_LOGGING_POINT (1).
		switch (logPoint) {
		case 2:
		case 3:
			return INT_LOGGING_POINT;
		default:
			return EXT_LOGGING_POINT;
		}

	}

	/**
	 * Possible results of checkFieldType.
	 */
	public static final int FIELD_TYPE__NOT_CUSTOM = 0;
	public static final int FIELD_TYPE__MATCH = 1;
	public static final int FIELD_TYPE__NOT = 2;
	public static final int FIELD_TYPE__FROM = 3;
	public static final int FIELD_TYPE__TO = 4;

	/**
	 * Classifies a field name by its prefix and postfix; names without the
	 * table field prefix are not custom log fields.
	 */
	public static int checkFieldType(String toCheck) {

		// Examples: "AMT" gives NOT_CUSTOM; "ALAMT__POSTFIX__TO__" gives TO; "ALAMT" gives MATCH.
		// Any "AL" name that ends with none of the three markers counts as MATCH, even if it
		// contains "__POSTFIX__".
		if (!toCheck.startsWith(TABLE_FIELD_NAME_PREFIX)) {
			return FIELD_TYPE__NOT_CUSTOM;
		}
		if (toCheck.endsWith(FIELD_NAME_POSTFIX_FROM)) {
			return FIELD_TYPE__FROM;
		} else if (toCheck.endsWith(FIELD_NAME_POSTFIX_TO)) {
			return FIELD_TYPE__TO;
		} else if (toCheck.endsWith(FIELD_NAME_POSTFIX_NOT)) {
			return FIELD_TYPE__NOT;
		} else {
			return FIELD_TYPE__MATCH;
		}
	}

	/**
	 * Strips the "AL" prefix and everything from the postfix marker on.
	 */
	public static String detachAllAffixes(String source) {

		int index;

		if (source.startsWith(TABLE_FIELD_NAME_PREFIX)) {
			source = source.substring(TABLE_FIELD_NAME_PREFIX.length());
		}

		// Cuts at the first marker, so "ALAMT__POSTFIX__FROM__" becomes "AMT__POSTFIX__FROM__" and
		// then "AMT". A name without the "AL" prefix still loses its postfix part.
		if ((index = source.indexOf(FIELD_NAME_POSTFIX)) != -1) {
			source = source.substring(0, index);
		}

		return source;
	}
	
	// ----------------------------------------------------------------
	// Attributes of Fields
	// ----------------------------------------------------------------

	private String instCode;

	private String applCode;

	/**
	 * Expected to be EXT_LOGGING_POINT or INT_LOGGING_POINT; checkValidation rejects anything
	 * else. It is also the last part of the table and index names.
	 */
	private int extType;

	private String fieldName;

	/**
	 * Holds VALUE_TYPE__STRING or VALUE_TYPE__NUMBER, as produced by getTypeAsInt.
	 */
	private int valueType; // char, string, numeric(9)-String ... number(int..),
							// string(the others)

	private int searchType; // range, match

	/**
	 * Valid range is 0 to Common.getMaxSize(6), both ends included.
	 */
	private int fieldSize;

	/**
	 * Valid range is 1 to Common.getMaxSize(3); it is the only key compareTo uses.
	 */
	private int indexOrder;

	// ----------------------------------------------------------------
	// End of Attributes
	// ----------------------------------------------------------------

	// ----------------------------------------------------------------
	// Constructors for Business information objects.
	// ----------------------------------------------------------------
	public CustomLogField() {
	}

	public boolean isSearchTypeRange() {
		// True only for SEARCH_TYPE__RANGE; a match search or an unset value of 0 gives false.
		return searchType == SEARCH_TYPE__RANGE ? true : false;
	}

	public CustomLogField(byte[] src) {
		if (src != null) {
			this.setBytes(src);
		}
	}

	// ----------------------------------------------------------------
	// End of Constructors
	// ----------------------------------------------------------------

	// ----------------------------------------------------------------
	// Method for Serializable
	// ----------------------------------------------------------------
	public void setBytes(byte src[]) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					src));
			// Layout: 5-byte instCode, 5-byte applCode, int extType, 129-byte fieldName, then four
			// ints, 159 bytes in all, matching getBytes.
			byte[] buf = new byte[1025];
			int length = 0;

			length = in.read(buf, 0, 5);
			this.setInstCode((new String(buf, 0, length)).trim());
			
			length = in.read(buf, 0, 5);		
			this.setApplCode((new String(buf, 0, length)).trim());

			// extType sits between the two codes and the field name, unlike its place in the field
			// declarations.
			setExtType(in.readInt());
			
			length = in.read(buf, 0, 129);
			this.setFieldName((new String(buf, 0, length)).trim());

			setValueType(in.readInt());

			setSearchType(in.readInt());

			setFieldSize(in.readInt());

			setIndexOrder(in.readInt());
			
		} catch (Throwable t) {
			// Failures are only printed, so a short array leaves the later fields unchanged.
			t.printStackTrace();
		}
	}

	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);

		try {
			// Each width is one more than the longest value checkValidation allows (4, 4, 128),
			// and must equal the count setBytes reads.
			out.write(Common.strToBytes(instCode, 5, true));
			out.write(Common.strToBytes(applCode, 5, true));
			out.writeInt(extType);
			
			out.write(Common.strToBytes(fieldName, 129, true));

			out.writeInt(valueType);

			out.writeInt(searchType);

			out.writeInt(fieldSize);

			out.writeInt(indexOrder);
			
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	// ----------------------------------------------------------------
	// End of Serializable Methods
	// ----------------------------------------------------------------

	public boolean checkValidation() {
		// Checks run in order and the first failure throws, so the message names only one problem.
		// The null and empty checks come first so the length checks below never call length() on
		// null.
		if (instCode == null || "".equals(instCode)) {
			throw new IllegalArgumentException(
					CommonMessages.formatByKey("msg.noCode",
							new Object[] { "label.inst_code" }));
		} 

		if (applCode == null || "".equals(applCode)) {
			throw new IllegalArgumentException(
					CommonMessages.formatByKey("msg.noCode",
							new Object[] { "label.appl_code" }));
		}

		if (fieldName == null || "".equals(fieldName)) {
			throw new IllegalArgumentException(
					CommonMessages.formatByKey("msg.noName",
							new Object[] { "inst.grp.customLog.fld_name" }));
		}

		if (instCode.length() > 4) {
			throw new IllegalArgumentException(CommonMessages.format(
					CommonMessages.getString("msg.input.lengthExceed"),
					new Object[] { CommonMessages.getString("label.inst_code"),
							instCode, "4" }));
		}

		if (applCode.length() > 4) {
			throw new IllegalArgumentException(CommonMessages.format(
							CommonMessages.getString("msg.input.lengthExceed"),
							new Object[] {
									CommonMessages.getString("label.appl_code"),
									applCode, "4" }));
		}


		if (fieldName.length() > 128) {
			throw new IllegalArgumentException(CommonMessages.format(
							CommonMessages.getString("msg.input.lengthExceed"),
							new Object[] {
									CommonMessages.getString("inst.grp.customLog.fld_name"),
									fieldName, "128" }));
			
		}

		// Out-of-range enumerations reuse the lengthExceed message, with the allowed set "[1,2]"
		// passed as the limit argument.
		if (extType != EXT_LOGGING_POINT && extType != INT_LOGGING_POINT) {
			throw new IllegalArgumentException(CommonMessages.format(
							CommonMessages.getString("msg.input.lengthExceed"),
							new Object[] {
									CommonMessages.getString("inst.grp.customLog.ext_type"),
									extType + "", "[1,2]" }));
		}

		if (valueType != VALUE_TYPE__STRING && valueType != VALUE_TYPE__NUMBER) {
			throw new IllegalArgumentException(CommonMessages.format(
							CommonMessages.getString("msg.input.lengthExceed"),
							new Object[] {
									CommonMessages.getString("inst.grp.customLog.value_type"),
									valueType + "", "[1,2]" }));
		}

		if (searchType != SEARCH_TYPE__RANGE && searchType != SEARCH_TYPE__MATCH) {
			throw new IllegalArgumentException(CommonMessages.format(
							CommonMessages.getString("msg.input.lengthExceed"),
							new Object[] {
									CommonMessages.getString("inst.grp.customLog.search_type"),
									searchType + "", "[1,2]" }));
		}

		// A size of 0 is accepted, while indexOrder below must be at least 1.
		if (fieldSize < 0 || fieldSize > Common.getMaxSize(6)) {
			throw new IllegalArgumentException(CommonMessages
							.format(CommonMessages.getString("msg.input.lengthExceed"),
											new Object[] {
													CommonMessages
															.getString("inst.grp.customLog.fld_size"),
													fieldSize + "",
													"[0-"
															+ Common
																	.getMaxSize(6)
															+ "]" }));
		}

		if (indexOrder <= 0
				|| indexOrder > Common.getMaxSize(3)) {
			throw new IllegalArgumentException(CommonMessages
							.format(CommonMessages.getString("msg.input.lengthExceed"),
											new Object[] {
													CommonMessages.getString("inst.grp.customLog.index_order"),
													indexOrder + "",
													"[1-"
															+ Common
																	.getMaxSize(3)
															+ "]" }));
		}

		return true;
	}

	// ----------------------------------------------------------------
	// Getter/Setter methods
	// ----------------------------------------------------------------
	public String getApplCode() {
		return applCode;
	}

	public void setApplCode(String applCode) {
		this.applCode = applCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getFieldSize() {
		return fieldSize;
	}

	public void setFieldSize(int maxLength) {
		this.fieldSize = maxLength;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public int getIndexOrder() {
		return indexOrder;
	}

	public void setIndexOrder(int indexOrder) {
		this.indexOrder = indexOrder;
	}

	public String getInstCode() {
		return instCode;
	}

	public void setInstCode(String instCode) {
		this.instCode = instCode;
	}

	public int getExtType() {
		return extType;
	}

	public void setExtType(int extType) {
		this.extType = extType;
	}
	
	// ----------------------------------------------------------------
	// End of Getter/Setter methods
	// ----------------------------------------------------------------

	public static String getFieldName_PREFIX(String name) {
		// Plain concatenation, so a null name gives "ALnull".
		return TABLE_FIELD_NAME_PREFIX + name;
	}

	public static String getFieldName_PREFIX_POSTFIX_FROM(String name) {
		return getFieldName_PREFIX(name) + FIELD_NAME_POSTFIX_FROM;
	}

	public static String getFieldName_PREFIX_POSTFIX_TO(String name) {
		return getFieldName_PREFIX(name) + FIELD_NAME_POSTFIX_TO;
	}

	public static String getFieldName_PREFIX_POSTFIX_NOT(String name) {
		return getFieldName_PREFIX(name) + FIELD_NAME_POSTFIX_NOT;
	}

	public String getFieldName_PREFIX() {
		return getFieldName_PREFIX(getFieldName());
	}

	public String getFieldName_PREFIX_POSTFIX_FROM() {
		return getFieldName_PREFIX_POSTFIX_FROM(getFieldName());
	}

	public String getFieldName_PREFIX_POSTFIX_TO() {
		return getFieldName_PREFIX_POSTFIX_TO(getFieldName());
	}

	public String getFieldName_PREFIX_POSTFIX_NOT() {
		return getFieldName_PREFIX_POSTFIX_NOT(getFieldName());
	}

	/**
	 * With instCode "0001", applCode "AP01" and extType 2, this gives "AL_0001_AP01_2".
	 */
	public String findTableName() {
		return CustomLogTable.findTableName(getInstCode(), getApplCode(),
				extType);
	}

	public String findIndexName() {
		return CustomLogTable.findIndexName(getInstCode(),
				getApplCode(), extType);
	}

	/**
	 * Subtracts this order from the other's, so larger index orders sort first. For this = 2 and
	 * other = 5 the result is 3, so this sorts after other. A non-CustomLogField argument throws
	 * ClassCastException.
	 */
	public int compareTo(Object o) {
		CustomLogField other = (CustomLogField) o;
		return other.getIndexOrder() - getIndexOrder();
	}

}

// end of class
