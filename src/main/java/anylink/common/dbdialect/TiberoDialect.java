/*
 * Builds Tibero fragments: NUMBER and VARCHAR2 types sized by len and a semicolon terminator.
 */
package anylink.common.dbdialect;

/**
 * @brief Tibero Dialect
 */
public class TiberoDialect implements Dialect {

	public String getName() {
		return "Tibero";
	}

	public String getNumericType(int len) {
		return new StringBuffer().append("NUMBER(").append(len).append(")")
				.toString();
	}

	public String getVarcharType(int len) {
		return new StringBuffer().append("VARCHAR2(").append(len).append(")")
				.toString();
	}

	public String getTerminateString() {
		return ";";
	}

	public String getAddPrimaryKeyConstraintString(String pk) {
		// The key sits inside an outer pair of parentheses: pk "ID" yields ADD  ( PRIMARY KEY (ID)
		// ), keeping the double space.
		return new StringBuffer().append("ADD  ( PRIMARY KEY (")
				.append(pk).append(") )").toString();
	}

}
