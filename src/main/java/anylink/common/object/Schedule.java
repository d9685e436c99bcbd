/*
 * Holds one schedule definition and converts it to and from a byte record whose field widths (5,
 * 5, four 4-byte ints, 9, 33, 25, 4, 9, 7, 4, 4, 1025, 257, four ints, 7, 4) add up to LEN_SCHED,
 * 1430. setBytes and getBytes walk the fields in the same order, which differs from the
 * declaration order (seqno comes before sched_type), so both methods must be edited together.
 * Strings are trimmed on read except op_msg_data, which keeps its spaces unless enc_type is 1. The
 * schedstats list is never serialized, and setBytes resets it to null.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class Schedule extends TestBed implements Serializable {
	public static final int LEN_SCHED= 1430;
	
	public static final int MCALL_FLAG_NO = 0;
	public static final int MCALL_FLAG_YES = 1;

	/**
	 * Indexed by MCALL_FLAG_NO and MCALL_FLAG_YES, so MCALL_FLAGS[MCALL_FLAG_YES] is "Yes".
	 */
	public static final String[] MCALL_FLAGS = {
		"No", "Yes"
	};

	/**
	 * Each day is its own bit, so days combine with |. For example, MON|FRI is 0x2|0x20 = 0x22,
	 * and Monday is set when (day_flag & DAY_FLAG_MON) != 0.
	 */
	public static final int DAY_FLAG_SUN = 0x1;
	public static final int DAY_FLAG_MON = 0x2;
	public static final int DAY_FLAG_TUE = 0x4;
	public static final int DAY_FLAG_WED = 0x8;
	public static final int DAY_FLAG_THR = 0x10;
	public static final int DAY_FLAG_FRI = 0x20;
	public static final int DAY_FLAG_SAT = 0x40;
	
	String inst_code;
	String appl_code;
	int sched_type;
	int op_type;
	int seqno;
	int sta_type;
	String kind_code;
	String tx_code;
	String file_code;
	int sr_flag;
	String strt_date;
	String strt_time;
	int per_type;
	int period;
	String op_msg_data;
	String callback;
	int retry_cnt;
	int retry_time;
	int enc_type;
	int mcall_flag; // 멀티콜 여부 0:No, 1:Yes
	String to_time; // 지정된 시간
	int day_flag; // 요일체크
	
	/**
	 * getSchedstats/getSchedStats and both matching setters read and write this one field.
	 */
	Vector schedstats; //extra property

	public Schedule() {
		super();
	}

	public Schedule(byte[] buf) {
		super();
		// Decoding happens only for a non-null buffer; the TestBed state comes from its
		// no-argument constructor.
		if(buf!=null) setBytes(buf);
	}
	public void setBytes(byte[] buf) {
		DataInputStream dis = null;
		int len = 0;
		try{
			dis = new DataInputStream(new ByteArrayInputStream(buf));

			byte[] buffer = new byte[1025];

			len = dis.read(buffer, 0, 5); //inst_code
			setInst_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 5); //appl_code 
			setAppl_code(new String(buffer, 0, len).trim());
			// readInt takes 4 big-endian bytes, matching writeInt in getBytes. On too little data
			// it throws EOFException, the catch prints it, and this field and all later ones keep
			// their former values.
			setSeqno(dis.readInt()); // int	4 
			setSched_type(dis.readInt()); // int 4
			setOp_type(dis.readInt()); // int 4
			setSta_type(dis.readInt()); // int	4
			len = dis.read(buffer, 0, 9); // kind_code
			setKind_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 33); // tx_code
			setTx_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 25); // file_code
			setFile_code(new String(buffer, 0, len).trim());
			setSr_flag(dis.readInt()); // int	4
			len = dis.read(buffer, 0, 9); // strt_date
			setStrt_date(new String(buffer, 0, len).trim()); 
			len = dis.read(buffer, 0, 7); // strt_time
			setStrt_time(new String(buffer, 0, len).trim());
			setPer_type(dis.readInt()); // int	4
			setPeriod(dis.readInt()); // int	4
			// The 1025-byte message is decoded without trim, so spaces around the payload survive.
			// The enc_type check below trims it only after the whole record, including enc_type,
			// has been read.
			len = dis.read(buffer, 0, 1025); // op_msg_data
			setOp_msg_data(new String(buffer, 0, len));
			len = dis.read(buffer, 0, 257); // callback
			setCallback(new String(buffer, 0, len).trim());
			setRetry_cnt(dis.readInt()); // int	4
			setRetry_time(dis.readInt()); // int	4
			setEnc_type(dis.readInt()); // int	4
			setMcall_flag(dis.readInt()); // int 4
			len = dis.read(buffer, 0, 7); // to_time
			setTo_time(new String(buffer, 0, len).trim());
			setDay_flag(dis.readInt()); // int 4
			
			// enc_type이 1이면 op_msg_data의 앞뒤 공백 제거
			if(getEnc_type()==1){
				 setOp_msg_data(getOp_msg_data().trim());
			}
			
			// Any statistics list held before the load is dropped, since the byte record carries
			// none.
			setSchedStats(null);

		}catch(Throwable t){
			t.printStackTrace();
		}
	}

	
	public byte[] getBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try{
			dos.write(Common.strToBytes(inst_code,5,true));//inst_code 
			dos.write(Common.strToBytes(appl_code,5,true));//appl_code 
			dos.writeInt(seqno);    // 4
			dos.writeInt(sched_type);// 4
			dos.writeInt(op_type);// 4
			dos.writeInt(sta_type);// 4
			dos.write(Common.strToBytes(kind_code,9,true));// kind_code 
			dos.write(Common.strToBytes(tx_code,33,true)); // tx_code
			dos.write(Common.strToBytes(file_code,25,true)); // file_code 
			dos.writeInt(sr_flag);// 4
			dos.write(Common.strToBytes(strt_date,9,true));//strt_date 
			dos.write(Common.strToBytes(strt_time,7,true));//strt_time 
			dos.writeInt(per_type);// 4
			dos.writeInt(period);// 4
			// Written with strToBytesWithNoTrim rather than strToBytes; this is the counterpart of
			// reading this field without trim.
			dos.write(Common.strToBytesWithNoTrim(op_msg_data,1025,true));//op_msg_data 
			dos.write(Common.strToBytes(callback,257,true));//callback 
			dos.writeInt(retry_cnt);// 4
			dos.writeInt(retry_time);// 4
			dos.writeInt(enc_type);// 4
			dos.writeInt(mcall_flag);// 4
			dos.write(Common.strToBytes(to_time,7,true));//to_time 
			dos.writeInt(day_flag);// 4

		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			try{
				if(dos!=null) dos.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		// If a write fails, the bytes written so far are still returned, so the result can be
		// shorter than LEN_SCHED.
		return bos.toByteArray();
	}

		
	public String getAppl_code() {
		return appl_code;
	}
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}
	public String getCallback() {
		return callback;
	}
	public void setCallback(String callback) {
		this.callback = callback;
	}
	
	public int getSta_type() {
		return sta_type;
	}
	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}
	
	public String getKind_code() {
		return kind_code;
	}
	public void setKind_code(String kind_code) {
		this.kind_code = kind_code;
	}
	public String getTx_code() {
		return tx_code;
	}
	public void setTx_code(String tx_code) {
		this.tx_code = tx_code;
	}
	public String getFile_code() {
		return file_code;
	}
	public void setFile_code(String file_code) {
		this.file_code = file_code;
	}
	
	public int getSeqno() {
		return seqno;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	
	public int getOp_type() {
		return op_type;
	}
	public void setOp_type(int op_type) {
		this.op_type = op_type;
	}
	public String getInst_code() {
		return inst_code;
	}
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}
	public String getOp_msg_data() {
		return op_msg_data;
	}
	public void setOp_msg_data(String op_msg_data) {
		this.op_msg_data = op_msg_data;
	}

	public int getPer_type() { return per_type; }
	public void setPer_type(int per_type) { this.per_type = per_type; }
	
	public int getPeriod() { return period; }
	public void setPeriod(int period) { this.period = period; }

	public int getSched_type() {
		return sched_type;
	}
	public void setSched_type(int sched_type) {
		this.sched_type = sched_type;
	}

	public Vector getSchedstats() {
		return schedstats;
	}
	public void setSchedstats(Vector schedstats) {
		this.schedstats = schedstats;
	}
	public String getStrt_date() {	return strt_date; }
	public void setStrt_date(String strt_date) { this.strt_date = strt_date; }
	public String getStrt_time() { return strt_time; }
	public void setStrt_time(String strt_time) { this.strt_time = strt_time; }

	public int getSr_flag() { return sr_flag; }
	public void setSr_flag(int sr_flag) { this.sr_flag = sr_flag; }

	public int getRetry_cnt() {
		return retry_cnt;
	}
	public void setRetry_cnt(int retry_cnt) {
		this.retry_cnt = retry_cnt;
	}
	public int getRetry_time() {
		return retry_time;
	}
	public void setRetry_time(int retry_time) {
		this.retry_time = retry_time;
	}

	public int getEnc_type() {
		return enc_type;
	}
	public void setEnc_type(int enc_type) {
		this.enc_type = enc_type;
	}
	public int getMcall_flag() {
		return mcall_flag;
	}
	public void setMcall_flag(int mcall_flag) {
		this.mcall_flag = mcall_flag;
	}

	public Vector getSchedStats() {
		return schedstats;
	}
	public void setSchedStats(Vector schedstats) {
		this.schedstats = schedstats;
	}
	public String getTo_time() {
		return to_time;
	}
	public void setTo_time(String to_time) {
		this.to_time = to_time;
	}
	public int getDay_flag() {
		return day_flag;
	}
	public void setDay_flag(int day_flag) {
		this.day_flag = day_flag;
	}
}
