/*
 * Builds one error log record for a transaction and writes it on a worker pool. The static log()
 * resolves the DB and file targets from the transaction's own flags, or from the group's flags
 * when the transaction's are zero, and looks up custom logging only when DB logging is on. It
 * stores the targets on the transaction and queues a new ErrorLogger stamped with the current
 * time. The constructor reads the log point on the calling thread. run() fills _masterLog through
 * prepare(), then writes to file and/or DB, and falls back to the file when the DB path throws and
 * file logging was off.
 */
package anylink.engine.logging;

import anylink.common.base.AnyDocument;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.Property;
import anylink.common.object.Tx;
import anylink.engine.Transaction;

import java.util.Date;

import org.apache.log4j.Logger;

// Error Log Writer
public class ErrorLogger extends MessageLogger implements Runnable {

	/** Captures the log point of the transaction before the logger is handed to the pool. */
	private ErrorLogger(long currentTimeMillis, Transaction tx, Logger imageFileLogger) {
		super();

		_currentTimeMillis = currentTimeMillis;
		_tx = tx;
		_imageLogger = imageFileLogger;

		// Read here, before pooling, because run() may execute later on a pool thread; prepare()
		// uses this captured value rather than asking the transaction again.
		_logPoint = tx.getLogPoint();

		anylink.common.base.Logger.debug("Checking log_point just before pooling, log_point=[" + _logPoint + "].");
	}

	/** Writes the error log to file and/or DB; falls back to the file when DB logging fails. */
	public void run() {
		
		prepare();
		
		// These flags were stored on the transaction by log() before this logger was queued.
		if (_tx.isFileLogging()) {
			anylink.common.base.Logger.debug(">>>>>>>>> error file logging..." + "[" + _logPoint + "]");
			writeMasterLog2File();
			anylink.common.base.Logger.debug(">>>>>>>>> error file logged!!");
		}
		
		// When DBType is 3, DB writing is skipped whatever the transaction flags say, and the file
		// fallback below is not reached either.
		if (_tx.isDbLogging() && DBType != 3) {
			try {
				anylink.common.base.Logger.debug(">>>>>>>>> error db logging..." + "[" + _logPoint + "]");
				writeMasterLog2Db();
				
				// The custom log is attempted only after writeMasterLog2Db returns normally; if
				// that throws, control goes straight to the catch.
				if (_tx.isCustomLogging()) {
						anylink.common.base.Logger.debug("========= error custom db logging..." + "[" + _logPoint + "]");
						
						String query = createCustomLogSQL();
						
						// A null query from createCustomLogSQL means no custom row is written, and
						// the method still logs the DB step as done.
						if (query != null) {
							writeCustomLog2Db(query);
							anylink.common.base.Logger.debug("========= error custom db logged!!");
						}
				}
				
				anylink.common.base.Logger.debug(">>>>>>>>> error db logged!!");
			} catch (Exception e) {
				anylink.common.base.Logger.error(e);
				// Falls back to the file only when the file write above did not already happen, so
				// the record is never written to file twice.
				if (!_tx.isFileLogging()) {
					writeMasterLog2File();
				}
			}
		}
	}
	

	/**
	 * Copies the header identifiers, the captured log point, the message body, the time fields,
	 * the optional xid and the error code into _masterLog; it must run before any write.
	 */
	private void prepare() {
		AnyLinkHeader alHeader = _tx.getAlHeader();
		/* master log */
		_masterLog.setLog_id(alHeader.getLog_id());
		_masterLog.setInst_code(alHeader.getInst_code());

		// When the property is true, the kind code comes from the message header; otherwise it
		// comes from the transaction itself.
		if (Property.getSYSTEM_ERROR_NORM_KIND_CODE()) {
			_masterLog.setKind_code(alHeader.getKind_code());
		} else {
			_masterLog.setKind_code(_tx.getKind_code());
		}

		_masterLog.setAppl_code(alHeader.getAppl_code());
		_masterLog.setTx_code(alHeader.getTx_code());

		anylink.common.base.Logger.debug("Checking log_point in MessageLogger thread, log_point=[" + _logPoint + "].");

		_masterLog.setLog_point(_logPoint);
		_masterLog.setTx_uid(_tx.getTx_uid());

		byte[] marshaledBytes = _tx.getMarshaledBytes();
		anylink.common.base.Logger.debug("marshaledBytes - " + marshaledBytes);
		// If the document lookup or textize throws, bytes stays an empty array and anyDocument may
		// stay null, and both are still stored below.
		byte[] bytes = new byte[0];
		AnyDocument anyDocument = null;
		try {
			anyDocument = _tx.getLogPointDocument(_logPoint);
			
			// At log point 4, marshaled bytes are logged as they are when present; any other
			// point, or a null marshaled array, textizes the document for that point.
			if (_logPoint == 4 && marshaledBytes != null) {
				bytes = marshaledBytes;
			} else {
				bytes = anyDocument.textize();
			}

			anylink.common.base.Logger.debug("set Msg_data in ErrorLog," + " log_point=[" + _logPoint + "], bytes = [" + (bytes == null ? "null" : new String(bytes) + "]"));
		} catch (Exception e) {
			anylink.common.base.Logger.error("Failed to populate ErrorLog, log_point=[" + _logPoint + "].", e);
		}
		_masterLog.setMsg_data(bytes);
		_masterLog.setHeader_size(getHeaderSize(anyDocument));

		// Uses the time captured in log(), not the time this pool thread runs.
		Date date = new Date(_currentTimeMillis);
		String yyyyMMddHHmmssSSS = fmt_yyyyMMddHHmmssSSS.format(date);
		// The formatted time is split at index 8: the first 8 characters become proc_date and the
		// rest proc_mtime.
		_masterLog.setProc_date(yyyyMMddHHmmssSSS.substring(0, 8));
		_masterLog.setProc_mtime(yyyyMMddHHmmssSSS.substring(8));
		_masterLog.setProc_hour(fmt_HH.format(date));
		// Only when the header exists and its flag has bit 0x02000000 set; the first 8 bytes of
		// its xid are copied, so a shorter xid makes arraycopy throw.
		if (_tx.getTmaxHeader() != null && (0x02000000 & _tx.getTmaxHeader().getFlag()) == 0x02000000) {
			byte[] globalTransactionId = new byte[8];
			System.arraycopy(_tx.getTmaxHeader().getXid(), 0, globalTransactionId, 0, 8);
			_masterLog.setXid(textizeXid(globalTransactionId));
		}
		
		setErrorCode();
		
		anylink.common.base.Logger.debug(">>>>>>>>> logPoint/_useDbLogging/_useFileLogging/_useCustomLogging = " + _logPoint + "/" + _tx.isDbLogging() + "/" + _tx.isFileLogging() + "/" + _tx.isCustomLogging());
	}

	/** Decides the logging targets for the transaction and queues an error logger when any is enabled. */
	public static void log(Transaction tx, Logger imageLogger) {
		// For DB and for file logging alike, a non-zero transaction flag overrides the group flag,
		// and only bit 0x01 of the chosen flag counts; e.g. a transaction DB flag of 2 ignores the
		// group but leaves DB logging off.
		boolean _useDbLogging = false;
		boolean _useFileLogging = false;
		boolean _useCustomLogging = false;
		
		Group group = tx.getGroup();
		Tx txTable = tx.getTx();
		
			if (txTable.getDb_log_flag() != 0) {
				_useDbLogging = (txTable.getDb_log_flag() & 0x01) != 0;
			} else {
				_useDbLogging = (group.getDb_log_flag() & 0x01) != 0;
			}
		
		if (txTable.getFile_log_flag() != 0) {
			_useFileLogging = (txTable.getFile_log_flag() & 0x01) != 0;
		} else {
			_useFileLogging = (group.getFile_log_flag() & 0x01) != 0;
		}

		// Custom logging is looked up only when DB logging is on, and any failure of the lookup
		// leaves it false.
		if (_useDbLogging) {
			try {
					_useCustomLogging = CommonCache.isCustomLogFieldExist(group.getInst_code(), group.getAppl_code());
			} catch (Throwable t) {
				anylink.common.base.Logger.error("Can't retrieve bCustomLogging", t);
			}
		}

		// With both targets off, nothing is stored on the transaction and no logger is queued.
		if (_useDbLogging || _useFileLogging) {
			tx.setDbLogging(_useDbLogging);
			tx.setFileLogging(_useFileLogging);
			tx.setCustomLogging(_useCustomLogging);
			
			MessageLogger logger = new ErrorLogger(System.currentTimeMillis(), tx, imageLogger);
			try {
				// If the submit is interrupted, the error is logged and this record is dropped.
				_pool.execute(logger);
			} catch (InterruptedException e) {
				anylink.common.base.Logger.error(e);
			}
		}
	}
}
