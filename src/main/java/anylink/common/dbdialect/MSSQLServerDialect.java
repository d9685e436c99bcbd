/*
 * Builds SQL Server fragments: NUMERIC and VARCHAR types sized by len, with a batch separator as
 * the terminator.
 */
package anylink.common.dbdialect;

/**
 * @brief MS SQL Server Dialect
 */
public class MSSQLServerDialect implements Dialect {

	public String getName() {
		return "MS SQL Server";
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
		// The newline puts go on a line of its own, where a batch separator has to stand.
		return "\ngo";
	}

	public String getAddPrimaryKeyConstraintString(String pk) {
		// ASC is appended after the whole pk text, so pk "ID" yields ADD PRIMARY KEY (ID ASC).
		return new StringBuffer().append("ADD PRIMARY KEY (")
				.append(pk).append(" ASC)").toString();
	}

}
