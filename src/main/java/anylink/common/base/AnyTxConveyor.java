/*
 * Declares the abstract conveyor that subclasses implement to pass a TmaxHeader to a named service
 * and return a header. It also has a static helper that sets TX_STATE on the ALMSTLOG row whose
 * XID matches a transaction id, matching rows stamped with today's or yesterday's processing date.
 */
package anylink.common.base;

import anylink.common.object.TmaxHeader;
import anylink.common.util.DbUtil;
import anylink.engine.logging.MessageLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class AnyTxConveyor {
    private static final DateFormat dateFmt = new SimpleDateFormat("yyyyMMdd");

    private static final String QUERY_UPDATE_MASTER_LOG =
        "UPDATE ALMSTLOG SET TX_STATE = ? WHERE (PROC_DATE = ? OR PROC_DATE = ?) AND XID = ?";

    public abstract TmaxHeader convey(TmaxHeader header, String serviceName);

    public static void log(byte[] xid, int txCode) {
        GregorianCalendar today = new GregorianCalendar();
        String strToday;
        String strYesterday;
        // SimpleDateFormat is not thread-safe, so the one shared instance is only used while
        // holding its lock.
        synchronized (dateFmt) {
            strToday = dateFmt.format(today.getTime());

            // The same calendar is moved back one day, so a row stamped with the previous date,
            // for example just before midnight, is still updated.
            today.add(Calendar.DATE, -1);
            strYesterday = dateFmt.format(today.getTime());
        }

        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = DbUtil.getConnection();

            pstmt = conn.prepareStatement(QUERY_UPDATE_MASTER_LOG);
            pstmt.setInt   (1, txCode);
            pstmt.setString(2, strToday);
            pstmt.setString(3, strYesterday);
            // The key is the text MessageLogger writes to XID: the first 8 xid bytes in hex.
            pstmt.setString(4, MessageLogger.textizeXid(Arrays.copyOf(xid, 8)));

            pstmt.executeUpdate();

            // Without auto-commit, commit so the update is kept when the connection is closed below.
            if (!conn.getAutoCommit()) conn.commit();

        } catch (Throwable t) {
            // Any failure, including a null xid or a SQL error, is only logged; the caller gets no
            // exception and cannot tell whether a row changed.
            Logger.debug("Connecting DB failed in AnyTxConveyor", t);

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
