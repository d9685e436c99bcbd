/*
 * Builds DB2 SQL fragments: NUMERIC and VARCHAR types sized by len, no statement terminator, and a
 * primary-key clause with the key list in parentheses.
 */
package anylink.common.dbdialect;

/**
 * @brief DB2 Dialect
 */
public class DB2Dialect implements Dialect {

	public String getName() {
		return "DB2/UDB";
	}

	public String getNumericType(int len) {
		return new StringBuffer().append("NUMERIC(").append(len).append(")")
				.toString();
	}

	public String getVarcharType(int len) {
		return new StringBuffer().append("VARCHAR(").append(len).append(")")
				.toString();
	}

	public String getTerminateString() {
		// Empty, so statements get no trailing terminator.
		return "";
	}

	public String getAddPrimaryKeyConstraintString(String pk) {
		return new StringBuffer().append("ADD PRIMARY KEY (")
				.append(pk).append(")").toString();
	}

}
