/*
 * Queues one background task per logged transaction and, on a pooled thread, writes that
 * transaction's message image for its current log point to an image logger, to the ALMSTLOG table
 * and to an optional custom table. The static log entry decides from the Tx and group flag words
 * whether file or DB logging applies at this point, records those choices on the Transaction,
 * snapshots the log point, Tmax flag and error code into a new instance, and hands it to the
 * shared pool. When the task runs, prepare fills the MasterLog, then the file write, the master
 * insert and the custom insert follow in that order, each under its own checks. A failure in the
 * DB part falls back to the file image when file logging was off. A point-4 master insert can also
 * register the transaction with DupChkManager.
 */
package anylink.engine.logging;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import anylink.common.base.AnyDocument;
import anylink.common.base.AnyObject;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.CommonCache;
import anylink.common.object.CustomLogField;
import anylink.common.object.CustomLogTable;
import anylink.common.object.Group;
import anylink.common.object.MasterLog;
import anylink.common.object.Property;
import anylink.common.object.Tx;
import anylink.common.util.DbUtil;
import anylink.engine.AnyLink;
import anylink.engine.Transaction;
import anylink.engine.duplication.DupChkManager;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.naming.NamingException;

import oracle.sql.BLOB;

import org.apache.log4j.Logger;

/**
 * This class knows how to log.
 * Simple users of this class may want to call log.
 * This method registers the given Transaction instance to a thread pool
 * and then each MessageLogger instance writes Transaction content to 
 * File and/or DB.
 */
public class MessageLogger implements Runnable {

    /**
     * One bit per log point 1 to 4; log builds the same masks as 2 << logPoint (point 1 gives 4,
     * point 4 gives 32), and chkLogging tests them against the configured flag words.
     */
    public final static int LOG_FLAG_REQ_IN  = 0x0004;
    public final static int LOG_FLAG_REQ_OUT = 0x0008;
    public final static int LOG_FLAG_RES_IN  = 0x0010;
    public final static int LOG_FLAG_RES_OUT = 0x0020;
    
    public final static int DEFAULT_QUEUE_SIZE = 10;
    public final static int DEFAULT_MIN_POOL_SIZE = 10;
    public final static int DEFAULT_MAX_POOL_SIZE = 100;
    /**
     * Keep-alive in milliseconds for idle pool threads; 600000 is ten minutes.
     */
    public final static long DEFAULT_KEEP_ALIVE_TIME = 600000;
    
    /**
     * Chunk size saveBytesIntoBlob uses when copying bytes into a LOB stream.
     */
    private static final int BUF_SIZE = 1024;
    
    /**
     * SimpleDateFormat is not thread safe and these instances are shared by every pooled task, so
     * each use below locks on the formatter itself.
     */
    protected final static DateFormat fmt_yyyyMMddHHmmssSSS = 
        new SimpleDateFormat("yyyyMMddHHmmssSSS");
    
    protected final static DateFormat fmt_HH =
        new SimpleDateFormat("HH");
	
	/**
	 * Sixteen placeholders whose order must match the bind indexes 1 to 16 in writeMasterLog2Db;
	 * MSG_DATA at index 9 is bound differently per database vendor.
	 */
	public static final String QUERY_INSERT_MASTER_LOG =
	    "INSERT INTO ALMSTLOG "
	    +"(PROC_DATE, PROC_MTIME, LOG_ID, LOG_POINT,"
	    +"INST_CODE, APPL_CODE, KIND_CODE, TX_CODE, MSG_DATA, HEADER_SIZE, "
	    +"TX_UID, ERR_CODE, TX_TIME, RES_FLAG, PROC_HOUR, XID) "
	    +"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * One executor for every logger in the JVM; submitted tasks wait in an unbounded LinkedQueue,
	 * so log never waits for queue space, and at most 100 threads run them.
	 */
	protected static PooledExecutor _pool = 
     new PooledExecutor(new LinkedQueue(), DEFAULT_MAX_POOL_SIZE);
    
    /**
     * Read once at class load; any failure to read the server config leaves it at 1. run skips
     * every DB write when it is 3.
     */
    protected static int DBType;     
    
    static {
        _pool.setMinimumPoolSize(DEFAULT_MIN_POOL_SIZE);
        _pool.setKeepAliveTime(DEFAULT_KEEP_ALIVE_TIME);
        try {
			DBType = AnyLink.anyLinkServerConfig.getDb_type();
        } catch (Throwable t) {
			DBType = 1;
        }
    }
    
    /**
     * Time captured in log when the task was queued; prepare derives PROC_DATE, PROC_MTIME and
     * PROC_HOUR from it rather than from when the task runs.
     */
    protected long _currentTimeMillis;
    
    /**
     * The same object the caller keeps using; prepare reads its documents, byte images and headers
     * later on the pool thread, which is why values that change meanwhile are copied in the
     * constructor.
     */
    protected Transaction _tx;
    
    protected Logger _imageLogger;
    
    /**
     * Snapshot of tx.getLogPoint(); 1 to 4 match LOG_FLAG_REQ_IN, REQ_OUT, RES_IN and RES_OUT in
     * chkLogging, and points 1, 3 and 4 get their own handling in prepare.
     */
    protected int _logPoint;

    // the Tmax header's flag as it was when the log was queued: the reply rewrites it meanwhile
    protected int _tmaxFlag;
    
    /**
     * Whole DB and file flag words chosen in log (the Tx value when nonzero, else the group's);
     * they are set through the setters after construction and before the task is queued, and run
     * tests them with chkLogging.
     */
    protected int chkDbLogPoint;
    protected int chkFileLogPoint;
    
    /**
     * One instance per task, filled by setErrorCode in the constructor and by prepare, then read
     * by every writer, so it needs no locking.
     */
    protected MasterLog _masterLog = new MasterLog();
    
    /**
     * Passed through from log; together with log point 1 it moves the work from the master log to
     * the custom log, see checkMasterLog and run.
     */
    protected boolean customLogging;
	
    protected MessageLogger() {}
    
    /**
     * Runs on the caller's thread, so it captures the log point, Tmax flag and reason code now; tx
     * must be non-null.
     */
    protected MessageLogger(long currentTimeMillis, 
    	Transaction tx, Logger imageFileLogger, boolean customLogging) {
        _currentTimeMillis = currentTimeMillis;
        _tx = tx;
        _imageLogger = imageFileLogger;
        _logPoint = tx.getLogPoint();
        if (tx.getTmaxHeader() != null) _tmaxFlag = tx.getTmaxHeader().getFlag();
        // the error code as it was when the log was queued: a later error replaces the reason code
        if (tx.getReasonCode() != null) setErrorCode();
        this.customLogging = customLogging;

        anylink.common.base.Logger.debug(
			new StringBuffer()
				.append("Checking log_point just before pooling, log_point=[")
				.append(_logPoint)
				.append("], customLogging - ")
				.append(customLogging)
				.toString());
    }
    
    /**
     * <p>This method knows whether to write log, depending on the
     * current log point and the given flags.</p>
     *
     * @param logPoints logging points in int format
     * @return boolean output logging or not
     */
    private boolean chkLogging(int logPoints) {
        // Points 1 to 4 each test only their own bit, e.g. flags 0x0C at point 2 give 0x0C & 0x08
        // = 0x08, so true, while at point 3 they give 0 and false; any other point always passes.
        switch (_logPoint) {
            case 1 :
                if ((logPoints&LOG_FLAG_REQ_IN)!=0) return true;
                break;
            case 2 :
                if ((logPoints&LOG_FLAG_REQ_OUT)!=0) return true;
                break;
            case 3 :
                if ((logPoints&LOG_FLAG_RES_IN)!=0) return true;
                break;
            case 4 :
                if ((logPoints&LOG_FLAG_RES_OUT)!=0) return true;
                break;
            default :
                return true;
        }
        return false;
    }

    /**
     * run also uses this result to skip the file image, so at point 1 with customLogging set only
     * the custom table can be written.
     */
    private boolean checkMasterLog(int _logPoint, boolean customLogging) {
        boolean doMesterLog = true;
        if (_logPoint == 1 && customLogging) {
            // log point 1 with custom logging writes no master log
            doMesterLog = false;
        }
        return doMesterLog;
    }
	
	/**
	 * The fundamental work of writing master log
	 * is done here.
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
            // prepare runs before every check so both writers and the file fallback see a filled
            // MasterLog; a null AnyLink header throws out of run and nothing is logged.
            prepare();
            boolean doMesterLog = checkMasterLog(_logPoint, customLogging);
            // The file image needs file logging from log, a wanted master log and this point's bit
            // in the file flag word.
            if (_tx.isFileLogging() && doMesterLog 
                && chkLogging(getChkFileLogPoint())) {
                anylink.common.base.Logger.debug(
                    new StringBuffer()
                        .append(">>>>>>>>> file logging...[")
                        .append(_logPoint)
                        .append("]")
                        .toString());
                writeMasterLog2File();
                anylink.common.base.Logger.debug(
                    new StringBuffer()
                        .append(">>>>>>>>> file logged!![")
                        .append(_logPoint)
                        .append("]")
                        .toString());
            }
            // DBType 3 suppresses both the master and the custom insert; this test uses the DB
            // flag word, not the file one.
            if (_tx.isDbLogging() 
                && chkLogging(getChkDbLogPoint())
				&& DBType != 3) {
                try {
                    anylink.common.base.Logger.debug(
                        new StringBuffer()
                            .append(">>>>>>>>> db logging...[")
                            .append(_logPoint)
                            .append("], customLogging - ")
                            .append(customLogging)
                            .append(", log_id - ")
                            .append(_masterLog.getLog_id())
                            .toString());
                    if (doMesterLog) {
                        writeMasterLog2Db();
                        anylink.common.base.Logger.debug(
                            new StringBuffer()
                                .append(">>>>>>>>> db logged!![")
                                .append(_logPoint)
                                .append("]")
                                .toString());
                    }
                    // Custom rows are written at points 2 to 4 whenever custom logging is on, and
                    // at point 1 only when customLogging is set, which is exactly when
                    // checkMasterLog dropped the master row.
                    if (_tx.isCustomLogging()
                        && (_logPoint != 1
                            || customLogging)) {
                        anylink.common.base.Logger.debug(
                            new StringBuffer()
                                .append("========= custom db logging...[")
                                .append(_logPoint)
                                .append("]")
                                .toString());
                        // null means there is no document or header for this point, and the insert
                        // is skipped.
                        String query = createCustomLogSQL();
                        if (query != null) {
                            writeCustomLog2Db(query);
                            anylink.common.base.Logger.debug(
                                new StringBuffer()
                                    .append("========= custom db logged!![")
                                    .append(_logPoint)
                                    .append("]")
                                    .toString());
                        }
                    }
                } catch (Exception e) {
                    // Catches SQL, naming, reflection and cast failures from either insert; if
                    // file logging was off for this transaction the image is written to the file
                    // logger instead.
                    anylink.common.base.Logger.debug(e);
                    if (!_tx.isFileLogging()) {
                        writeMasterLog2File();
                    }
                }
            }
		} finally {
			/* We don't have db connection resource to release */
		}
		
	}

	/**
	 * Copies routing fields from the AnyLink header, then fills XID, timestamps, elapsed time,
	 * response flag, message bytes, header size and data type; the error code was already set in
	 * the constructor.
	 */
	private void prepare() {
        AnyLinkHeader alHeader = _tx.getAlHeader();
        _masterLog.setLog_id(alHeader.getLog_id());
        _masterLog.setInst_code(alHeader.getInst_code());
        _masterLog.setKind_code(alHeader.getKind_code());
        _masterLog.setAppl_code(alHeader.getAppl_code());
        _masterLog.setTx_code(alHeader.getTx_code());

        _masterLog.setTx_uid(_tx.getTx_uid());

        // get XID from the Tmax header and set it to the master log
        if((_tx.getTmaxHeader()!=null) && 
            ((0x02000000 & _tmaxFlag) == 0x02000000)){
            // Taken only when bit 0x02000000 of the flag captured at queuing is set; getXid() must
            // hold at least 8 bytes, and those 8 become a 16-character hex string.
            byte[] globalTransactionId = new byte[8];
            System.arraycopy(
                    _tx.getTmaxHeader().getXid(),
                    0,
                    globalTransactionId,
                    0,
                    8);
            String txId = textizeXid(globalTransactionId);
            anylink.common.base.Logger.debug(
				new StringBuffer()
					.append("Xid: ")
					.append(txId)
					.append("(")
					.append(txId.length())
					.append(")")
					.toString());
            _masterLog.setXid(txId);
        }
        
        _masterLog.setLog_point(_logPoint);
        
        // textize
        AnyDocument anyDocument = _tx.getLogPointDocument(_logPoint);
		byte[] marshaledBytes = _tx.getMarshaledBytes();
		byte[] reqInMarshaledBytes = _tx.getReqInMarshaledBytes();
        anylink.common.base.Logger.debug(
			new StringBuffer()
				.append("marshaledBytes, reqInMarshaledBytes - ")
				.append(marshaledBytes)
				.append(", ")
				.append(reqInMarshaledBytes)
				.toString());
        // A missing document only matters when no pre-marshaled image exists for point 4 or point
        // 1; then prepare returns early, leaving date, time, message data and header size unset,
        // and run still goes on to write what was filled.
        if ((_logPoint == 4 && marshaledBytes == null) || (_logPoint == 1 && reqInMarshaledBytes == null)) {
            if (anyDocument == null) {
                anylink.common.base.Logger.error(
                    new StringBuffer()
                        .append("Failed to populate MasterLog because of null AnyDocument, log_point=[")
                        .append(_logPoint)
                        .append("].")
                        .toString());
                return;
            }
            if (anyDocument.getHeader() != null) {
                anylink.common.base.Logger.debug(
                    new StringBuffer()
                        .append("anyDocument.getHeader()._getStatus() = ")
                        .append(anyDocument.getHeader()._getStatus())
                        .toString());
            }
        }

        Date date = new Date(_currentTimeMillis);
        String yyyyMMddHHmmssSSS;
        synchronized (fmt_yyyyMMddHHmmssSSS) {
            yyyyMMddHHmmssSSS = fmt_yyyyMMddHHmmssSSS.format(date);
        }
        // PROC_DATE is set like 20020708
        _masterLog.setProc_date(yyyyMMddHHmmssSSS.substring(0,8));
        // PROC_MTIME is set like 174522691
        _masterLog.setProc_mtime(yyyyMMddHHmmssSSS.substring(8));
        // PROC_HOUR is set like 17
        synchronized (fmt_HH) {
            _masterLog.setProc_hour(fmt_HH.format(date));
        }
        // Measured on the pool thread, so it includes the time the task waited in the queue; the
        // int cast holds up to about 24.8 days of milliseconds.
        _masterLog.setTx_time((int)(System.currentTimeMillis()-_tx.getStartTime()));

        // getTx() must be non-null here, as log already relied on it.
        _masterLog.setRes_flag(_tx.getTx().getRes_flag());
        
        ////// ERR_CODE ////// (taken when the log was queued)
		
        byte[] text;
        try {
			// The two stream checks are called here only for the debug line; the branch below
			// evaluates them again.
			if (anylink.common.base.Logger.isDebugEnabled()) {
				anylink.common.base.Logger.debug(
					new StringBuffer()
						.append("data textize (")
						.append("logPoint - ")
						.append(_logPoint)
						.append(", isStreamDocument - ")
						.append(isStreamDocument(anyDocument))
						.append(", isStreamXMLDocument - ")
						.append(isStreamXMLDocument(anyDocument))
						.append(", getMarshaledBytes - ")
						.append(marshaledBytes)
						.append(", getReqInMarshaledBytes - ")
						.append(reqInMarshaledBytes)
						.append(")")
						.toString());
			}
			// body or header contains binary data; the request-in image may run before the document exists.
			if (anyDocument != null && (anyDocument.getHeader() != null &&
				anyDocument.getHeader()._getDataType() == 4
				|| anyDocument.getBody()._getDataType() == 4)) {
				// Data type 4 wins over every later branch, even a pre-marshaled image; with a
				// null header the body's type is tested, and a null body then throws into the
				// catch below.
				text = anyDocument.textize();
			}
			// 1) stream header and stream body
			else if (_logPoint == 1 && isStreamDocument(anyDocument)) {
				// Points 1 and 3 with stream header and body log the raw header and body bytes
				// kept on the transaction rather than a re-rendered document; merge joins them
				// header first.
				text = merge(
					_tx.getRequestHeader(),
					_tx.getRequestBody());
			}
			else if (_logPoint == 3 && isStreamDocument(anyDocument)) {
				text = merge(
					_tx.getResponseHeader(),
					_tx.getResponseBody());
			}
			// 2) stream header and XML body
			else if (_logPoint == 1 && isStreamXMLDocument(anyDocument)) {
				// Here only the header is raw; the XML body is marshaled from the document.
				text = merge(
					_tx.getRequestHeader(),
					anyDocument.getBody().marshal());
			}
			else if (_logPoint == 3 && isStreamXMLDocument(anyDocument)) {
				text = merge(
					_tx.getResponseHeader(),
					anyDocument.getBody().marshal());
			}
			else if (_logPoint == 4 && marshaledBytes != null) {
				// Points 4 and 1 use images captured earlier on the transaction; other points, and
				// these when no image exists, fall through to textize.
				text = marshaledBytes;
			}
			else if (_logPoint == 1 && reqInMarshaledBytes != null) {
				text = reqInMarshaledBytes;
			}
			else {
				// A null anyDocument throws here, and the catch below stores an empty message.
				text = anyDocument.textize();
			}
	        // A null result becomes an empty array, so on this path the insert and the BLOB write
	        // get a non-null array.
	        if (text == null) { text = new byte[0]; }
        } catch (Exception e) {
            anylink.common.base.Logger.error(
				new StringBuffer()
					.append("Failed to textize. See MasterLog instance following:\n")
					.append(_masterLog)
					.toString(),
				e);
            // Any textize or merge failure, including a null raw header or body, logs the partly
            // filled MasterLog and keeps an empty message.
            text = new byte[0];
        }
        _masterLog.setMsg_data(text);
        
        ////// HEADER_SIZE //////
        _masterLog.setHeader_size(getHeaderSize(anyDocument));

		// set datatype
		if (anyDocument != null
			&& anyDocument.getBody() != null
			&& anyDocument.getHeader() != null) {
			// Set only when both header and body exist, so the ternary always picks the body's
			// data type; otherwise the MasterLog keeps its default.
			_masterLog.setDataType(
				anyDocument.getBody() != null
					? anyDocument.getBody()._getDataType()
					: anyDocument.getHeader()._getDataType());
		}

        if (anylink.common.base.Logger.isDebugEnabled()) {
            anylink.common.base.Logger.debug(
                new StringBuffer()
                    .append(">>>>>>>>> logPoint/_useDbLogging/_useFileLogging/_useCustomLogging = ")
                    .append(_logPoint)
                    .append("/")
                    .append(_tx.isDbLogging())
                    .append("/")
                    .append(_tx.isFileLogging())
                    .append("/")
                    .append(_tx.isCustomLogging())
                    .toString());
        }

	}

    /**
     * Only a stream header (data type 1) has a size, its marshaled length; any other header or
     * none gives 0. A null document or a marshal failure lands in the catch, where points 1 and 4
     * use the application's configured request header size and other points use 0.
     */
    protected int getHeaderSize(AnyDocument anyDocument) {
        int headerSize=0;
        try {
            if (anyDocument.getHeader() != null
                && anyDocument.getHeader()._getDataType()
                    == 1) {
                headerSize = anyDocument.getHeader().marshal().length;
            }
        } catch (Throwable t) {
            anylink.common.base.Logger.error(
                new StringBuffer()
                    .append("Failed to marshal header AnyObject: ")
                    .append(t.getMessage())
                    .toString());
            if (_logPoint == 1
                || _logPoint == 4) {
                headerSize = _tx.getApplication().getReq_header_size();
            } else {
                headerSize = 0;
            }
        }
        return headerSize;
    }
	
	/**
	 * A missing header counts as stream, and the body stays stream when reading its type throws,
	 * e.g. for a null body; so a document with neither header nor body counts as stream.
	 */
	private boolean isStreamDocument(AnyDocument anyDocument) {
		if (anyDocument == null) return false;
		
		boolean isHeaderStream = true, 
			isBodyStream = true;
		if (anyDocument.getHeader() != null) {
			isHeaderStream = anyDocument.getHeader()._getDataType() 
				== 1;
		}
		try {
			isBodyStream = anyDocument.getBody()._getDataType()
				== 1;
		} catch (Exception e) {
			if (anylink.common.base.Logger.isDebugEnabled()) {
				anylink.common.base.Logger.debug(
					new StringBuffer()
						.append("failed to get body dataType - ")
						.append(e.getMessage())
						.toString());
			}
		}
		
		return isHeaderStream && isBodyStream;
	}
	
	/**
	 * Unlike isStreamDocument the defaults are false: the header must exist with type 1 and the
	 * body must report type 3, and an unreadable body type gives false.
	 */
	private boolean isStreamXMLDocument(AnyDocument anyDocument) {
		if (anyDocument == null) return false;
		
		boolean isHeaderStream = false, 
			isBodyStreamXML = false;
		if (anyDocument.getHeader() != null) {
			isHeaderStream = anyDocument.getHeader()._getDataType() 
				== 1;
		}
		try {
			isBodyStreamXML = anyDocument.getBody()._getDataType()
				== 3;
		} catch (Exception e) {
			if (anylink.common.base.Logger.isDebugEnabled()) {
				anylink.common.base.Logger.debug(
					new StringBuffer()
						.append("failed to get body dataType - ")
						.append(e.getMessage())
						.toString());
			}
		}
		
		return isHeaderStream && isBodyStreamXML;
	}
	
	/**
	 * Concatenates header then body, e.g. 3 header bytes and 5 body bytes give an 8-byte array
	 * with the body starting at index 3; a null argument throws NullPointerException.
	 */
	private byte[] merge(byte[] headerStream, byte[] bodyStream) {
		byte[] returnStream = 
			new byte[headerStream.length+bodyStream.length];
		System.arraycopy(
			headerStream, 
			0, 
			returnStream, 
			0, 
			headerStream.length);
		System.arraycopy(
			bodyStream, 
			0,
			returnStream, 
			headerStream.length, 
			bodyStream.length);
		return returnStream;
	}

    /**
     * Prefers a positive error cause, else parses the internal error code as a decimal int; e.g.
     * cause 0 with code "0123" stores 123. A non-numeric or null code, or any other failure,
     * stores 405.
     */
    protected void setErrorCode() {
        try {
            String internalErrorCode =
                _tx.getReasonCode().getInt_err_code();
            int err_cause = _tx.getReasonCode().getErrorCause();
            anylink.common.base.Logger.debug(
                new StringBuffer()
                    .append("internalErrorCode/err_cause = ")
                    .append(internalErrorCode)
                    .append("/")
                    .append(err_cause) 
                    .toString());
            _masterLog.setErr_code(
                err_cause > 0 
                ? err_cause 
                : Integer.parseInt(internalErrorCode));
        } catch (Throwable t) {
            anylink.common.base.Logger.error(t);
            _masterLog.setErr_code(405);
        }
    }
	
	/**
	 * Autocommit is turned off so the Oracle BLOB path can insert an empty LOB, lock the row and
	 * stream the bytes before one commit; the finally restores autocommit and closes everything,
	 * ignoring errors there.
	 */
	protected void writeMasterLog2Db()
		throws SQLException, NamingException, AnyLinkException {
		Connection conn = null;
		PreparedStatement pstmt = null;
        Statement stmt = null;
		try {
			conn = DbUtil.getConnection();
			conn.setAutoCommit(false);
            
			pstmt = conn.prepareStatement(QUERY_INSERT_MASTER_LOG);
			pstmt.setString(1, _masterLog.getProc_date());
			pstmt.setString(2, _masterLog.getProc_mtime());
			pstmt.setString(3, _masterLog.getLog_id());
			pstmt.setInt(4, _masterLog.getLog_point());
			pstmt.setString(5, _masterLog.getInst_code());
			pstmt.setString(6, _masterLog.getAppl_code());
			pstmt.setString(7, _masterLog.getKind_code());
			pstmt.setString(8, _masterLog.getTx_code());
			// MSG_DATA binding depends on DbUtil's vendor name: Sybase and non-BLOB Oracle use a
			// stream of the known length, Oracle with LOG_USE_ORACLE_BLOB inserts an empty LOB to
			// be filled after the insert, and every other vendor uses setBytes.
			if ("sybase".equals(DbUtil.getDbVendorName())) {
				pstmt.setBinaryStream(
					9,
					new ByteArrayInputStream(_masterLog.getMsg_data()),
					_masterLog.getMsg_data().length);
			} else if ("oracle".equals(DbUtil.getDbVendorName())) {
				if (Property.getLOG_USE_ORACLE_BLOB()) {
                    BLOB blobXml = BLOB.empty_lob();
                    pstmt.setBlob(9,blobXml);
				} else {
					pstmt.setBinaryStream(
						9,
						new ByteArrayInputStream(_masterLog.getMsg_data()),
						_masterLog.getMsg_data().length);
				}
			} else {
				pstmt.setBytes(9, _masterLog.getMsg_data());
			}
			pstmt.setInt(10, _masterLog.getHeader_size());
			pstmt.setString(11, _masterLog.getTx_uid());
			pstmt.setInt(12, _masterLog.getErr_code());
			pstmt.setInt(13, _masterLog.getTx_time());
			pstmt.setInt(14, _masterLog.getRes_flag());
			pstmt.setString(15, _masterLog.getProc_hour());
			pstmt.setString(16, _masterLog.getXid());
			pstmt.executeUpdate();

            // The row is found again by its key columns and locked with FOR UPDATE, which Oracle
            // requires before a LOB locator can be written; the locator from column 1 receives the
            // bytes.
            if ("oracle".equals(DbUtil.getDbVendorName())
                && Property.getLOG_USE_ORACLE_BLOB()) {
                stmt = conn.createStatement();
                ResultSet lobDetails =
                    stmt.executeQuery(
                        getLOBDetailsQueryString(
				_masterLog.getProc_date(),
				_masterLog.getProc_mtime(),
				_masterLog.getLog_id(),
				_masterLog.getLog_point(),
				_masterLog.getInst_code(),
				_masterLog.getAppl_code(),
				_masterLog.getKind_code(),
				_masterLog.getTx_code()));
                // With no matching row nothing is written into the LOB and the insert still
                // commits with it empty; with several, only the first returned is written.
                if (lobDetails.next()) {
                    if (_masterLog.getMsg_data() != null) {
                        try {
                            saveBytesIntoBlob(
								lobDetails.getBlob(1),
								_masterLog.getMsg_data());
                        } catch (Exception e) {
                            anylink.common.base.Logger.error(e);
                            // A failed LOB write rolls back the insert and surfaces as an
                            // SQLException, which run turns into the file fallback.
                            conn.rollback();
                            throw new SQLException(e.toString());
                        }
                    }
                }
            }

            conn.commit();
		} finally {
            if (stmt != null) {
                try { stmt.close(); } catch (Exception e) {}
            }
            if (pstmt != null) {
                try { pstmt.close(); } catch (Exception e) {}
            }
			if (conn != null) {
                // Close-time errors are swallowed so they cannot replace an exception raised
                // earlier in the try.
                try { conn.setAutoCommit(true); } catch (Exception e) {}
                try { conn.close(); } catch (Exception e) {}
			}
		}

        // register the logged transaction for duplicate checking
        if(_masterLog.getLog_point() == 4
           && CommonCache.getGroup(_masterLog.getInst_code(),
                _masterLog.getAppl_code()).getDup_chk_flag() > 0
           && _masterLog.getTx_uid()!=null){
            // Reached only after the finally completes without an exception, since any exception
            // above skips it. The key is fixed width: 8, 9, 4, 4, 8 and 32 padded characters, the
            // point digit 4, then 28 for the log id, 94 in all when no field is longer; padString
            // never truncates, so a longer field shifts the rest.
            String mstlog_key =
                new StringBuffer()
                 .append(padString(_masterLog.getProc_date(),8))
                 .append(padString(_masterLog.getProc_mtime(),9))
                 .append(padString(_masterLog.getInst_code(),4))
                 .append(padString(_masterLog.getAppl_code(),4))
                 .append(padString(_masterLog.getKind_code(),8))
                 .append(padString(_masterLog.getTx_code(),32))
                 .append(_masterLog.getLog_point())
                 .append(padString(_masterLog.getLog_id(),28))
                 .toString();
            anylink.common.base.Logger.debug(
                new StringBuffer()
                    .append("mstlog_key: ")
                    .append(mstlog_key)
                    .toString());

            DupChkManager.addDupChk(
                    _masterLog.getProc_date(),
                    _masterLog.getInst_code(),
                    _masterLog.getAppl_code(),
                    _masterLog.getKind_code(),
                    _masterLog.getTx_code(),
                    _masterLog.getTx_uid(),
                    mstlog_key);
        }		
		
	}
    
    /**
     * Right-pads with spaces to len, e.g. ("AB", 4) gives "AB  "; strings already that long come
     * back unchanged and a null str throws.
     */
    private String padString(String str, int len) {
        if(str.length() >= len) return str;
        int cnt = len - str.length();
        for(int i =0; i<cnt;i++) {
            str = new StringBuffer().append(str).append(" ").toString();
        }
        return str;
    }

	/**
	 * Runs the statement text from createCustomLogSQL as-is on a separate connection from the
	 * master insert, so the two rows are committed independently.
	 */
	protected void writeCustomLog2Db(String query)
		throws SQLException, NamingException, AnyLinkException {
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = DbUtil.getConnection();
			stmt = conn.createStatement();
			stmt.executeUpdate(query);
			// The connection keeps its default autocommit here; commit() would throw on one with
			// autocommit on.
			if (!conn.getAutoCommit()) conn.commit();
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException ex) {
				// Close failures are printed, not thrown, so an exception from executeUpdate still
				// reaches run.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Builds INSERT INTO table (LOG_ID, LOG_POINT, AL fields) VALUES with literal values; the
	 * table and field list come from the institution, application and the value
	 * CustomLogField.bisectLogPointIntoExtType gives for this point. Reflection failures propagate
	 * to run.
	 */
	protected String createCustomLogSQL()
		throws
			AnyLinkException,
			SecurityException,
			NoSuchMethodException,
			IllegalArgumentException,
			IllegalAccessException,
			InvocationTargetException {
		String tableName =
			CustomLogTable.findTableName(
				_masterLog.getInst_code(),
				_masterLog.getAppl_code(),
				CustomLogField.bisectLogPointIntoExtType(_logPoint));
		StringBuffer inputFields = new StringBuffer();
		StringBuffer inputValues = new StringBuffer();
  
		//get Header Class
		AnyDocument logPointDocument = 
			_tx.getLogPointDocument(_logPoint);
		if (logPointDocument == null) {
			anylink.common.base.Logger.warn(
				new StringBuffer()
					.append("LogPointDocument is null, so createCustomLogSQL skipped (logPoint - ")
					.append(_logPoint)
					.append(")")
					.toString());
            return null;
		}
		AnyObject header = logPointDocument.getHeader(); 
		if (header == null) {
			return null;
		}
		Class implClass = header.getClass();
		
			CustomLogField[] fields =
				CommonCache.getCustomLogFields(
					_masterLog.getInst_code(),
					_masterLog.getAppl_code(),
					CustomLogField.bisectLogPointIntoExtType(_logPoint));

	
			//create sql
            int size = fields.length;
			// Each configured field needs a public no-argument getter "get" plus the field name on
			// the header's runtime class; e.g. field Msg_type calls getMsg_type() and, after
			// uppercasing, names column ALMSG_TYPE.
			for (int j = 0; j < size; j++) {
				String fieldName = fields[j].getFieldName(); // AnyHeader field name
                // column names are the field names prefixed with "AL"
                inputFields.append(", ").append("AL").append(fieldName);
				Method getter =
					implClass.getMethod(
						new StringBuffer()
							.append("get")
							.append(fieldName)
							.toString());
				Object value = getter.invoke(header);
				// Numbers go in unquoted as longValue, so 12.7 becomes 12; Calendars become quoted
				// yyyyMMddHHmmss; anything else must be a String or the cast throws, and a null
				// value ends up as the quoted text 'null'.
				if (value instanceof Number) {
					String valueString = String.valueOf(((Number) value).longValue());
					inputValues.append(", ").append(valueString);
				} else if (value instanceof Calendar) {
					Calendar calendar = (Calendar) value;
					String valueString = get_yyyyMMddHHmmssFromCalender(calendar);
					inputValues.append(", '").append(valueString).append("'");
				} else {
					String valueString = escapeSql((String) value);
					inputValues.append(", '").append(valueString).append("'");
				}
			}

        //add syntax
		StringBuffer buff = new StringBuffer();
		// The field list is uppercased as a whole while values keep their case; with no configured
		// fields only LOG_ID and LOG_POINT are inserted.
		buff
			.append("INSERT INTO ")
			.append(tableName)
			.append(" (LOG_ID, LOG_POINT")
			.append(inputFields.toString().toUpperCase())
			.append(") VALUES ('")
			.append(escapeSql(_masterLog.getLog_id()))
			.append("',")
			.append(_masterLog.getLog_point())
			.append(inputValues)
			.append(")");

        anylink.common.base.Logger.debug(
			new StringBuffer()
				.append("Custom Logging SQL : [")
				.append(buff.toString())
				.append("]")
				.toString());
		return buff.toString();
	}

    // doubles single quotes so the value stays inside an SQL string literal
    private static String escapeSql(String value) {
        // e.g. it's becomes it''s; null stays null.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * The shared formatter is not thread safe, so calls lock on it; calls keep
     * the first 14 characters, dropping milliseconds.
     */
    protected String get_yyyyMMddHHmmssFromCalender(Calendar calendar) {
        String temp;
        synchronized (fmt_yyyyMMddHHmmssSSS) {
            temp = fmt_yyyyMMddHHmmssSSS.format(calendar.getTime());
        }
        // e.g. a formatted 20020708174522691 keeps 20020708174522.
        return temp.substring(0,14);
    }

	/**
	 * One info line per message from MasterLog's toString; used both for file logging and as the
	 * DB fallback.
	 */
	protected void writeMasterLog2File() {
        _imageLogger.info(_masterLog.toString());
    }
	
	// hex-encodes the given xid, or returns "NULL" for null
	public static String textizeXid (byte[] xid) {
		StringBuffer data = new StringBuffer(); 
		if(xid != null) {
			int value;
			for (int i = 0; i < xid.length; i++) {
				// Masking with 0xff makes the byte unsigned, e.g. -1 becomes 255 and then "FF";
				// each byte yields two uppercase hex digits.
				value = xid[i] & 0xff;
				data.append("0123456789ABCDEF".charAt(value / 16));
				data.append("0123456789ABCDEF".charAt(value & 0x0F));
			}
		} else {
			data.append("NULL");
		}
		anylink.common.base.Logger.debug(
			new StringBuffer()
				.append("textized xid: ")
				.append(data.toString())
				.toString());
		return data.toString();
	}
    
    /**
     * Every value is quoted and escaped except the numeric log point; the eight columns must match
     * the row writeMasterLog2Db has just inserted.
     */
    private String getLOBDetailsQueryString(
        String proc_date,
        String proc_mtime,
        String log_id,
        int log_point,
        String inst_code,
        String appl_code,
        String kind_code,
        String tx_code) {
        return
            new StringBuffer()
                .append("SELECT ").append("MSG_DATA ")
                .append("FROM ").append("ALMSTLOG ")
                .append("WHERE ").append("PROC_DATE = '").append(escapeSql(proc_date))
                .append("' AND ")
                .append("PROC_MTIME = '").append(escapeSql(proc_mtime))
                .append("' AND ")
                .append("LOG_POINT = ").append(log_point)
                .append(" AND ")
				.append("LOG_ID = '").append(escapeSql(log_id))
				.append("' AND ")
				.append("INST_CODE = '").append(escapeSql(inst_code))
				.append("' AND ")
				.append("APPL_CODE = '").append(escapeSql(appl_code))
				.append("' AND ")
				.append("KIND_CODE = '").append(escapeSql(kind_code))
				.append("' AND ")
				.append("TX_CODE = '").append(escapeSql(tx_code))
				.append("' ")
				.append("FOR UPDATE")
				.toString();
    }

	/**
	 * Writes from position 1 of the LOB in 1024-byte chunks; a null array throws before the stream
	 * is opened.
	 */
	public static void saveBytesIntoBlob(Blob blob, byte[] arrBytes)
		throws Exception {
			ByteArrayInputStream bais = null;
			OutputStream bops = null;
			if (arrBytes == null) {
				throw new Exception("null byte");
			}
			try {
				bops = blob.setBinaryStream(1);
				byte[] buffer = new byte[BUF_SIZE];
				int nread = 0;
				bais = new ByteArrayInputStream(arrBytes);
				// Copies until the array stream reports -1; e.g. 2500 bytes go out as 1024, 1024
				// and 452.
				while ((nread = bais.read(buffer)) != -1) {
					bops.write(buffer, 0, nread);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				// Both streams are closed here, ignoring close errors.
				if (bais != null) {
					try {
						bais.close();
					} catch (Exception e) {
					}
				}
				if (bops != null) {
					try {
						bops.close();
					} catch (Exception e) {
					}
				}
			}
		}
    
	/**
	 * @param tx
	 * @param imageLogger
	 */
	public static void log(Transaction tx, Logger imageLogger) {
		// Defaults customLogging to true, so at log point 1 this overload writes no master row and
		// no file image.
		log(tx, imageLogger, true);
	}

	/**
	 * Decides on the caller's thread, queues the work and returns without waiting for it.
	 */
	public static void log(
		Transaction tx,
		Logger imageLogger,
		boolean customLogging) {
		boolean _useDbLogging = false;
		boolean _useFileLogging = false;
		boolean _useCustomLogging = false;
		Group group = tx.getGroup();
		Tx txTable = tx.getTx();
		int dbLogPoint = 0;
		int fileLogPoint = 0;
		/// retrieve _useDbLogging and _useFileLogging ///
		if (txTable.getDb_log_flag() != 0) {
			// A nonzero Tx flag overrides the group flag. The mask is (2 << logPoint) | 1, so at
			// point 3 it is 16 | 1 = 17: bit 0x10 for that point or bit 0x01. The whole flag word
			// is kept for chkLogging.
			_useDbLogging = 
				(txTable.getDb_log_flag() & (2 << tx.getLogPoint() | 1))
					!= 0;
            dbLogPoint = txTable.getDb_log_flag();
		} else {
			_useDbLogging = 
				(group.getDb_log_flag() & (2 << tx.getLogPoint() | 1))
					!= 0;
            dbLogPoint = group.getDb_log_flag();
		}
		// File logging follows the same rule with the file flag words.
		if (txTable.getFile_log_flag() != 0) {
			_useFileLogging = 
				(txTable.getFile_log_flag() & (2 << tx.getLogPoint() | 1))
					!= 0;
            fileLogPoint = txTable.getFile_log_flag();
		} else {
			_useFileLogging = 
				(group.getFile_log_flag() & (2 << tx.getLogPoint() | 1))
					!= 0;
            fileLogPoint = group.getFile_log_flag();
		}
		// Custom logging is looked up by the group's codes only when DB logging is on; a lookup
		// failure leaves it false.
		if (_useDbLogging) {
			// retrieve _useCustomLogging //
			try {
				_useCustomLogging =
					CommonCache.isCustomLogFieldExist(
						group.getInst_code(),
						group.getAppl_code());
			} catch (Throwable t) {
				anylink.common.base.Logger.error("Can't retrieve bCustomLogging", t);
			}
		}
		// This runs after custom detection, so the transaction can record custom logging as true
		// while DB logging, and with it every custom insert, stays off.
		if (Property.getLOG_FILE_SYNC()) {
			anylink.common.base.Logger.debug("'log.file.sync' is true. No DbLogging.");
			_useDbLogging = false;
		}
		// When neither applies nothing is queued and the transaction's logging flags are left
		// untouched.
		if (_useDbLogging || _useFileLogging) {
			// Stored on the shared Transaction because run reads them there later.
			tx.setDbLogging(_useDbLogging);
			tx.setFileLogging(_useFileLogging);
			tx.setCustomLogging(_useCustomLogging);
			MessageLogger logger =
				new MessageLogger(
					System.currentTimeMillis(),
					tx,
					imageLogger,
					customLogging);
            // Must be set before execute, since run reads them on the pool thread.
            logger.setChkDbLogPoint(dbLogPoint);
            logger.setChkFileLogPoint(fileLogPoint);
			try {
				// An InterruptedException from execute is logged and the method returns.
				_pool.execute(logger);
			} catch (InterruptedException e) {
				anylink.common.base.Logger.error(e);
				return;
			}
		}

	}

    public int getChkDbLogPoint() {
        return chkDbLogPoint;
    }
    
    public void setChkDbLogPoint(int chkDbLogPoint) {
        this.chkDbLogPoint = chkDbLogPoint;
    }
    
    public int getChkFileLogPoint() {
        return chkFileLogPoint;
    }

    public void setChkFileLogPoint(int chkFileLogPoint) {
        this.chkFileLogPoint = chkFileLogPoint;
    }
    
}
