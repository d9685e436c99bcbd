/*
 * Hands out per-day sequence numbers for each institution and application code pair, and writes
 * them into outgoing messages. getUidNo keeps the counter in the shared in-memory CommonCache
 * table or in the ALMSGNO table, chosen by the transaction group's uid_gen_flag. It restarts at 1
 * when calculateDate yields a day different from the one stored. setUidNo then places the number
 * into an XML document by XPath, into a value object through reflective getters and setters, or
 * into a fixed byte range of a raw message. Both counter paths serialize on one static lock.
 */
package anylink.engine.numbering;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.Common;
import anylink.common.object.CommonCache;
import anylink.common.util.DbUtil;
import anylink.common.util.XmlUtil;
import anylink.engine.Transaction;
import anylink.engine.util.XmlInterpreter;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * ID 생성기
 * 
 *
 */
public class UidGenerator{

	/** ID 생성 대상 Transaction */
	Transaction transaction = null;
	/**
	 * Static lock shared by every instance, so read-increment-write cycles on a counter run one at
	 * a time within this JVM.
	 */
	static Object sync = new Object();

	/** 거래자료 SELECT 문 */
	static final String QUERY_SELECT_UID_NO = 
		"SELECT UID_NO, PROC_DATE FROM ALMSGNO "+
		"WHERE INST_CODE=? AND APPL_CODE=?";

	/** 거래자료 INSERT 문 */
	static final String QUERY_INSERT_UID_NO =
		"INSERT INTO ALMSGNO(INST_CODE, APPL_CODE, PROC_DATE, UID_NO, TX_UID_NO, RCV_TX_UID_NO) "+
		"VALUES (?, ?, ?, ?, 0, 0)";

	/** 거래자료 UPDATE 문 */
	static final String QUERY_UPDATE_UID_NO =
		"UPDATE ALMSGNO SET "+
		"PROC_DATE=?, "+
		"UID_NO=? "+
		"WHERE INST_CODE=? "+
		"AND APPL_CODE=?";

	/**
	 * Day-change reset: the next number becomes 1 and the two transaction counters are zeroed, the
	 * same as the cache branch does to its MessageNumber.
	 */
	static final String QUERY_UPDATE_MSG_NO_INIT =
		"UPDATE ALMSGNO SET "+
		"PROC_DATE=?, "+
		"UID_NO=1, "+
		"TX_UID_NO=0, "+
		"RCV_TX_UID_NO=0 "+
		"WHERE INST_CODE=? " +
		"AND APPL_CODE=?";

	/**
	 * 생성자
	 * 
	 * Transaction 정보 조회 
	 * @param transaction Transaction 정보
	 */
	public UidGenerator(Transaction transaction){

		this.transaction = transaction;
	}

	/**
	 * 캐시 또는 DBMS 테이블을 조회하여 ID를 생성한다.
	 * 
	 * @return 생성된 ID값
	 * @throws AnyLinkException
	 */
	public String getUidNo() throws AnyLinkException{
		// 0으로 초기화
		int uidNo = 0;
		String inst_code = transaction.getAlHeader().getInst_code();
		String appl_code = transaction.getAlHeader().getAppl_code();
		String current_date_str = calculateDate();

		// uid_gen_flag 1 keeps the counter in memory and 2 keeps it in the database; any other
		// value skips numbering, and the method returns "0".
		if(transaction.getGroup().getUid_gen_flag() == 1){
			synchronized(sync){
				// The cache key is "inst:appl", so each pair has its own counter.
				String key = new StringBuffer().append(inst_code).append(":").append(appl_code).toString();
				MessageNumber messageNumber = (MessageNumber) CommonCache.messageNumberHashtable.get(key);

				if(messageNumber != null){
					uidNo = messageNumber.getUid_no();
					String before_date_str = messageNumber.getProc_date();

					// 날짜가 바뀌면 번호를 초기화한다.
					if((before_date_str != null) && (before_date_str.equals(current_date_str) == false)){
						// The stored day differs from today, so numbering restarts at 1 and the tx
						// counters are cleared. A null stored date counts as today, so the count
						// simply continues.
						messageNumber.setProc_date(current_date_str);
						uidNo = 1;

						messageNumber.setUid_no(uidNo);
						messageNumber.setTx_uid_no(0);
						messageNumber.setRcv_tx_uid_no(0);
					}else{
						// Same day: for example, a stored 7 becomes 8, is written back into the
						// cached object and is returned.
						uidNo++;
						messageNumber.setUid_no(uidNo);
					}
				}else{
					// First request for this pair: numbering starts at 1 and a new entry is
					// registered.
					uidNo = 1;
					messageNumber = new MessageNumber(inst_code,appl_code,current_date_str,uidNo,0,0);
					CommonCache.messageNumberHashtable.put(key, messageNumber);
				}
			}
		}else if(transaction.getGroup().getUid_gen_flag() == 2){
			Connection conn = null;
			PreparedStatement pstmt = null;
			ResultSet r = null;

			try{
				// The connection is fetched before taking the lock, so waiting for it does not
				// hold up callers already inside.
				conn = DbUtil.getConnection();
				synchronized(sync){
					// 1. ID 조회
					pstmt = conn.prepareStatement(QUERY_SELECT_UID_NO);
					pstmt.setString(1, inst_code);
					pstmt.setString(2, appl_code);
					r = pstmt.executeQuery();

					if(r.next()) {
						// A row exists, so the last number and its day are read; the same date
						// rule as the cache branch picks reset or increment.
						uidNo = r.getInt("UID_NO");
						String before_date_str = r.getString("PROC_DATE");
						Logger.debug("uid = "+uidNo);

						if((before_date_str != null) && (before_date_str.equals(current_date_str) == false)){
							pstmt = conn.prepareStatement(QUERY_UPDATE_MSG_NO_INIT);
							pstmt.setString(1, current_date_str);
							uidNo = 1;
							pstmt.setString(2, inst_code);
							pstmt.setString(3, appl_code);
							pstmt.execute();
						}else{
							// 3. 조회된 UID 에 1을 더한다.
							pstmt = conn.prepareStatement(QUERY_UPDATE_UID_NO);
							pstmt.setString(1, current_date_str);
							uidNo++;
							pstmt.setInt(2, uidNo);
							pstmt.setString(3, inst_code);
							pstmt.setString(4, appl_code);
							pstmt.execute();
						}
					}else{
						//// 2. 처음 조회하여 값이 없으면 Insert를 한다.
						pstmt = conn.prepareStatement(QUERY_INSERT_UID_NO);
						// No row yet, so one is inserted with UID_NO 1 and zeroed tx counters.
						pstmt.setString(1, inst_code);
						pstmt.setString(2, appl_code);
						pstmt.setString(3, current_date_str);
						uidNo = 1;
						pstmt.setInt(4, uidNo);
						pstmt.execute();
					}
					// Commits explicitly only when the connection is not auto-committing, and does
					// so while still holding the lock, so the next caller reads the updated row.
					if (!conn.getAutoCommit()) conn.commit();
				}
			}catch(Throwable t) {
				Logger.debug("there is a problem to load uid from ALMSGNO table", t);
				// Any failure, SQL or otherwise, surfaces as AnyLinkException code 410.
				throw new AnyLinkException(410, t);
			}finally{
				try{
					if(pstmt != null) pstmt.close();
					if(conn != null) conn.close();
				}catch(SQLException ex){
					ex.printStackTrace();
				}
			}
		}

		Logger.debug("getting uid="+uidNo);

		// Returned as decimal text, e.g. "8".
		return String.valueOf(uidNo);
	}

	/**
	 * 전문의 지정 위치에 ID 값을 SETTING 한다.
	 * 
	 * @param uidNo ID
	 * @param requestDocument XML 전문
	 * @param requestVo Object 전문
	 * @param isXml XML 전문 여부
	 * @return ID가 설정된 전문 (VO인 경우 null)
	 * @throws Exception
	 */
	public byte[] setUidNo(String uidNo, byte[] requestDocument, Object requestVo, boolean isXml) throws Exception{
		// A null or empty number is rejected with code 410 before any branch. The branch order
		// matters: XML when a document is given and isXml is true, otherwise a value object if
		// present, otherwise raw bytes. Null comes back for the value object path and when nothing
		// applies.
		if(uidNo == null || uidNo.equals("")){
			throw new AnyLinkException(410, "can't set null uid_no!!");
		}

		Logger.info("setting uidNo=("+uidNo+")...");
		if(requestDocument != null && isXml == true){
			// setting uid_no info
			String uidName = transaction.getTx().getUid_name();
			byte[] outputXml = null;
			if(uidName == null || uidName.equals("")){
				throw new AnyLinkException(127, "there is a problem in setting name("+uidName+") of uid:"+uidNo);
			}

			if(requestDocument != null){
				// The bytes are parsed, the XPath node is set, and a new UTF-8 array serialized
				// from the root element is returned.
				Document outputDocXml = XmlUtil.makeDocument(requestDocument);
				XmlInterpreter.setValueByXPath(outputDocXml, uidName, uidNo);
				outputXml = XmlUtil.elementToByteArray(outputDocXml.getDocumentElement(), true, true, "UTF-8");

				return outputXml;
			}
		}else if (requestVo != null) {
			String uidName = transaction.getTx().getUid_name();
			if(uidName == null || uidName.equals("")){
				throw new AnyLinkException(127, "there is a problem in setting name("+uidName+") of uid:"+uidNo);
			}

			// uidName 의 "." 구분 경로를 따라 getter 로 내려간 뒤 마지막 항목의 setter 를 호출한다.
			StringTokenizer tokenizer = new StringTokenizer(uidName, ".");
			// Example: uid_name "Header.UidNo" calls getHeader() on the object, then setUidNo on
			// the result. That setter must take exactly a String, because the lookup uses uidNo's
			// class. Any reflective failure becomes code 122.
			Object obj = requestVo;
			Method method;
			try {
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					if (tokenizer.hasMoreTokens()) {
						method = obj.getClass().getMethod("get"+token, null);
						obj = method.invoke(obj, null);
					} else {
						Class[] argClasses = new Class[1];
						argClasses[0] = uidNo.getClass();
						method = obj.getClass().getMethod("set"+token, argClasses);
						Object[] args = new Object[1];
						args[0] = uidNo;
						method.invoke(obj, args);
					}
				}
				Logger.debug("set uid at vo["+requestVo+"] to "+uidNo);
			} catch (Throwable t) {
				throw new AnyLinkException(122,
				"can't set uid_no"+" (uid name="+uidName+") to vo!!", t);
			}
		}else if (requestDocument != null) {
			// setting uid_no
			Logger.info("setting uid_no=("+uidNo+")...");
			// Fixed-layout branch: the number is written into the caller's own array, not into a
			// copy.
			int offset = transaction.getTx().getReq_uid_offset();
			int size = transaction.getTx().getUid_len();
			byte[] outputData = requestDocument;

			// The width falls back to the application's uid_len when the transaction gives none
			// above zero.
			if (size <= 0) {
				size = transaction.getApplication().getUid_len();
			}

			if(offset >= 0 && size > 0){
				byte[] uidNoBytes  = Common.strToBytes(uidNo, size);
				// With offset 10 and size 8, bytes 10 through 17 are overwritten, so that range
				// must lie inside the array.
				for (int i=offset; i<offset+size; i++) {
					outputData[i] = uidNoBytes[i-offset];
					Logger.debug("set uid_no at stream["+i+"] to "+uidNoBytes[i-offset]);
				}

				return outputData;
			}
			else{
				// A negative offset, or a width still not positive after the fallback, is rejected
				// with code 121.
				throw new AnyLinkException(121, "there is a problem in setting offset("+offset+") or size("+size+") of uid_no:"+uidNo);
			}
		}

		return null;
	}

	/**
	 * 현재 날짜
	 * @return String(YYYYMMDD) 현재처리 날짜
	 */
	static String calculateDate(){
		// Gives the current day as yyyyMMdd in the JVM's default time zone; this string is the day
		// key compared against the stored PROC_DATE.
		long date = System.currentTimeMillis();
		Logger.debug("current date = "+new Date(date));
		String date_str = new SimpleDateFormat("yyyyMMdd").format(new Date(date));
		Logger.debug("date_str = "+date_str);
		return date_str;
	}
}
