package anylink.engine.duplication;

import anylink.common.base.Logger;
import anylink.common.object.CacheString;
import anylink.common.object.CommonCache;
import anylink.common.object.Node;
import anylink.common.util.DbUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps track of tx_uid values. A Tx that arrives again with the same
 * tx_uid, inst_code and appl_code is regarded as a business duplication.
 * Depending on the "tx_uid.wheretosave" property the values are kept in
 * memory, in a file or in the DB.
 */
public class TxUidManager {
    public static final String TX_UID_WHERETOSAVE_DEFAULT = "memory";
    public static final String TX_UID_WHERETOSAVE_FILE = "file";
    public static final String TX_UID_WHERETOSAVE_DB = "db";
    public static final String TX_UID_FILENAME = "tx_uid.log";
    private static String logPath = null;
    public static final String QUERY_SELECT_TXUID_LOG = "SELECT PROC_DATE FROM ALMSTLOG "
            + "WHERE TX_UID=? AND INST_CODE=? AND APPL_CODE=?";
    public static final String QUERY_SELECT_ALL_TXUID_LOG = "SELECT TX_UID, INST_CODE, APPL_CODE FROM ALMSTLOG "
            + "WHERE PROC_DATE >= ?";
    private static String whereToSave;

    static {
        try {
            InetAddress address = InetAddress.getLocalHost();
            String hostname = address.getHostName();
            Node node = CommonCache.getNode(hostname);
            logPath = node.getLog_path();
        } catch (Throwable t) {
            Logger.fatal("can't get node from table!!");
            logPath = System.getProperty("jeus.home") + File.separator + "logs" + File.separator + "anylink";
            Logger.info("tx_uid.log directory set by default directory [" + logPath + "/]");
        }

        // The file name is appended after either branch, so the static path always ends in
        // tx_uid.log, even when the node lookup failed.
        logPath += (File.separator + TX_UID_FILENAME);

        // The mode is read once at class load. A value other than memory, file or db makes
        // isDuplicate always return false and insert and loadTxUid do nothing.
        whereToSave = CommonCache.getProperty("tx_uid.wheretosave", TX_UID_WHERETOSAVE_DEFAULT);
    }

    /**
     * isDuplicate
     * 
     * @param tx_uid
     *            the tx_uid of the transaction
     * @param inst_code
     *            the inst_code of the transaction
     * @param appl_code
     *            the appl_code of the transaction
     * @return true if the tx_uid was already registered
     */
    public static synchronized boolean isDuplicate(String tx_uid, String inst_code, String appl_code) {
        // The same key layout is used by insert and loadTxUid. A tx_uid containing ':' could match
        // a different triple that joins to the same text.
        String key = tx_uid + ":" + inst_code + ":" + appl_code;

        if (whereToSave.equals(TX_UID_WHERETOSAVE_DB)) {
            // read tx_uid from DB
            Connection conn = null;
            PreparedStatement pstmt = null;
            try {
                conn = DbUtil.getConnection();
                pstmt = conn.prepareStatement(QUERY_SELECT_TXUID_LOG);
                pstmt.setString(1, tx_uid);
                pstmt.setString(2, inst_code);
                pstmt.setString(3, appl_code);
                ResultSet r = pstmt.executeQuery();
                // Only the existence of a matching row matters. PROC_DATE is selected but never
                // read, so rows of any age count.
                if (r.next())
                    return true;
                else
                    return false;
            } catch (Throwable t) {
                // Any DB failure falls through to return false, so an unreachable DB lets every
                // transaction through as new.
                Logger.debug("there is a problem to get tx_uid(" + tx_uid + ":" + inst_code + ":" + appl_code
                        + ") from ALTXUID table", t);
            } finally {
                try {
                    if (pstmt != null)
                        pstmt.close();
                    if (conn != null)
                        conn.close();

                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (whereToSave.equals(TX_UID_WHERETOSAVE_FILE)) {
            // read tx_uid from the log file
            BufferedReader fr = null;
            String line = null;
            try {
                File f = new File(logPath);
                fr = new BufferedReader(new FileReader(f));
                int spaceIdx = 0;
                String tx_uid_file = null;
                // Reading stops at the first empty line, so any entries after a blank line are not
                // checked. A line without a space makes substring throw, which ends the scan and
                // returns false.
                while ((line = fr.readLine()) != null && !line.equals("")) {
                    spaceIdx = line.indexOf(' ');
                    tx_uid_file = line.substring(0, spaceIdx);
                    if (tx_uid_file.equals(key))
                        return true;
                }
            } catch (Throwable t) {
                // A missing or unreadable file is only logged at debug level, and the transaction
                // is then treated as not duplicate.
                Logger.debug("there is a problem to get tx_uid(" + key + ") from tx_uid file(" + logPath + ")", t);
            } finally {
                try {
                    if (fr != null)
                        fr.close();
                } catch (Throwable tt) {
                }
            }
        } else if (whereToSave.equals(TX_UID_WHERETOSAVE_DEFAULT)) {
            // read tx_uid from memory
            CacheString tx_uid_cache = (CacheString) CommonCache.txUidHashtable.get(key);
            if (tx_uid_cache != null)
                return true;
        }
        return false;
    }

    /**
     * Appends the tx_uid with the current date to the log file when tx_uid
     * values are kept in a file.
     * 
     * @param tx_uid
     *            the tx_uid of the transaction
     * @param inst_code
     *            the inst_code of the transaction
     * @param appl_code
     *            the appl_code of the transaction
     */
    public static synchronized void insert(String tx_uid, String inst_code, String appl_code) {
        String key = tx_uid + ":" + inst_code + ":" + appl_code;

        // File mode appends to the log file and memory mode stores the key in the cache. DB mode
        // relies on rows written elsewhere.
        if (whereToSave.equals(TX_UID_WHERETOSAVE_FILE)) {
            // write tx_uid to file
            FileWriter fw = null;

            try {
                File f = new File(logPath);
                fw = new FileWriter(f.getCanonicalPath(), true);
                String proc_date_str = calculateDate(false);
                // Each line is "key yyyyMMdd". The first space separates key and date, which the
                // readers depend on.
                fw.write(key + " " + proc_date_str + "\n");
            } catch (Throwable t) {
                Logger.debug("there is a problem to insert tx_uid(" + key + ") to tx_uid file(" + logPath + ")", t);
            } finally {
                try {
                    if (fw != null) {
                        fw.flush();
                        fw.close();
                    }
                } catch (Throwable tt) {
                }
            }
        } else if (whereToSave.equals(TX_UID_WHERETOSAVE_DEFAULT)) {
            // keep tx_uid in memory
            CommonCache.txUidHashtable.put(key, new CacheString(key));
        }
    }

    /**
     * Loads the tx_uid values that are still within the keeping period into
     * the cache. In file mode the file is rewritten with only those entries.
     */
    public static synchronized void loadTxUid() {
        if (whereToSave.equals(TX_UID_WHERETOSAVE_DB)) {
            // load tx_uid from DB
            Connection conn = null;
            PreparedStatement pstmt = null;
            try {
                conn = DbUtil.getConnection();
                String before_date_str = calculateDate(true);
                pstmt = conn.prepareStatement(QUERY_SELECT_ALL_TXUID_LOG);
                // The cutoff is passed as a yyyyMMdd string, e.g. "20240105", and compared against
                // PROC_DATE by the DB.
                pstmt.setString(1, before_date_str);
                ResultSet r = pstmt.executeQuery();

                String key = null;
                String tx_uid = null;
                String inst_code = null;
                String appl_code = null;
                while (r.next()) {
                    tx_uid = r.getString("TX_UID");
                    inst_code = r.getString("INST_CODE");
                    appl_code = r.getString("APPL_CODE");
                    key = tx_uid + ":" + inst_code + ":" + appl_code;
                    Logger.debug("retrieved tx_uid = " + key);
                    // Entries are only added here. Keys loaded earlier stay in the cache after
                    // they age past the cutoff.
                    CommonCache.txUidHashtable.put(key, new CacheString(key));
                }
            } catch (Throwable t) {
                Logger.debug("there is a problem to load tx_uid from ALTXUID table", t);
            } finally {
                try {
                    if (pstmt != null)
                        pstmt.close();
                    if (conn != null)
                        conn.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        } else if (whereToSave.equals(TX_UID_WHERETOSAVE_FILE)) {
            // load tx_uid from file(tx_uid_log)
            BufferedReader fr = null;
            BufferedWriter fw = null;
            File f = null;
            try {
                f = new File(logPath);
                if (!f.exists()) {
                    // if file doesn't exist, create directory first
                    String dirString = logPath.substring(0, logPath.lastIndexOf(File.separator));
                    Logger.debug("tx_uid_log directory = " + dirString);

                    File dir = new File(dirString);
                    if (!dir.exists())
                        dir.mkdirs();
                } else {
                    fr = new BufferedReader(new FileReader(f));
                    // Duplicate keys collapse here, and the later line's date wins, so the
                    // rewritten file holds each key once.
                    Hashtable tempHashtable = new Hashtable();

                    String before_date_str = calculateDate(true);

                    String line = null;
                    String key = null;
                    String proc_date_str = null;
                    int spaceIdx = 0;

                    line = fr.readLine();
                    while (line != null && !line.equals("")) {
                        Logger.debug("retrieved line = " + line);
                        spaceIdx = line.indexOf(' ');
                        key = line.substring(0, spaceIdx);
                        proc_date_str = line.substring(spaceIdx + 1);
                        // yyyyMMdd strings compare in date order; keep entries not older than the before date
                        if (proc_date_str.compareTo(before_date_str) >= 0) {
                            CommonCache.txUidHashtable.put(key, new CacheString(key));
                            tempHashtable.put(key, proc_date_str);
                        }
                        line = fr.readLine();
                    }

                    // The reader must be closed before the same file is truncated by the
                    // FileWriter below.
                    fr.close();
                    fr = null;

                    // make tempHashtable contents to tx_uid file again
                    fw = new BufferedWriter(new FileWriter(f));
                    for (Enumeration e = tempHashtable.keys(); e.hasMoreElements();) {
                        key = (String) e.nextElement();
                        proc_date_str = (String) tempHashtable.get(key);
                        Logger.debug("wrote line = " + key + " " + proc_date_str);
                        fw.write(key + " " + proc_date_str + "\n");
                    }
                }
            } catch (Throwable t) {
                Logger.debug("there is a problem to handle tx_uid file(" + logPath + ")", t);
            } finally {
                try {
                    if (fr != null)
                        fr.close();
                    if (fw != null) {
                        fw.flush();
                        fw.close();
                    }
                } catch (Throwable tt) {
                }
            }

        }
    }

    /**
     * calculate the proc date str
     * 
     * @param isBeforeDate
     *            if true, go back by the "tx_uid.howlongtokeep" days
     * @return the date as yyyyMMdd
     */
    private static String calculateDate(boolean isBeforeDate) {
        long date = System.currentTimeMillis();
        Logger.debug("current date = " + new Date(date));

        int howlongtokeep = 0;
        if (isBeforeDate) {
            // A non-numeric property throws NumberFormatException out of this method. loadTxUid
            // catches it and logs it, which leaves the cache unloaded.
            howlongtokeep = Integer.parseInt(CommonCache.getProperty("tx_uid.howlongtokeep", "1"));
            // The 24L forces long arithmetic, so large day counts do not overflow int. For
            // example, 2 days is 172800000 ms.
            date -= howlongtokeep * 24L * 60 * 60 * 1000; // days to milliseconds
        }
        Logger.debug(howlongtokeep + " days before = " + new Date(date));

        // The system default time zone decides the day boundary. A new formatter is made on each
        // call because SimpleDateFormat is not thread-safe.
        String date_str = new SimpleDateFormat("yyyyMMdd").format(new Date(date));
        Logger.debug("date_str = " + date_str);

        return date_str;
    }
}
