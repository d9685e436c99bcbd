/*
 * Fallback SQL fragments: NUMERIC and VARCHAR types sized by len and a semicolon terminator.
 */
package anylink.common.dbdialect;

/**
 * @brief Generic Dialect
 */
public class GenericDialect implements Dialect {

	public String getName() {
		return "Others";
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
		return ";";
	}

	public String getAddPrimaryKeyConstraintString(String pk) {
		// pk becomes the constraint name, with no column list: "PK_T" yields " ADD CONSTRAINT PK_T
		// PRIMARY KEY ", with a space at each end.
		return new StringBuffer().append(" ADD CONSTRAINT ")
				.append(pk).append(" PRIMARY KEY ").toString();
	}

}
