/*
 * Turns stored-procedure values into SQL literal text and reads JDBC result sets into Java
 * collections. getNonArray and getArray reposition the cursor and so need a scrollable result set,
 * while getSPValues reads onward from wherever the cursor already is. Each reader logs an
 * SQLException and returns what it has gathered so far.
 */
package anylink.common.util;

import anylink.common.base.Logger;
import anylink.common.object.Property;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class StoredProcedureUtils
{

    /**
     * Read once at class load; when true, getSPValues logs each row as a comma-joined line.
     */
    static  boolean printFlag = Property.getCONVERSION_DEBUG() ;

    /**
     * Null, the text "null", blank input and unparsable integers give "0". Decimals are cut, not
     * rounded, to at most vSize fraction digits: "3.14159" with vSize 2 has idx 1 and 7-1 = 6 > 2,
     * giving "3.14"; vSize 0 gives "3." and the dot is then dropped. Integers pass through Long,
     * so "0042" gives "42".
     */
    public static String convertToNumericData(String data,int vSize) {
        String numeric = data;

        if ((numeric == null) || (numeric.equals("null"))) {
            numeric = "0";
        }
        else {
            numeric = numeric.trim();
            // for empty string
            if( numeric.equals("")) numeric = "0";

            // for decimal number
            else if(numeric.matches("[-]*[0-9]+\\.[0-9]+")) {
                // Normalizes the text through BigDecimal, so "007.50" becomes "7.5". The result is
                // always in plain form with at least one digit after the dot, such as "5.0".
                BigDecimal bd = new BigDecimal(numeric).stripTrailingZeros();
                numeric = (bd.scale() < 1 ? bd.setScale(1) : bd).toPlainString();
                int idx = numeric.indexOf(".");
                if( numeric.length()-idx > vSize) {
                    numeric = numeric.substring(0,idx+vSize+1);
                }
                if( numeric.endsWith(".")) {
                    numeric = numeric.substring(0,numeric.length()-1);
                }
            }
            // for integer number
            else {
                try {
                    numeric = String.valueOf(Long.parseLong(numeric));
                }
                catch (NumberFormatException e) {
                    numeric="0";
                }
            }
        }
        return numeric;
    }

    /**
     * Doubles single quotes and wraps the text in quotes, so O'Neil gives 'O''Neil'; null gives
     * the empty literal ''.
     */
    public static String convertToCharData(String data) {
    	if (data == null) return "''";
        else                        return (new StringBuffer()).append("'").append(StringUtil.replaceString(data, "'", "''")).append("'").toString();
    }


	public static String getNonArray(ResultSet resultSet, String columnName){
		String column = "";
		try{
			// With no rows or on error the result stays "".
			if(resultSet.first()){
				column = resultSet.getString(columnName);
			}
		}
		catch(SQLException e){
			Logger.debug(e);
		}

		return column;
	}

	public static Vector getArray( ResultSet resultSet, String columnName){
		Vector column = new Vector();
		try{
			// Rewinds so all rows are read whatever the cursor position was.
			resultSet.beforeFirst();
			while(resultSet.next()){
				column.addElement(resultSet.getString(columnName));
			}
		}
		catch(SQLException e){
			Logger.debug(e);
		}

		return column;
	}


	public static Hashtable getSPValues(ResultSet resultSet){

		// Keys are the 1-based column numbers as strings, each holding a Vector of that column's
		// values in row order.
		Hashtable spValues = new Hashtable();

        try {
			ResultSetMetaData rsmd = resultSet.getMetaData();

			for (int i=1; i <= rsmd.getColumnCount(); i++){
				spValues.put(Integer.toString(i), new Vector());
			}

			Vector column;
			int row = 0;
			StringBuffer data = null;
			while (resultSet.next()){

			    if( printFlag ) {
				    Logger.debug("ROW : " + Integer.toString(row));
					data = null;
					data = new StringBuffer(rsmd.getColumnCount()*10);
					for (int i=1; i <= rsmd.getColumnCount(); i++){
						column = (Vector) spValues.get(Integer.toString(i));
						column.addElement(resultSet.getString(rsmd.getColumnName(i)));
						spValues.put(Integer.toString(i), column);
						data.append( column.elementAt(row)+",");
					}
					row++;
				    Logger.debug(data);
				}
				else {
					for (int i=1; i <= rsmd.getColumnCount(); i++) {
						column = (Vector) spValues.get(Integer.toString(i));
						column.addElement(resultSet.getString(rsmd.getColumnName(i)));
						spValues.put(Integer.toString(i), column);
					}
				}
			}

        }
        catch (SQLException e) {
			Logger.debug(e);
        }

		return spValues;
	}

    /**
     * A null arraySize also counts as non-empty here.
     */
    public static boolean isStoredProcedureTypeArray(int msgType, String arraySize) {
        return (msgType == 7) &&
        	   (! "".equals(arraySize));
    }
}
