package anylink.engine.duplication;

import anylink.common.base.Logger;
import anylink.common.object.DupChk;
import anylink.common.util.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Reads and writes rows of ALDUPCHK, which map a processing date plus routing codes and tx_uid to
 * a master log key. Insert errors are printed and swallowed; a failed lookup is thrown unchecked.
 */
public class DupChkManager{

    /**
     * Matches all six columns, so one tx_uid can appear once for each date and code combination.
     */
    public static final String QUERY_SELECT_DUPCHK = "SELECT " +
            "MSTLOG_KEY, PROC_DATE, INST_CODE, APPL_CODE, KIND_CODE, TX_CODE, TX_UID FROM ALDUPCHK " +
            "WHERE PROC_DATE=? AND INST_CODE=? AND APPL_CODE=? AND KIND_CODE=? AND TX_CODE=? AND TX_UID=?";

    public static final String QUERY_INSERT_DUPCHK = "INSERT INTO ALDUPCHK(" +
            "PROC_DATE, INST_CODE, APPL_CODE, KIND_CODE, TX_CODE, TX_UID, MSTLOG_KEY) " +
            "VALUES (?, ?, ?, ?, ?, ?, ?)";

    /**
     * Returns null only when no row exists. A query failure is thrown as an unchecked exception,
     * so a database error is never taken as "not a duplicate".
     */
    public static DupChk getDupChk(String date, String tx_uid, String inst_code, String appl_code, String kind_code,
                                   String tx_code) {
        DupChk obj = null;

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet resultSet = null;
        try {
            conn = DbUtil.getConnection();
            pstmt = conn.prepareStatement(QUERY_SELECT_DUPCHK);
            pstmt.setString(1, date);
            pstmt.setString(2, inst_code);
            pstmt.setString(3, appl_code);
            pstmt.setString(4, kind_code);
            pstmt.setString(5, tx_code);
            pstmt.setString(6, tx_uid);

            resultSet = pstmt.executeQuery();
            // A pool without auto-commit gets a commit after the select; on an auto-commit
            // connection commit() would throw. It does not change the returned data.
            if (!conn.getAutoCommit()) conn.commit();

            // Only the first matching row is used.
            if (resultSet.next()) {
                obj = new DupChk();
                obj.setProc_date(resultSet.getString("PROC_DATE"));
                obj.setInst_code(resultSet.getString("INST_CODE"));
                obj.setAppl_code(resultSet.getString("APPL_CODE"));
                obj.setKind_code(resultSet.getString("KIND_CODE"));
                obj.setTx_code(resultSet.getString("TX_CODE"));
                obj.setTx_uid(resultSet.getString("TX_UID"));
                obj.setMstlog_key(resultSet.getString("MSTLOG_KEY"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }

        if (obj == null) {
            Logger.debug("Duplication : Not Dup");
        } else {
            Logger.debug("Duplication : Dup");
        }

        return obj;
    }

    /**
     * The parameter order differs from getDupChk: tx_uid comes after the codes here. Failures,
     * including a key already present, are only printed and do not reach the caller.
     */
    public static void addDupChk(String date, String inst_code, String appl_code, String kind_code, String tx_code,
                                 String tx_uid, String mstlog_key) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            conn = DbUtil.getConnection();
            pstmt = conn.prepareStatement(QUERY_INSERT_DUPCHK);

            pstmt.setString(1, date);
            pstmt.setString(2, inst_code);
            pstmt.setString(3, appl_code);
            pstmt.setString(4, kind_code);
            pstmt.setString(5, tx_code);
            pstmt.setString(6, tx_uid);
            pstmt.setString(7, mstlog_key);

            int result = pstmt.executeUpdate();
            // Without auto-commit the insert could be lost when the connection is closed.
            if (!conn.getAutoCommit()) conn.commit();

            // A zero row count is only logged; nothing signals the caller.
            if (result == 0) {
                Logger.info("Fail to insert to DUPCHK");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
        }
    }

}
