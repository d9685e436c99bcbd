/*
 * Builds Informix SQL fragments: DECIMAL in place of NUMERIC for numeric columns, VARCHAR, a
 * semicolon terminator and an unnamed primary-key constraint.
 */
package anylink.common.dbdialect;

/**
 * @brief Informix Dialect
 */
public class InformixDialect implements Dialect {

	public String getName() {
		return "Informix";
	}

	public String getNumericType(int len) {
		return new StringBuffer().append("DECIMAL(").append(len).append(")")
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
		// No constraint name is given, so pk "ID" yields ADD CONSTRAINT PRIMARY KEY (ID).
		return new StringBuffer()
				.append("ADD CONSTRAINT PRIMARY KEY (").append(pk).append(")")
				.toString();
	}

}
