/*
 * Declares per-database SQL pieces: a display name, column types sized by a length, a statement
 * terminator and a primary-key clause.
 */
package anylink.common.dbdialect;

/**
 * @brief Dialect Interface
 */
public interface Dialect {
	public String getName();

	public String getNumericType(int len);

	public String getVarcharType(int len);

	public String getTerminateString();

	public String getAddPrimaryKeyConstraintString(String pk);
}
