package anylink.common.base;

import anylink.common.object.TmaxHeader;
import anylink.common.util.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Base for steps that pass a Tmax header along a transaction; the static log method records the
 * outcome in the master log table.
 */
public abstract class AnyTxConveyor {
    private static final DateFormat dateFmt = new SimpleDateFormat("yyyyMMdd");

    private static final String QUERY_UPDATE_MASTER_LOG =
        "UPDATE ALMSTLOG SET TX_STATE = ? WHERE (PROC_DATE = ? OR PROC_DATE = ?) AND XID = ?";

    static PreparedStatement pstmt;
    static Connection conn;

    public abstract TmaxHeader convey(TmaxHeader header, String serviceName);

    /**
     * Sets TX_STATE for the row matching the xid whose processing date is today or yesterday, so a
     * transaction begun before midnight is still found.
     */
    public static void log(byte[] xid, int txCode) {
        GregorianCalendar today = new GregorianCalendar();
        String strToday = dateFmt.format(today.getTime());

        // Step back one day after formatting today; e.g. 20240301 gives a second date of 20240229.
        today.add(Calendar.DATE, -1);
        String strYesterday = dateFmt.format(today.getTime());

        try {
            conn = DbUtil.getConnection();

            pstmt = conn.prepareStatement(QUERY_UPDATE_MASTER_LOG);
            pstmt.setInt   (1, txCode);
            pstmt.setString(2, strToday);
            pstmt.setString(3, strYesterday);
            // The xid bytes become the key string in the platform default charset.
            pstmt.setString(4, new String(xid));

            pstmt.executeUpdate();

            // Commit explicitly so the update is kept when the connection is closed below.
            conn.commit();

        } catch (Throwable t) {
            // Every failure, including a missing row or a bad connection, is only logged; callers
            // never see an exception.
            Logger.debug("Connecting DB failed in SkippedTxControl", t);

        } finally {
            try {
                if(pstmt != null) pstmt.close();
                if(conn  != null) conn.close();

            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
