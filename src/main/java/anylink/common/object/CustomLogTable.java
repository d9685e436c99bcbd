/*
 * Builds table and index names from an institution code, an application code and an ext type, and
 * holds one table's name, index name and list of CustomLogField columns. The names stored in an
 * instance are set separately and are not derived from its fields. getFieldList sorts the stored
 * list in place on every call, using CustomLogField.compareTo, so callers see the columns in
 * descending index order.
 */
package anylink.common.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class CustomLogTable implements Serializable {

	// ----------------------------------------------------------------
	// Customlog table associated with custom log field object,
	// ----------------------------------------------------------------

	public static final String TABLE_NAME_PREFIX = "AL";

	/**
	 * "ALX" keeps index names apart from table names for the same key; for example "0001", "AP01"
	 * and 1 give "ALX_0001_AP01_1" against the table name "AL_0001_AP01_1".
	 */
	public static final String INDEX_NAME_PREFIX = "ALX";

	public static String findTableName(String instCode, String applCode,
			int extType) {
		return TABLE_NAME_PREFIX + "_" + instCode + "_" + applCode + "_"
				+ extType;
	}

	public static String findIndexName(String instCode, String applCode,
			int extType) {
		return INDEX_NAME_PREFIX + "_" + instCode + "_" + applCode + "_"
				+ extType;
	}

	// ----------------------------------------------------------------
	// End of Table/Index Relation
	// ----------------------------------------------------------------

	// ----------------------------------------------------------------
	// Attributes of Table-Index Object
	// ----------------------------------------------------------------

	private String tableName;

	private String indexName;

	/**
	 * Raw list that only addField fills; it keeps insertion order until getFieldList sorts it.
	 */
	private ArrayList fieldList; // fields to be assigned or created as a column
									// of the table and index.

	// ----------------------------------------------------------------
	// End of Attributes
	// ----------------------------------------------------------------

	// ----------------------------------------------------------------
	// Constructors for Business information objects.
	// ----------------------------------------------------------------
	public CustomLogTable() {
		this.fieldList = new ArrayList();
	}

	// ----------------------------------------------------------------
	// End of Constructors
	// ----------------------------------------------------------------

	// ----------------------------------------------------------------
	// Getter/Setter methods
	// ----------------------------------------------------------------

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public ArrayList getFieldList() {
		// The sort is stable, so fields with equal indexOrder keep their insertion order. The
		// internal list itself is returned, so any change the caller makes alters this table's
		// list.
		Collections.sort(this.fieldList);
		return fieldList;
	}

	public void addField(CustomLogField field) {
		// Appends without checking for duplicates.
		this.fieldList.add(field);
	}

}
