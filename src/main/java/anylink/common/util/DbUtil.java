/*
 * Gives JDBC access through the DataSource bound to the JNDI name "anylink", which is looked up
 * once when the class loads. A failed lookup is only logged and leaves ds null, so getConnection
 * then throws NullPointerException. getDbVendorName asks the JEUS connection pool for its driver
 * vendor and falls back to the ALSERVER_DB_VENDOR system property on any Throwable.
 */
package anylink.common.util;

import anylink.common.base.Logger;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import jeus.jdbc.connectionpool.ConnectionPool;

public class DbUtil {
	
	static DataSource ds = null;
	
	static {
		try {
			InitialContext initCtx = new InitialContext();
			ds = (DataSource)initCtx.lookup("anylink");
		} catch(Exception e) {
			Logger.debug(e);
		}
	}

	public static Connection getConnection() throws SQLException {
		return ds.getConnection();
	}
	
	public static String getDbVendorName() {
		String name = "";
		try {
			ConnectionPool impl = (ConnectionPool)ds;
			name = impl.getDriverVendorName();
		} catch (Throwable t) {
			Logger.warn(t.getMessage());
			Logger.warn("Can't get db vendor name from jeus.jdbc.connectionpool.ConnectionPool.");
			name = System.getProperty("ALSERVER_DB_VENDOR");
		}
		return name;
	}
	
	public static String getFilledQuery(String queryString, Object[] params) {
		for(int i=0;i<params.length;i++) {
			Class stringClass = String.class;
			String param;
			// Strings are wrapped in single quotes and other values use toString; a null element
			// throws NullPointerException at getClass.
			if(stringClass == params[i].getClass()) {
				param = "'" + params[i] + "'";
			} else {
				param = params[i].toString();
			}
			queryString = StringUtil.replaceFirst(queryString, "?", param, false);
		}
		return queryString;
	}
}
