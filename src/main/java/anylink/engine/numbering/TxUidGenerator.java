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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * 거래 ID(TX_UID_NO) 생성기
 *
 * Twin of UidGenerator for the TX_UID_NO counter of the same ALMSGNO row / MessageNumber entry
 * (group.tx_uid_gen_flag: 1 = cache, 2 = ALMSGNO table). It shares UidGenerator's lock, because
 * both change the same row and the same cache entry.
 */
public class TxUidGenerator{

	/** ID 생성 대상 Transaction */
	Transaction transaction = null;

	/** 거래 ID SELECT 문 */
	static final String QUERY_SELECT_TX_UID_NO =
		"SELECT TX_UID_NO, PROC_DATE FROM ALMSGNO "+
		"WHERE INST_CODE=? AND APPL_CODE=?";

	/** 거래 ID INSERT 문 */
	static final String QUERY_INSERT_TX_UID_NO =
		"INSERT INTO ALMSGNO(INST_CODE, APPL_CODE, PROC_DATE, UID_NO, TX_UID_NO, RCV_TX_UID_NO) "+
		"VALUES (?, ?, ?, ?, ?, ?)";

	/** 거래 ID UPDATE 문 */
	static final String QUERY_UPDATE_TX_UID_NO =
		"UPDATE ALMSGNO SET "+
		"PROC_DATE=?, "+
		"TX_UID_NO=? "+
		"WHERE INST_CODE=? "+
		"AND APPL_CODE=?";

	/**
	 * Day-rollover reset of all three counters, seen from the TX counter: TX_UID_NO restarts at 1,
	 * UID_NO and RCV_TX_UID_NO at 0 (UidGenerator's reset is the mirror image).
	 */
	static final String QUERY_UPDATE_MSG_NO_INIT =
		"UPDATE ALMSGNO SET "+
		"PROC_DATE=?, "+
		"UID_NO=?, "+
		"TX_UID_NO=?, "+
		"RCV_TX_UID_NO=? "+
		"WHERE INST_CODE=? "+
		"AND APPL_CODE=?";

	/**
	 * 생성자
	 *
	 * @param transaction Transaction 정보
	 */
	public TxUidGenerator(Transaction transaction){

		this.transaction = transaction;
	}

	/**
	 * 캐시 또는 DBMS 테이블을 조회하여 거래 ID를 생성한다.
	 *
	 * @return 생성된 거래 ID값 ("0" when tx_uid_gen_flag is neither 1 nor 2)
	 * @throws AnyLinkException 411 when the table can't be read or written
	 */
	public String getTxUidNo() throws AnyLinkException{
		// Stays 0, and "0" is returned, when tx_uid_gen_flag is neither 1 nor 2.
		int txUidNo = 0;
		String inst_code = transaction.getAlHeader().getInst_code();
		String appl_code = transaction.getAlHeader().getAppl_code();
		String current_date_str = UidGenerator.calculateDate();

		if(transaction.getGroup().getTx_uid_gen_flag() == 1){
			synchronized(UidGenerator.sync){
				// same "inst:appl" key as UidGenerator and MsgNoSynchronizer
				String key = new StringBuffer().append(inst_code).append(":").append(appl_code).toString();
				MessageNumber messageNumber = (MessageNumber) CommonCache.messageNumberHashtable.get(key);

				// An existing entry counts up from its stored tx_uid_no. A null proc_date never
				// counts as a day change.
				if(messageNumber != null){
					txUidNo = messageNumber.getTx_uid_no();
					String before_date_str = messageNumber.getProc_date();

					// 날짜가 바뀌면 번호를 초기화한다.
					if((before_date_str != null) && (before_date_str.equals(current_date_str) == false)){
						// The day reset also zeroes uid_no and rcv_tx_uid_no. This restarts
						// UidGenerator's counter and SkippedTxControl's last received number as
						// well.
						messageNumber.setProc_date(current_date_str);
						txUidNo = 1;

						messageNumber.setUid_no(0);
						messageNumber.setTx_uid_no(txUidNo);
						messageNumber.setRcv_tx_uid_no(0);
					}else{
						txUidNo++;
						messageNumber.setTx_uid_no(txUidNo);
					}
				}else{
					// The first number of a new entry is 1, with the other counters at 0, the same
					// as the INSERT of the table path.
					txUidNo = 1;
					messageNumber = new MessageNumber(inst_code,appl_code,current_date_str,0,txUidNo,0);
					CommonCache.messageNumberHashtable.put(key, messageNumber);
				}
			}
		}else if(transaction.getGroup().getTx_uid_gen_flag() == 2){
			Connection conn = null;
			PreparedStatement pstmt = null;
			PreparedStatement pstmt2 = null;
			ResultSet r = null;

			try{
				// The connection is taken before the lock. Only the read, the change and the
				// commit of the row run under it.
				conn = DbUtil.getConnection();
				synchronized(UidGenerator.sync){
					// 1. 거래 ID 조회
					pstmt = conn.prepareStatement(QUERY_SELECT_TX_UID_NO);
					pstmt.setString(1, inst_code);
					pstmt.setString(2, appl_code);
					r = pstmt.executeQuery();

					if(r.next()) {
						txUidNo = r.getInt("TX_UID_NO");
						String before_date_str = r.getString("PROC_DATE");
						Logger.debug("tx_uid = "+txUidNo);

						if((before_date_str != null) && (before_date_str.equals(current_date_str) == false)){
							// 날짜가 바뀌면 번호를 초기화한다.
							txUidNo = 1;
							// The parameter order follows QUERY_UPDATE_MSG_NO_INIT: date, UID_NO
							// 0, TX_UID_NO 1, RCV_TX_UID_NO 0, then the key.
							pstmt2 = conn.prepareStatement(QUERY_UPDATE_MSG_NO_INIT);
							pstmt2.setString(1, current_date_str);
							pstmt2.setInt(2, 0);
							pstmt2.setInt(3, txUidNo);
							pstmt2.setInt(4, 0);
							pstmt2.setString(5, inst_code);
							pstmt2.setString(6, appl_code);
							pstmt2.execute();
						}else{
							// 2. 조회된 거래 ID 에 1을 더한다.
							txUidNo++;
							// PROC_DATE is rewritten with the current date, which here equals the
							// stored one or was null.
							pstmt2 = conn.prepareStatement(QUERY_UPDATE_TX_UID_NO);
							pstmt2.setString(1, current_date_str);
							pstmt2.setInt(2, txUidNo);
							pstmt2.setString(3, inst_code);
							pstmt2.setString(4, appl_code);
							pstmt2.execute();
						}
					}else{
						// 3. 처음 조회하여 값이 없으면 Insert를 한다.
						txUidNo = 1;
						// The first row gets UID_NO 0, TX_UID_NO 1 and RCV_TX_UID_NO 0.
						pstmt2 = conn.prepareStatement(QUERY_INSERT_TX_UID_NO);
						pstmt2.setString(1, inst_code);
						pstmt2.setString(2, appl_code);
						pstmt2.setString(3, current_date_str);
						pstmt2.setInt(4, 0);
						pstmt2.setInt(5, txUidNo);
						pstmt2.setInt(6, 0);
						pstmt2.execute();
					}
					// The commit is inside the lock, so the next caller reads the committed
					// number. With auto-commit each statement is already committed.
					if (!conn.getAutoCommit()) conn.commit();
				}
			}catch(Throwable t) {
				Logger.debug("there is a problem to load tx_uid from ALMSGNO table", t);
				// Any Throwable, including a failed commit, becomes error 411. The number is not
				// returned.
				throw new AnyLinkException(411, t);
			}finally{
				// A failed close is only printed, so it does not replace the result or the 411
				// thrown above.
				try{
					if(r != null) r.close();
					if(pstmt != null) pstmt.close();
					if(pstmt2 != null) pstmt2.close();
					if(conn != null) conn.close();
				}catch(SQLException ex){
					ex.printStackTrace();
				}
			}
		}

		Logger.debug("getting tx_uid="+txUidNo);

		// The number is returned without padding. The byte path widens it to the tx_uid length.
		return String.valueOf(txUidNo);
	}

	/**
	 * 전문의 지정 위치에 거래 ID 값을 SETTING 한다.
	 *
	 * Where: XML by the tx_uid name as XPath, VO by the tx_uid name as a "."-separated getter path,
	 * bytes by the tx_uid offset and length. Tx values come first, Application values are the
	 * fallback (as in AnyLink.getTx_uid).
	 *
	 * @param txUidNo 거래 ID
	 * @param requestDocument XML 또는 Stream 전문
	 * @param requestVo Object 전문
	 * @param isXml XML 전문 여부
	 * @return 거래 ID가 설정된 전문 (VO인 경우 null)
	 * @throws Exception
	 */
	public byte[] setTxUidNo(String txUidNo, byte[] requestDocument, Object requestVo, boolean isXml) throws Exception{
		// Only null and "" are refused here. A "0" from an unconfigured generator is set like any
		// other number.
		if(txUidNo == null || txUidNo.equals("")){
			throw new AnyLinkException(411, "can't set null tx_uid_no!!");
		}

		Logger.info("setting txUidNo=("+txUidNo+")...");
		// With isXml true but no document, a VO is still handled by the next branch.
		if(requestDocument != null && isXml == true){
			String txUidName = transaction.getTx_uid_name();
			if(txUidName == null || txUidName.trim().equals("")){
				throw new AnyLinkException(125, "there is a problem in setting name("+txUidName+") of tx_uid:"+txUidNo);
			}

			Document outputDocXml = XmlUtil.makeDocument(requestDocument);
			XmlInterpreter.setValueByXPath(outputDocXml, txUidName.trim(), txUidNo);
			// UidGenerator 와 같이 UTF-8 로 다시 만든다.
			return XmlUtil.elementToByteArray(outputDocXml.getDocumentElement(), true, true, "UTF-8");
		}else if (requestVo != null) {
			String txUidName = transaction.getTx_uid_name();
			if(txUidName == null || txUidName.trim().equals("")){
				throw new AnyLinkException(125, "there is a problem in setting name("+txUidName+") of tx_uid:"+txUidNo);
			}

			// txUidName 의 "." 구분 경로를 따라 getter 로 내려간 뒤 마지막 항목의 setter(String) 를 호출한다.
			StringTokenizer tokenizer = new StringTokenizer(txUidName.trim(), ".");
			Object obj = requestVo;
			Method method;
			try {
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					if (tokenizer.hasMoreTokens()) {
						// getMethod finds public methods only. A missing method, or a null
						// returned on the way, ends in error 125.
						method = obj.getClass().getMethod("get"+token, (Class[]) null);
						obj = method.invoke(obj, (Object[]) null);
					} else {
						method = obj.getClass().getMethod("set"+token, new Class[] { String.class });
						method.invoke(obj, new Object[] { txUidNo });
					}
				}
				Logger.debug("set tx_uid at vo["+requestVo+"] to "+txUidNo);
			} catch (Throwable t) {
				throw new AnyLinkException(125,
				"can't set tx_uid_no"+" (tx_uid name="+txUidName+") to vo!!", t);
			}
		}else if (requestDocument != null) {
			// An offset of 0 is valid. Only a negative Tx offset and a Tx length of 0 or less fall
			// back to the Application values.
			int offset = transaction.getTx().getTx_uid_offset();
			if (offset < 0) {
				offset = transaction.getApplication().getTx_uid_offset();
			}
			int size = transaction.getTx().getTx_uid_len();
			if (size <= 0) {
				size = transaction.getApplication().getTx_uid_len();
			}

			if(offset >= 0 && size > 0){
				// Example: offset 10 and length 8 need a request of at least 18 bytes.
				if (offset + size > requestDocument.length) {
					throw new AnyLinkException(112, "document is too short!! you need to correct offset("+offset+") or length("+size+") of tx_uid");
				}
				// The request bytes are overwritten in place, as in UidGenerator.
				byte[] txUidNoBytes = Common.strToBytes(txUidNo, size);
				// Exactly size bytes are copied, so the bytes outside the tx_uid field keep their
				// values.
				System.arraycopy(txUidNoBytes, 0, requestDocument, offset, size);
				Logger.debug("set tx_uid_no at stream["+offset+"~"+(offset+size-1)+"] to "+txUidNo);

				return requestDocument;
			}
			else{
				throw new AnyLinkException(411, "there is a problem in setting offset("+offset+") or size("+size+") of tx_uid_no:"+txUidNo);
			}
		}

		// The VO was changed in place, so null is returned. It is also returned when there is
		// neither a document nor a VO.
		return null;
	}
}
