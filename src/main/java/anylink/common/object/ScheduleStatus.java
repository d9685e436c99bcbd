/*
 * Records one schedule run, meaning its codes, sched_type, op_type, seqno, start and end date and
 * time, svg_no, ext_proc_flag, fail_code and cur_retry_cnt, and converts it to and from a byte
 * record. The widths 5+5+4+4+4+9+7+4+9+7+2+4+4 sum to LEN_SCHEDSTAT, 68, and setBytes reads the
 * fields in exactly the order getBytes writes them. String fields are trimmed on read, and ints
 * are 4-byte big-endian.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ScheduleStatus implements Serializable {

	public static final int LEN_SCHEDSTAT = 68;

	String inst_code;
	String appl_code;
	int sched_type;
	int op_type;
	int seqno;
	String strt_date;
	String strt_time;
	int svg_no;
	String end_date;
	String end_time;
	String ext_proc_flag;
	int fail_code;
	int cur_retry_cnt;
	
	public ScheduleStatus() {
		super();
	}

	public ScheduleStatus(byte[] buf) {
		super();
		if(buf!=null) setBytes(buf);
	}

	public void setBytes(byte[] buf) {
		DataInputStream dis = null;
		int len = 0;
		try{
			dis = new DataInputStream(new ByteArrayInputStream(buf));
			byte[] buffer = new byte[1025];
			// Each read is limited to the field width, so when enough data is present the stream
			// advances by exactly that many bytes. A truncated buffer stops decoding at the first
			// field that fails, leaving it and later fields unchanged, because the exception is
			// only printed.
			len = dis.read(buffer, 0, 5); //inst_code
			setInst_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 5); //appl_code 
			setAppl_code(new String(buffer, 0, len).trim());
			// Here sched_type comes before op_type and seqno, unlike the Schedule record, so the
			// two layouts cannot share a parser.
			setSched_type(dis.readInt()); // int	4 
			setOp_type(dis.readInt()); // int	4 
			setSeqno(dis.readInt()); // int	4 
			len = dis.read(buffer, 0, 9); // strt_date
			setStrt_date(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 7); // strt_time
			setStrt_time(new String(buffer, 0, len).trim());
			setSvg_no(dis.readInt()); // int	4 
			len = dis.read(buffer, 0, 9); // end_date
			setEnd_date(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 7); // end_time
			setEnd_time(new String(buffer, 0, len).trim());
			// The 2-byte field is trimmed, so a trailing space is dropped: "Y " reads back as "Y".
			len = dis.read(buffer, 0, 2); // ext_proc_flag
			setExt_proc_flag(new String(buffer, 0, len).trim());
			setFail_code(dis.readInt()); // int	4 
			setCur_retry_cnt(dis.readInt()); // int	4 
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
			dos.writeInt(sched_type);// 4
			dos.writeInt(op_type);// 4
			dos.writeInt(seqno);// 4
			dos.write(Common.strToBytes(strt_date,9,true));//strt_date 
			dos.write(Common.strToBytes(strt_time,7,true));//strt_time 
			dos.writeInt(svg_no);// 4
			dos.write(Common.strToBytes(end_date,9,true));//end_date 
			dos.write(Common.strToBytes(end_time,7,true));//end_time 
			// ext_proc_flag uses width 2, the smallest field; all widths together must stay 68 for
			// LEN_SCHEDSTAT to describe the record.
			dos.write(Common.strToBytes(ext_proc_flag,2,true));// ext_proc_flag 
			dos.writeInt(fail_code);// 4
			dos.writeInt(cur_retry_cnt);// 4
		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			try{
				if(dos!=null) dos.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		// Errors are printed rather than thrown, so callers receive whatever was written before
		// the failure.
		return bos.toByteArray();
	}
			
	public String getAppl_code() {
		return appl_code;
	}
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getExt_proc_flag() {
		return ext_proc_flag;
	}
	public void setExt_proc_flag(String ext_proc_flag) {
		this.ext_proc_flag = ext_proc_flag;
	}
	public String getInst_code() {
		return inst_code;
	}
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}
	
	public int getSched_type() {
		return sched_type;
	}
	public void setSched_type(int sched_type) {
		this.sched_type = sched_type;
	}
	
	public String getStrt_date() {
		return strt_date;
	}
	public void setStrt_date(String strt_date) {
		this.strt_date = strt_date;
	}
	public String getStrt_time() {
		return strt_time;
	}
	public void setStrt_time(String strt_time) {
		this.strt_time = strt_time;
	}
	
	public int getOp_type() {
		return op_type;
	}
	public void setOp_type(int op_type) {
		this.op_type = op_type;
	}
	public int getSeqno() {
		return seqno;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	public int getFail_code() { return fail_code; }
	public void setFail_code(int fail_code) {
		this.fail_code = fail_code;
	}
	
	public int getCur_retry_cnt() {
		return cur_retry_cnt;
	}
	public void setCur_retry_cnt(int cur_retry_cnt) {
		this.cur_retry_cnt = cur_retry_cnt;
	}

	public int getSvg_no() { return svg_no; }
	public void setSvg_no(int svg_no) { this.svg_no = svg_no; }
}
