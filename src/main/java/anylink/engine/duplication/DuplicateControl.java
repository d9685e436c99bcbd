/*
 * Finds out whether a request repeats one already handled today and decides how the engine answers
 * it. getTx_uid pulls a transaction id from raw bytes at a fixed offset, from XPath lookups in an
 * XmlBeans tree, or from getter chains on a value object. checkDuplicate does not call getTx_uid;
 * it reads the id already stored on the transaction. It looks that id up in ALDUPCHK through
 * DupChkManager, splits the stored master log key into a MasterLog, and fetches the logged reply
 * from ALMSTLOG. Depending on the application's tx_uid type it replays that reply by throwing
 * AnyLinkException(406), rejects the request with 407, or lets it run again.
 */
package anylink.engine.duplication;

import anylink.common.base.AnyWrapper;
import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.DupChk;
import anylink.common.object.MasterLog;
import anylink.common.util.ConversionUtil;
import anylink.common.util.DbUtil;
import anylink.common.util.StringUtil;
import anylink.engine.Transaction;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.JavaStringHolder;

public class DuplicateControl{

    private Transaction transaction = null;

    // reply document object
    private Object replyDocument = null;

    // error reply document object
    private Object errorReplyDocument = null;

    // synchronizing object for xml handling functions
    private static Object cursorSyncObj = new Object();

    /**
     * SimpleDateFormat keeps mutable state, so isDuplicate formats under a lock on this shared
     * instance.
     */
    private static DateFormat fmt_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");

    public static final String QUERY_SELECT_DUPCHK = "SELECT " +
            "MSTLOG_KEY FROM ALDUPCHK WHERE " +
            "PROC_DATE=? AND INST_CODE=? AND " +
            "APPL_CODE=? AND TX_UID=?";

    public static final String QUERY_SELECT_MASTER_LOG = "SELECT " +
            "MSG_DATA, ERR_CODE FROM ALMSTLOG WHERE " +
            "PROC_DATE=? AND PROC_MTIME=? AND " +
            "INST_CODE=? AND APPL_CODE=? AND " +
            "KIND_CODE=? AND TX_CODE=? AND " +
            "LOG_POINT=4 AND " +
            "LOG_ID=?";

    public DuplicateControl(Transaction transaction) {
        this.transaction = transaction;
    }

    /*
     *  get tx_uid code from request document
     */
    public String getTx_uid(byte[] requestDocument, Object requestObj, boolean isXml) throws AnyLinkException {
        // Stays empty when both requestDocument and requestObj are null, so the caller gets ""
        // rather than null.
        String tx_uid = "";

        // offset & length for tx_uid code
        int offset = -1;
        int length = 0;

        // firstly, get offset & length value for tx_uid from transaction object
        if (requestDocument != null) {
            // The transaction-level setting wins, and a negative offset means unset, so it falls
            // back to the application's value; length falls back the same way when it is zero or
            // less.
            offset = transaction.getTx().getTx_uid_offset();
            if (offset < 0) {
                offset = transaction.getApplication().getTx_uid_offset();
            }
            length = transaction.getTx().getTx_uid_len();
            if (length <= 0) {
                length = transaction.getApplication().getTx_uid_len();
            }

            // With no usable offset or length, tx_uid is skipped and "" is returned instead of
            // throwing.
            if (offset < 0 || length <= 0) {
                Logger.fatal("it is set to default offset(0) or length(0) of tx_uid");
                return "";
            }

            // For example, offset 10 and length 20 need at least 30 bytes, so a 29-byte document
            // throws error 112.
            if (requestDocument.length < offset + length) {
                throw new AnyLinkException(112,
                        "document is too short!! you need to correct offset(" + offset + ") or length(" + length + "" +
                                ") of tx_uid");
            }

            // Convert types 3 and 4 treat the request as EBCDIC, so the slice is converted to
            // ASCII before it becomes a String; other types decode with the platform default
            // charset.
            if (transaction.getConvertType() == 3 || transaction.getConvertType() ==
                    4) {
                byte srcBytes[] = new byte[length];
                System.arraycopy(requestDocument, offset, srcBytes, 0, length);
                byte targetBytes[] = ConversionUtil.EBCDIC_TO_ASCII(srcBytes, 0);
                tx_uid = new String(targetBytes);
                Logger.debug("txUidCode(E->A)=" + tx_uid);
            } else {
                tx_uid = new String(requestDocument, offset, length);
                Logger.debug("txUidCode(A->A)=" + tx_uid);
            }

        } else if(requestObj != null){
            // find tx_uid name
            String txUidName = transaction.getTx().getTx_uid_name();
            // A blank name on the transaction falls back to the application's; blank on both means
            // "" is returned.
            if (txUidName == null || txUidName.trim().equals("")) {
                txUidName = transaction.getApplication().getTx_uid_name();
            }
            if (txUidName == null || txUidName.trim().equals("")) {
                return "";
            }

            Logger.debug("txUidName: [" + txUidName + "]");

            // is there separator for multiple tx_uid?
            String[] straTxUidNames = StringUtil.split(txUidName, ';');
            // value of tx_uid
            StringBuffer sbTxUid = new StringBuffer();

            if (isXml) {
                try {
                    // caution: cannot search kindName directly!!
                    // it must be searched from two layer

                    // firstly, get xml object of root to search other xml objects
                    XmlObject xmlObj = (XmlObject) ((AnyWrapper)requestObj).getWrappedObject();
                    XmlObject[] foundObjs;
                    int i = 0;

                    for (; i < straTxUidNames.length; i++) {
                        txUidName = straTxUidNames[i];

                        // find the path separator(/) after the root name
                        int idx = txUidName.indexOf('/', 1);
                        if (idx > 0) {
                            // prepend separator(/) for XmlBeans
                            String txUidXPath = "/" + txUidName.substring(idx);
                            synchronized (cursorSyncObj) {
                                foundObjs = xmlObj.selectPath(txUidXPath);
                            }
                            Logger.debug("txUidXPath = [" + txUidXPath + "]");
                            Logger.debug("founded xml objects size = " + foundObjs.length);

                            // Only the first match counts, and only if it is a JavaStringHolder;
                            // any other match type adds nothing and no separator, so later values
                            // shift left in the joined result.
                            if (foundObjs.length >= 1) {
                                // firstly, search String type variable with searched xml object
                                if (foundObjs[0] instanceof JavaStringHolder) {
                                    JavaStringHolder xmlStr = (JavaStringHolder) foundObjs[0];
                                    // always add separator; the leading one is removed afterwards
                                    sbTxUid.append(";");
                                    sbTxUid.append(xmlStr.getStringValue());

                                    Logger.debug("get tx_uid code [" + sbTxUid.toString() + "]...");
                                }

                            } else {
                                Logger.fatal("Cannot SELECT Xpath txUidName : [" + txUidName + "]");
                            }
                        } else {
                            Logger.fatal("Cannot FIND txUidName : [" + txUidName + "]");
                        }
                    }

                    // Dropping the first character removes the leading ';'. If nothing matched,
                    // the buffer is empty and the result is "".
                    tx_uid = sbTxUid.delete(0, 1).toString();

                    Logger.debug("got tx_uid=" + tx_uid + " from XML[" + requestObj + "]");

                } catch (Throwable t) {
                    // Any failure in the XML branch, including a cast failure on the wrapper,
                    // surfaces as error 125 with the name being processed.
                    throw new AnyLinkException(125,
                            "can't get tx_uid (tx_uid name=" + txUidName + ") from XML!!", t);
                }

            } else { // is Vo
                String getterName;
                int i = 0;
                Object obj = null;
                for (; i < straTxUidNames.length; i++) {
                    txUidName = straTxUidNames[i];

                    // Each dotted part names a getter. Example: "Header.TxId" calls getHeader()
                    // and then getTxId() on the result.
                    StringTokenizer tokenizer = new StringTokenizer(txUidName, ".");

                    obj = requestObj;
                    try {
                        while (tokenizer.hasMoreTokens()) {
                            getterName = tokenizer.nextToken();
                            // Only public no-argument getters are found. A null intermediate value
                            // throws, which becomes error 125.
                            Method method = obj.getClass().getMethod("get" + getterName, null);
                            obj = method.invoke(obj, null);
                        }

                        // always add separator; the leading one is removed afterwards
                        sbTxUid.append(";");
                        // A null final value is appended as the text "null", not skipped.
                        sbTxUid.append(String.valueOf(obj));

                        Logger.debug("get tx_uid=" + sbTxUid.toString() + " from VO[" + requestObj + "]");

                    } catch (Throwable t) {
                        throw new AnyLinkException(125,
                                "can't get tx_uid (tx_uid name=" + txUidName + ") from vo!!", t);
                    }
                }

                tx_uid = sbTxUid.delete(0, 1).toString();

                Logger.debug("got tx_uid=" + tx_uid + " from VO[" + requestObj + "]");
            }
        }

        // verify tx_uid
        if (tx_uid.length() > 128) {
            Logger.info("tx_uid length is too long!!");
            tx_uid = tx_uid.substring(0, 128);
        }

        return tx_uid;
    }

    /**
     * The lookup uses today's date, so only rows written with today's PROC_DATE match. On a hit,
     * the master log key is split by fixed widths into the fields of the logged row.
     */
    private synchronized MasterLog isDuplicate(String tx_uid, String inst_code, String appl_code, String kind_code,
                                               String tx_code) {
        String date;
        synchronized (fmt_yyyyMMdd) {
            date = fmt_yyyyMMdd.format(new Date());
        }
        // A database failure here propagates as an unchecked exception rather than reading as "not
        // a duplicate".
        DupChk dupChk = DupChkManager.getDupChk(date, tx_uid, inst_code, appl_code, kind_code, tx_code);
        if (dupChk != null) {
            MasterLog obj = new MasterLog();

            String mstlog_key = dupChk.getMstlog_key();
            Logger.debug("master log key = " + mstlog_key);

            // The key layout is 8+9+4+4+8+32 = 65 characters of fields; each is trimmed of
            // padding.
            int start = 0;
            int offset = 8;
            obj.setProc_date(mstlog_key.substring(start, offset).trim());       // 8

            start = offset;
            offset += 9;
            obj.setProc_mtime(mstlog_key.substring(start, offset).trim());      // 9

            start = offset;
            offset += 4;
            obj.setInst_code(mstlog_key.substring(start, offset).trim());       // 4

            start = offset;
            offset += 4;
            obj.setAppl_code(mstlog_key.substring(start, offset).trim());       // 4

            start = offset;
            offset += 8;
            obj.setKind_code(mstlog_key.substring(start, offset).trim());       // 8

            start = offset;
            offset += 32;
            obj.setTx_code(mstlog_key.substring(start, offset).trim());         // 32

            // Point 4 matches the LOG_POINT=4 filter in QUERY_SELECT_MASTER_LOG.
            obj.setLog_point(4);

            // One character after offset 65 is skipped, so log_id starts at index 66; a key
            // shorter than 66 characters makes substring throw.
            obj.setLog_id(mstlog_key.substring(offset + 1).trim());

            return obj;

        } else {
            return null;
        }
    }

    /**
     * Routing codes come from the transaction's header, and the id comes from the transaction, so
     * both must already be set.
     */
    public void checkDuplicate() throws AnyLinkException {
        // check duplicate
        MasterLog dupLog = isDuplicate(transaction.getTx_uid(),
                transaction.getAlHeader().getInst_code(),
                transaction.getAlHeader().getAppl_code(),
                transaction.getAlHeader().getKind_code(),
                transaction.getAlHeader().getTx_code());
        Logger.debug("duplicate check MasterLog = [" + dupLog + "]");

        if (dupLog != null) {
            // get tx_uid duplication control type from application object
            int txUidType = transaction.getApplication().getTx_uid_type();
            Logger.debug("txUidType = " + txUidType);

            if (txUidType == 1) { // check using master log
                // is db log on or off?
                Logger.debug("tx db flag: " + transaction.getTx().getDb_log_flag());
                Logger.debug("group db flag: " + transaction.getGroup().getDb_log_flag());
                // A nonzero tx flag overrides the group flag. Example: tx flag 0 and group 0x20
                // gives 0x20 & 0x21 = 0x20, so logging counts as on; tx flag 0x02 gives 0x02 &
                // 0x21 = 0, so it counts as off and the group is ignored.
                if ((transaction.getTx().getDb_log_flag() != 0 ?
                        (transaction.getTx().getDb_log_flag() & 0x21) : (transaction.getGroup().getDb_log_flag() &
                        0x21)) == 0
                        ) {
                    Logger.debug("there is no master log for this transaction because db logging is off");
                    // No exception is thrown here, so the request is processed again.
                    replyDocument = null;
                } else {
                    Object loggedResponse = getLoggedResponse(dupLog);
                    // Without a master log record the cached response is null, yet 406 is still
                    // thrown, so the request is not processed again.
                    if (loggedResponse == null) { // no logged record for this transaction
                        Logger.debug("logged response = " + loggedResponse);
                        // set to transaction
                        transaction.setCachedResponseObject(loggedResponse);
                        // throw Exception
                        throw new AnyLinkException(406);
                    } else { // there is logged response
                        // Compared with equals, so a logged byte[] reply never matches this marker
                        // string.
                        if ("PREVIOUS_PROCESS_ERROR".equals(loggedResponse)) {
                            // process this document again!
                            Logger.debug("logged response has error code, so process this document again...");
                        } else {
                            Logger.debug("logged response = " + loggedResponse);
                            // set logged response document to transaction
                            transaction.setCachedResponseObject(loggedResponse);
                            // throw Exception
                            throw new AnyLinkException(406);
                        }
                    }
                }

            } else if (txUidType == 2) { // duplicate document is an error
                throw new AnyLinkException(407);
            }
        }
    }

    // returns the logged response, "PREVIOUS_PROCESS_ERROR" if it failed, or null if no record exists
    private Object getLoggedResponse(MasterLog dupLog) throws AnyLinkException {
        // Returns the raw msg_data bytes when err_code is 0, the marker string for any nonzero
        // code, and null when no row is found.
        MasterLog obj = getMasterLog(dupLog);
        if (obj == null) { // there is no record for this transaction in this table!!
            Logger.debug("there is no record for this transaction in this master log table!!");
            return null;
        } else {
            if (obj.getErr_code() == 0) {
                return obj.getMsg_data(); // get response document from master log
            } else {
                return "PREVIOUS_PROCESS_ERROR";
            }
        }
    }

    /**
     * Every field of dupLog is bound as a string, including proc_mtime and log_id. Exceptions are
     * printed and not rethrown, so a database error returns null, which checkDuplicate handles
     * like a missing record.
     */
    public MasterLog getMasterLog(MasterLog dupLog) throws AnyLinkException {
        MasterLog obj = null;

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet resultSet = null;
        try {
            conn = DbUtil.getConnection();
            pstmt = conn.prepareStatement(QUERY_SELECT_MASTER_LOG);
            pstmt.setString(1, dupLog.getProc_date());
            pstmt.setString(2, dupLog.getProc_mtime());
            pstmt.setString(3, dupLog.getInst_code());
            pstmt.setString(4, dupLog.getAppl_code());
            pstmt.setString(5, dupLog.getKind_code());
            pstmt.setString(6, dupLog.getTx_code());
            pstmt.setString(7, dupLog.getLog_id());

            resultSet = pstmt.executeQuery();

            // Only the first matching row is read.
            if (resultSet.next()) {
                obj = new MasterLog();
                byte[] msgBytes = resultSet.getBytes("msg_data");
                Logger.debug("result msg_data size = " + msgBytes.length);
                obj.setMsg_data(msgBytes);
                obj.setErr_code(resultSet.getInt("err_code"));
            }

        } catch (Exception e) {
            e.printStackTrace();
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
            Logger.debug("MasterLog db get : null");
        } else {
            Logger.debug("MasterLog db get : " + " err_code=" + obj.getErr_code() + ", msg_data=[" + obj.getMsg_data()
                    + "]");
        }

        return obj;
    }

    /**
     * Within this class, replyDocument is only reset to null by checkDuplicate when database
     * logging is off.
     */
    public Object getReplyDocument() {
        return replyDocument;
    }

    public void setReplyDocument(Object replyDocument) {
        this.replyDocument = replyDocument;
    }

    public Object getErrorReplyDocument() {
        return errorReplyDocument;
    }

    public void setErrorReplyDocument(Object errorReplyDocument) {
        this.errorReplyDocument = errorReplyDocument;
    }
}
