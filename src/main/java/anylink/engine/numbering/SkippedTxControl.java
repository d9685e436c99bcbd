package anylink.engine.numbering;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.CommonCache;
import anylink.common.object.SkipNo;
import anylink.engine.AnyLink;
import anylink.engine.Transaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * 누락 거래 점검
 *
 * Checks the sequence number of a received transaction (its tx_uid, the counterpart's TX_UID_NO)
 * against the last one received for the same institution/application, kept as rcv_tx_uid_no in
 * the MessageNumber entry of CommonCache.messageNumberHashtable (written to ALMSGNO.RCV_TX_UID_NO
 * by MsgNoSynchronizer). Every number between the two is recorded as a SkipNo. AnyLink calls this
 * for group.seq_chk_flag 1 (cache).
 */
public class SkippedTxControl{

	/**
	 * Skipped numbers not received yet: key "inst:appl:skip_no" (the key TmaxService.callSkipNo
	 * uses), value SkipNo. A number that arrives later is removed.
	 */
	public static Hashtable skipNoHashtable = new Hashtable();

	/** 점검 대상 Transaction */
	Transaction transaction = null;

	/**
	 * 생성자
	 *
	 * @param transaction Transaction 정보 (요청 전문이 assign 된 상태)
	 */
	public SkippedTxControl(Transaction transaction){

		this.transaction = transaction;
	}

	/**
	 * 수신 거래 번호를 마지막 수신 번호와 비교하여 누락된 번호를 기록한다.
	 *
	 * The received number is the tx_uid already read for the duplicate check, otherwise the one at
	 * the tx_uid offset/length of the request bytes (AnyLink.getTx_uid). Without a numeric received
	 * number the check is left out for this call.
	 *
	 * @throws AnyLinkException 112 when the request is shorter than the tx_uid offset/length
	 */
	public void Process() throws AnyLinkException{
		String inst_code = transaction.getAlHeader().getInst_code();
		String appl_code = transaction.getAlHeader().getAppl_code();

		// A tx_uid already read for the duplicate check comes first. The request bytes are read
		// only when it is null or blank.
		String rcvTxUid = transaction.getTx_uid();
		// Without the original byte stream, a missing tx_uid cannot be read here and the check is
		// left out.
		if((rcvTxUid == null || rcvTxUid.trim().length() == 0) && transaction.getOriginalStream() != null){
			rcvTxUid = AnyLink.getTx_uid(transaction, transaction.getOriginalStream(), null, false);
		}
		if(rcvTxUid == null || rcvTxUid.trim().length() == 0){
			Logger.info("no received tx_uid, sequence check is skipped ("+inst_code+":"+appl_code+")");
			return;
		}

		int rcvTxUidNo;
		try{
			// A negative number passes this parse. A value outside the int range throws
			// NumberFormatException and skips the check.
			rcvTxUidNo = Integer.parseInt(rcvTxUid.trim());
		}catch(NumberFormatException e){
			Logger.fatal("received tx_uid is not a number ["+rcvTxUid+"], sequence check is skipped ("+inst_code+":"+appl_code+")");
			return;
		}

		// The date and the time come from one clock reading, so the two always agree.
		Date now = new Date(System.currentTimeMillis());
		String current_date_str = new SimpleDateFormat("yyyyMMdd").format(now);
		String current_time_str = new SimpleDateFormat("HHmmss").format(now);

		// The lock is UidGenerator's, because the generators change this same MessageNumber entry.
		synchronized(UidGenerator.sync){
			String key = new StringBuffer().append(inst_code).append(":").append(appl_code).toString();
			MessageNumber messageNumber = (MessageNumber) CommonCache.messageNumberHashtable.get(key);

			// With a new entry the last received number is 0, so a first received 5 records 1 to 4
			// as skipped.
			if(messageNumber == null){
				// a new entry starts with all counters at 0, as in UidGenerator
				messageNumber = new MessageNumber(inst_code,appl_code,current_date_str,0,0,0);
				CommonCache.messageNumberHashtable.put(key, messageNumber);
			}else if((messageNumber.getProc_date() != null) && (messageNumber.getProc_date().equals(current_date_str) == false)){
				// 날짜가 바뀌면 번호를 초기화한다.
				messageNumber.setProc_date(current_date_str);
				messageNumber.setUid_no(0);
				messageNumber.setTx_uid_no(0);
				messageNumber.setRcv_tx_uid_no(0);
			}

			int lastTxUidNo = messageNumber.getRcv_tx_uid_no();
			Logger.debug("received tx_uid="+rcvTxUidNo+", last received="+lastTxUidNo+" ("+key+")");

			// Example: last 3, received 7. Numbers 4, 5 and 6 are recorded and the last becomes 7.
			// A later 5 only removes its SkipNo.
			if(rcvTxUidNo > lastTxUidNo){
				if(rcvTxUidNo > lastTxUidNo + 1){
					Logger.warn("skipped tx_uid "+(lastTxUidNo + 1)+" ~ "+(rcvTxUidNo - 1)+" ("+key+")");
				}
				// Each number in the gap gets one entry, with no upper limit on the gap.
				for(int skip_no = lastTxUidNo + 1; skip_no < rcvTxUidNo; skip_no++){
					SkipNo skipNo = new SkipNo();
					skipNo.setProc_date(current_date_str);
					skipNo.setInst_code(inst_code);
					skipNo.setAppl_code(appl_code);
					skipNo.setSkip_no(skip_no);
					skipNo.setProc_time(current_time_str);
					// The key carries no date, so an entry left from an earlier day shares its key
					// with the same number of today.
					skipNoHashtable.put(key + ":" + skip_no, skipNo);
				}
				messageNumber.setRcv_tx_uid_no(rcvTxUidNo);
			}else if(skipNoHashtable.remove(key + ":" + rcvTxUidNo) != null){
				Logger.info("skipped tx_uid "+rcvTxUidNo+" is received ("+key+")");
			}else{
				Logger.debug("tx_uid "+rcvTxUidNo+" is not after the last received "+lastTxUidNo+" ("+key+")");
			}
		}
	}
}
