/*
 * Periodically copies cached message numbers into the ALMSGNO table. getInstance returns one
 * lazily created shared instance. start schedules a SyncTask on a daemon Timer that runs at once
 * and then every period of at least 1000 ms, and bStarted makes repeated starts do nothing. stop
 * cancels that timer, so it needs a prior start. Each run walks the cached table and, for each
 * entry, updates the matching row or inserts a new one, committing when auto-commit is off.
 */
package anylink.engine.numbering;

import anylink.common.base.Logger;
import anylink.common.object.CommonCache;
import anylink.common.util.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class MsgNoSynchronizer{
  static MsgNoSynchronizer singleton = null;
  private MsgNoSynchronizer(){}
  /**
   * Synchronized so that concurrent first calls create only one instance.
   */
  public static synchronized MsgNoSynchronizer getInstance(){
		if (singleton == null){
			singleton = new MsgNoSynchronizer();
		}
		return singleton;
	}
   /**
    * Interval between syncs in milliseconds, as set by start.
    */
   long longChkPeriod;
   Timer timer;
   boolean bStarted = false;

   //count of modified messages
   public static int intModifiedRocordsCount = 0;
   public void start( long CheckPeriod ) {
       if ( !bStarted ) {
           // set minimum 1 sec
           if( CheckPeriod < 1000 ) {
               longChkPeriod = 1000;
           } else {
               longChkPeriod = CheckPeriod;
           }
           //initialize timer (init,interval)
           timer = new Timer( true );
           timer.schedule( new SyncTask(this)
                           ,0
                           ,longChkPeriod );
           // While started, further calls return at once, even with a different period.
           bStarted = true;
       }
   }
   
   public void stop( ) {
       timer.cancel();
       bStarted = false;
   }
	//Writes the cached message numbers to ALMSGNO every interval.
  static class SyncTask extends TimerTask {
       /**
        * Refers to the same table object CommonCache.messageNumberHashtable held at construction,
        * not to a copy.
        */
       Hashtable htMsgNums ; //messageNumberHashtable in CommonCache
       MessageNumber msgNum;
       Connection conn;
       PreparedStatement pstmt, pstmt2;
       ResultSet r;
       private final MsgNoSynchronizer synchronizer;
       
       public SyncTask(MsgNoSynchronizer synchronizer){
       	this.synchronizer = synchronizer;
       	pstmt = null;
       	pstmt2 = null;
           r = null;
           htMsgNums = CommonCache.messageNumberHashtable;          
           // The connection opened here is closed again in the finally block, so run() finds it
           // closed and opens a new one.
           try{
	           	conn = DbUtil.getConnection();
	           	Logger.debug("DB connection success in SyncTask");
        	}catch(Throwable t){
           Logger.debug("DB connection failed in SyncTask",t);
       }finally {
					try {
						if (pstmt != null) pstmt.close();
						if (conn != null) conn.close();
                   } catch (SQLException e) {
                   	e.printStackTrace();
                   }
               }  	
       }    
    private static final String QUERY_SELECT_ALMSGNO =
        "SELECT 1 FROM ALMSGNO WHERE INST_CODE=? AND APPL_CODE=?";
        
    private static final String QUERY_UPDATE_ALMSGNO =
        "UPDATE ALMSGNO "
            + "SET RCV_TX_UID_NO = ?, PROC_DATE = ?, UID_NO = ?, TX_UID_NO = ? "
            + "WHERE INST_CODE=? AND APPL_CODE=?";

    private static final String QUERY_INSERT_ALMSGNO =
        "INSERT INTO ALMSGNO(INST_CODE, APPL_CODE, RCV_TX_UID_NO, PROC_DATE, UID_NO, TX_UID_NO) VALUES (?, ?, ?, ?, ?, ?)";

    /**
     * For each entry it selects, then updates or inserts, then commits; any Throwable is logged at
     * debug and the loop goes on to the next entry. The finally block closes the statements and
     * the connection after each entry, so every entry gets a fresh connection through the isClosed
     * check.
     */
    public synchronized void run() {
        Logger.info("MsgNoSynchronizer#SyncTask run size - "+htMsgNums.size());
        for( Enumeration e = htMsgNums.elements(); e.hasMoreElements(); ) {
			try {
				// Taken first, so that an entry whose connection fails is passed over, not retried
				// for ever.
	        	msgNum = (MessageNumber)e.nextElement();
				if(conn == null || conn.isClosed()) {
					conn = DbUtil.getConnection();		
				}
	        	Logger.debug("MsgNoSynchronizer#SyncTask msgNum (instCode - "+ msgNum.getInst_code()+", applCode - "+msgNum.getAppl_code()+")");
	        	
	        	pstmt2 = conn.prepareStatement(QUERY_SELECT_ALMSGNO);
				pstmt2.setString(1, msgNum.getInst_code());
				pstmt2.setString(2, msgNum.getAppl_code());
				r = pstmt2.executeQuery();
				
				// An existing row gets all four values overwritten; otherwise a row is inserted.
				// The parameter order differs: the update sets rcv_tx_uid_no first and the codes
				// last, while the insert starts with the codes.
				if(r.next()) {
					pstmt = conn.prepareStatement(QUERY_UPDATE_ALMSGNO);
				    pstmt.setInt(1, msgNum.getRcv_tx_uid_no());
				    pstmt.setString(2, msgNum.getProc_date());
				    pstmt.setInt(3, msgNum.getUid_no());
				    pstmt.setInt(4, msgNum.getTx_uid_no());
				    pstmt.setString(5, msgNum.getInst_code());
				    pstmt.setString(6, msgNum.getAppl_code());
				    pstmt.executeUpdate();
				} else {
				    pstmt = conn.prepareStatement(QUERY_INSERT_ALMSGNO);
				    pstmt.setString(1, msgNum.getInst_code());
				    pstmt.setString(2, msgNum.getAppl_code());
				    pstmt.setInt(3, msgNum.getRcv_tx_uid_no());
				    pstmt.setString(4, msgNum.getProc_date());
				    pstmt.setInt(5, msgNum.getUid_no());
				    pstmt.setInt(6, msgNum.getTx_uid_no());
				    pstmt.executeUpdate();
				}
				// Commits only when the connection is not in auto-commit mode, where each update
				// already stands on its own.
				if (!conn.getAutoCommit()) conn.commit();
         		intModifiedRocordsCount = 0;	 
			}catch(Throwable t){
							Logger.debug("Query failed in SyncTask",t);
			}finally {
				try {
					if (pstmt != null) pstmt.close();
					if (pstmt2 != null) pstmt2.close();
					if (conn != null) conn.close();
	        } catch (SQLException e1) {
	        	e1.printStackTrace();
	        }
			}
        }
    }
  }
}
