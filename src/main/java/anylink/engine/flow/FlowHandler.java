/*
 * Decides whether a transaction may run for its institution and application codes by comparing its
 * kind/tx key with the last stored flow state, then records the resulting state. checkFlow reads
 * the newest state either from the ALTXFLOW table or through Tmax, chosen by the server's db type.
 * It then takes one of three paths: the init list seeds the first state, the pass list lets the
 * key through untouched, and otherwise FlowControl.isEnable decides the next key, with the repair
 * list rolling the state back instead. State is never updated in place; each change appends a new
 * record stamped with the current date and time, and reads take the newest one. writeError depends
 * on the currentFlow and currentKey that checkFlow leaves behind, so it only acts after checkFlow
 * has run.
 */
package anylink.engine.flow;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkServerConfig;
import anylink.common.object.Common;
import anylink.common.object.TxFlow;
import anylink.common.object.TxParameter;
import anylink.common.tmax.TmaxService;
import anylink.common.util.DbUtil;
import anylink.engine.Transaction;
import anylink.engine.service.CallTmaxService;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class FlowHandler {

	private AnyLinkServerConfig serverConfig = null;
	private Transaction transaction = null;
	private FlowControl control = null;
	/**
	 * Comma-separated key lists read once from FlowControl at construction and matched with
	 * isListed; a null list matches nothing.
	 */
	private String repairKey = null;
	private String initKey = null;
	private String passKey = null;

	/**
	 * Set by checkFlow and read by writeError; currentKey stays null when checkFlow takes the init
	 * path or throws before building it.
	 */
	TxFlow currentFlow;
	FlowKey currentKey;

	/**
	 * Rows sort newest first by date, then by time, and only the first row is read, so older rows
	 * remain as history.
	 */
	static private final String selectQuery
		= "SELECT PROC_DATE, PROC_MTIME, CUR_STATE, PREV_STATE FROM ALTXFLOW WHERE INST_CODE=? AND APPL_CODE=? ORDER BY PROC_DATE DESC, PROC_MTIME DESC";
	static private final String insertQuery = "INSERT INTO ALTXFLOW(INST_CODE, APPL_CODE, PROC_DATE, PROC_MTIME, CUR_STATE, PREV_STATE) VALUES (?, ?, ?, ?, ?, ?)";

	/**
	 * Static and shared by every handler; SimpleDateFormat is not thread-safe, so this class
	 * formats only through format(), which locks the formatter.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmssSSS");

	/** The shared formatters keep state while they format, so a call holds the formatter's lock. */
	private static String format(SimpleDateFormat format, Date date) {
		synchronized (format) {
			return format.format(date);
		}
	}

	/**
	 * True when the key is in the configured comma-separated list, matched a whole key at a time
	 * ("A/1" is not in "AA/10").
	 */
	private static boolean isListed(String keys, FlowKey key) {
		return keys != null && ("," + keys + ",").indexOf("," + key.getString() + ",") > -1;
	}

	/**
	 * Builds the FlowControl for this transaction and copies its repair, init and pass key lists;
	 * the transaction stays fixed for the handler's life.
	 */
	public FlowHandler(AnyLinkServerConfig serverConfig, Transaction transaction) throws AnyLinkException {
		this.serverConfig = serverConfig;
		this.transaction = transaction;
		control = new FlowControl(transaction);
		repairKey = control.getRepairFlowKey();
		initKey = control.getInitFlowKey();
		passKey = control.getPassFlowKey();
	}

	/**
	 * Throws AnyLinkException 132 when FlowControl allows no step from the stored state to the
	 * incoming key; on success the stored state may have advanced, rolled back or stayed.
	 */
	public void checkFlow() throws AnyLinkException {

		// db type 1 keeps the flow state in the database, otherwise it goes through Tmax
		if (serverConfig.getDb_type() == 1) {
			currentFlow = getTxFlowFromDB();
		} else {
			currentFlow = getTxFlowFromTmax();
		}

		// The incoming key, written "kind/tx" from the header, is what the three lists and the
		// transition rules are matched against.
		FlowKey tmpKey = new FlowKey(transaction.getAlHeader().getKind_code(), transaction.getAlHeader().getTx_code());
		Logger.debug("checkFlow (initKey - "+initKey+", tmpKey - "+tmpKey.getString()+")");
		// The init path applies only while no state has been stored yet.
		if (currentFlow.getCur_state() == null && isListed(initKey, tmpKey)) {
			Logger.info("Process Initialized");

			if (serverConfig.getDb_type() == 1) {
				// Seeds the first state with the incoming key and no previous state; currentKey
				// stays null, so a later writeError does nothing.
				setTxFlowToDB(tmpKey.getString(), null);
			} else {
				setTxFlowToTmax(tmpKey.getString(), null);
			}
		} else {
			Logger.debug("flowKey const (curState - "+currentFlow.getCur_state()+", prevState - "+currentFlow.getPrev_state()+")");
			// A null stored state that missed the init path ends here, because the FlowKey
			// constructor throws 403, so a key outside the init list cannot start a flow; a state
			// without '/' after its first character throws 402.
			currentKey = new FlowKey(currentFlow.getCur_state());
			FlowKey prevKey = null;
			if (currentFlow.getPrev_state() != null) {
				prevKey = new FlowKey(currentFlow.getPrev_state());
			}
			
			Logger.debug("checkFlow (passKey - "+passKey+", tmpKey - "+tmpKey+", repairKey - "+repairKey+")");
			// A pass key skips the transition check and writes nothing, so the stored state stays
			// as it was.
			if (isListed(passKey, tmpKey)) {
				Logger.info("PASS FLOW (current state = " + currentKey + ")");
			} else {
				// isEnable returns the key to move to, or null when the step from currentKey to
				// tmpKey is not allowed.
				FlowKey nextKey = control.isEnable(currentKey, tmpKey);
				if (nextKey == null) {
					Logger.info("AnyLink call : -------------Not Pass ------------------");
					Logger.info("AnyLink call :  Current = [" + currentKey + "], New = [" + tmpKey + "]");
					throw new AnyLinkException(132, "current:" + currentKey + ", new:" + tmpKey);
				}

				Logger.info("AnyLink call : ------------- Pass ------------------");
				Logger.info("AnyLink call :  Tmp = ["+tmpKey+"], Prev = [" + prevKey + "], Current = [" + currentKey + "], "
								+ "Next = [" + nextKey + "]");

				// Kept to tell whether the state changed, since a record is written only on a
				// change.
				FlowKey tmpBeforeCurrent = currentKey;

				// A repair key rolls the state back to the previous one instead of advancing; the
				// stored previous value stays as it was, and with none recorded the state stays.
				if (isListed(repairKey, tmpKey)) {
					// Example: stored A/1 with previous A/0 and a repair key as tmpKey gives a new
					// row with current A/0 and previous A/0.
					if (prevKey != null) currentKey = prevKey;
				} else {
					// Example: stored A/1 with previous A/0, incoming A/2 and isEnable returning
					// A/2 gives a new row with current A/2 and previous A/1.
					prevKey = currentKey;
					currentKey = nextKey;
				}

				Logger.info("AnyLink call :  New Current = [" + currentKey + "], " + tmpBeforeCurrent.equals(currentKey));

				// prevKey is non-null whenever this writes: the advance branch sets it, and a
				// repair with no previous state leaves currentKey unchanged. Likewise, an isEnable
				// result equal to the current key writes nothing.
				if (!tmpBeforeCurrent.equals(currentKey)) {
					if (serverConfig.getDb_type() == 1) {
						setTxFlowToDB(currentKey.getString(), prevKey.getString());
					} else {
						setTxFlowToTmax(currentKey.getString(), prevKey.getString());
					}
				}
			}
		}
	}

	/**
	 * Returns the newest stored state for the header's institution and application codes. When
	 * there is none, it first inserts a seed row with null current and previous states and returns
	 * a TxFlow matching that row, so a later read finds the row instead of inserting again. SQL
	 * errors become AnyLinkException 409.
	 */
	public TxFlow getTxFlowFromDB() throws AnyLinkException {

		TxFlow txFlow = null;

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;

		try {
			conn = DbUtil.getConnection();
			pstmt = conn.prepareStatement(selectQuery);
			pstmt.setString(1, transaction.getAlHeader().getInst_code());
			pstmt.setString(2, transaction.getAlHeader().getAppl_code());

			Logger.debug("selectQuery (instCode - "+ transaction.getAlHeader().getInst_code() +", applCode - "+transaction.getAlHeader().getAppl_code()+")");
			resultSet = pstmt.executeQuery();

			boolean hasRow = resultSet.next();
			Logger.debug("selectQuery result - "+hasRow);
			if (hasRow) {
				txFlow = new TxFlow();
				txFlow.setInst_code(transaction.getAlHeader().getInst_code());
				txFlow.setAppl_code(transaction.getAlHeader().getAppl_code());
				txFlow.setProc_date(resultSet.getString("PROC_DATE"));
				txFlow.setProc_mtime(resultSet.getString("PROC_MTIME"));
				txFlow.setCur_state(resultSet.getString("CUR_STATE"));
				txFlow.setPrev_state(resultSet.getString("PREV_STATE"));
				Logger.debug("selectQuery CUR_STATE/PREV_STATE - "+txFlow.getCur_state()+"/"+ txFlow.getPrev_state());
			} else {

				// The select's result set and statement are closed before the same connection
				// prepares the insert; nulling them keeps the finally block from closing them a
				// second time.
				if (resultSet!= null)
					resultSet.close();
				resultSet = null;
				if(pstmt!= null)
					pstmt.close();
				pstmt = null;

				pstmt = conn.prepareStatement(insertQuery);
				Date date = new Date();

				pstmt.setString(1, transaction.getAlHeader().getInst_code());
				pstmt.setString(2, transaction.getAlHeader().getAppl_code());
				pstmt.setString(3, format(dateFormat, date));
				pstmt.setString(4, format(timeFormat, date));
				pstmt.setString(5, null);
				pstmt.setString(6, null);

				// A zero row count is only logged; the seed TxFlow is returned regardless.
				if (pstmt.executeUpdate() == 0) {
					Logger.info(">>>>>>>>>>>>>>>>>> WARNNING : Fail to insert DB <<<<<<<<<<<<<<<<<");
				}

				// Under auto-commit the insert is already committed; otherwise it is committed
				// here before the connection closes.
				if (!conn.getAutoCommit()) conn.commit();

				txFlow = new TxFlow();
				txFlow.setInst_code(transaction.getAlHeader().getInst_code());
				txFlow.setAppl_code(transaction.getAlHeader().getAppl_code());
				txFlow.setProc_date(format(dateFormat, date));
				txFlow.setProc_mtime(format(timeFormat, date));
				txFlow.setCur_state(null);
				txFlow.setPrev_state(null);
			}

		} catch (SQLException se) {
			se.printStackTrace();
			throw new AnyLinkException(409, se);
		} finally {
			try {
				if (resultSet!= null)
					resultSet.close();
				if(pstmt!= null)
					pstmt.close();
				if(conn != null)
					conn.close();
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
		if (txFlow == null)
			Logger.debug("getTxFlowFromDB get : null");
		else
			Logger.debug("getTxFlowFromDB get : cur("+txFlow.getCur_state()+"), prev("+txFlow.getPrev_state()+")");
		return txFlow;
	}

	/**
	 * Takes the flow state that Tmax returns for the institution and application codes. Only the
	 * first value the Hashtable iterator yields is used, and Hashtable gives no order when there
	 * are several. When there is none, a TxFlow with null states is built, but unlike the database
	 * path nothing is stored.
	 */
	public TxFlow getTxFlowFromTmax() throws AnyLinkException {
		Hashtable flowHash;
		TxFlow txFlow = null;

		String inst = transaction.getAlHeader().getInst_code();
		String appl = transaction.getAlHeader().getAppl_code();

		flowHash = TmaxService.callTxFlow(inst, appl);

		Collection collection = flowHash.values();
		Iterator iter = collection.iterator();
		if (iter.hasNext())
			txFlow = (TxFlow) iter.next();

		if (txFlow == null) {
			Logger.debug("getTxFlowFromTmax get : null");

			Date date = new Date();
			txFlow = new TxFlow();
			txFlow.setInst_code(transaction.getAlHeader().getInst_code());
			txFlow.setAppl_code(transaction.getAlHeader().getAppl_code());
			txFlow.setProc_date(format(dateFormat, date));
			txFlow.setProc_mtime(format(timeFormat, date));
			txFlow.setCur_state(null);
			txFlow.setPrev_state(null);
			Logger.debug("getTxFlowFromTmax get : setted init flow");
		}
		else
			Logger.debug("getTxFlowFromTmax get : cur("+txFlow.getCur_state()+"), prev("+txFlow.getPrev_state()+")");
		return txFlow;
	}


	/**
	 * Records the failed attempt as a new row whose previous state is currentKey, in the database
	 * or through Tmax as checkFlow does; nothing when checkFlow set no currentKey (init path).
	 */
	public void writeError() {
		if(Logger.isDebugEnabled()) {
			Logger.debug("writeError (currentFlow - "+currentFlow+", currentKey - "+currentKey+")");
		}
		if (currentKey == null) return;
		// curState is the state read before checkFlow changed anything, not the new currentKey.
		// Example: a flow read at A/1 and advanced to A/2 gets an error row with current A/1 and
		// previous A/2; when that row sorts newest, the next checkFlow starts again from A/1.
		// Write errors are logged, not thrown.
		String curState = currentFlow.getCur_state();

		try {
			if (serverConfig.getDb_type() == 1) {
				setTxFlowToDB(curState, currentKey.toString());
			} else {
				setTxFlowToTmax(curState, currentKey.toString());
			}
		} catch (AnyLinkException e) {
			Logger.error(e);
		}
	}

	/**
	 * Appends one row with the given states and the current timestamp. The method is synchronized
	 * on this handler, so calls on one handler never interleave, while other handlers can write at
	 * the same time. SQL errors become AnyLinkException 409.
	 */
	private synchronized void setTxFlowToDB(String currentKey, String prevKey) throws AnyLinkException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet resultSet = null;
		try {
			conn = DbUtil.getConnection();
			pstmt = conn.prepareStatement(insertQuery);

			if(Logger.isDebugEnabled()) {
				Logger.debug("setTxFlowToDB#insert (currentKey - " + currentKey + ", prevKey - " + prevKey + ")");
			}
			Date date = new Date();

			pstmt.setString(1, transaction.getAlHeader().getInst_code());
			pstmt.setString(2, transaction.getAlHeader().getAppl_code());
			pstmt.setString(3, format(dateFormat, date));
			pstmt.setString(4, format(timeFormat, date));
			pstmt.setString(5, currentKey);
			if (prevKey != null)
				pstmt.setString(6, prevKey);
			else
				pstmt.setString(6, null);

			if (pstmt.executeUpdate() == 0) {
				Logger.info(">>>>>>>>>>>>>>>>>> WARNNING : Fail to update DB <<<<<<<<<<<<<<<<<");
			}

			if (!conn.getAutoCommit()) conn.commit();

			// Closed and nulled on success so that the finally block only closes what an exception
			// left open.
			pstmt.close();
			pstmt = null;
			conn.close();
			conn = null;
		} catch (SQLException se) {
			se.printStackTrace();
			throw new AnyLinkException(409, se);
		} finally {
			try {
				if (resultSet!= null)
					resultSet.close();
				if(pstmt!= null)
					pstmt.close();
				if(conn != null)
					conn.close();
			} catch (Exception ce) {
				ce.printStackTrace();
			}
		}
	}

	public void setTxFlowToTmax(String currentKey, String prevKey) throws AnyLinkException {

        String serviceName = serverConfig.getFlow_svc();
        Logger.debug("setTxFlowToTmax : serverConfig.getFlow_svc(); = [" + serviceName + "]");

        // The configured flow service value is comma-separated, and the part before the first
        // comma is the Tmax service name; a value with no comma makes substring throw
        // StringIndexOutOfBoundsException.
        serviceName = serviceName.substring(0, serviceName.indexOf(","));
        Logger.debug("setTxFlowToTmax : servicename = [" + serviceName + "]");

        CallTmaxService service = CallTmaxService.getInstance();
        TxParameter txParameter = new TxParameter();
        txParameter.setSvcname(serviceName);

        byte[] sendData = null;

        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            Date date = new Date();

            // fixed-length fields, each followed by a NUL byte
            bout.write(Common.strToBytes(transaction.getAlHeader().getInst_code(), 4));
            bout.write(0);
            bout.write(Common.strToBytes(transaction.getAlHeader().getAppl_code(), 4));
            bout.write(0);

            // Widths are 4 bytes each for the institution and application codes, 8 for the date, 6
            // for the time, and 32 each for the current and previous keys; a null previous key is
            // still given width 32.
            bout.write(Common.strToBytes(format(dateFormat, date), 8));
            bout.write(0);
            bout.write(Common.strToBytes(format(timeFormat, date), 6));
            bout.write(0);

            bout.write(Common.strToBytes(currentKey, 32));
            bout.write(0);
            if (prevKey != null)
                bout.write(Common.strToBytes(prevKey, 32));
            else
                bout.write(Common.strToBytes(null, 32));
            bout.write(0);

            sendData = bout.toByteArray();
            bout.close();
            Logger.debug("sendData = [" + new String(sendData) + "]");

        } catch(Exception e) {
        	// Any exception here is printed and not rethrown; sendData then stays null and is
        	// still passed to the service below.
        	e.printStackTrace();
		}

        // Sends through the shared CallTmaxService instance, with the transaction header and the
        // service name set above.
        service.service(transaction.getAlHeader(), txParameter, sendData, false, 0);
    }
}
