package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Fixed-width status record for one batch run. The layout is 5 + 5 + 4 + 9 + 10 + 25 + 9 + 10 + 2
 * + 4 + 4 + 4 + 257 + 4 = 352 bytes. file_code sits between the start and end times, not beside
 * the other codes.
 */
public class BatchStatus implements Serializable {
	public static final String EXT_PROC_FLAG_PRE = "0";
	public static final String EXT_PROC_FLAG_PROC = "1";
	public static final String EXT_PROC_FLAG_DONE = "9";
	public static final String EXT_PROC_FLAG_X = "X";
	public static final String EXT_PROC_FLAG_POST = "P";
	public static final int BATCH_SR_FLAG_SND = 1;
	public static final int BATCH_SR_FLAG_RCV = 2;
	public static final int BATCH_SR_FLAG_FILELIST_SND = 3;
	public static final int BATCH_SR_FLAG_FILELIST_RCV = 4;
	public static final int BATCH_SR_FLAG_SND_CONT = 5;
	public static final int BATCH_SR_FLAG_RCV_CONT = 6;
	public static final int BATCH_SR_FLAG_REP_FILE_SND = 7;
	public static final int BATCH_SR_FLAG_REP_FILE_RCV = 8;	
	public static final int BATCH_SR_FLAG_TEST = 10;

	/**
	 * BATCH_SR_FLAG_TEST counts as neither send nor receive, so both tests return false for it.
	 */
	public static boolean isSndFlag(int sr_flag) {
		return (
			sr_flag == BATCH_SR_FLAG_SND
				|| sr_flag == BATCH_SR_FLAG_FILELIST_SND
				|| sr_flag == BATCH_SR_FLAG_SND_CONT
				|| sr_flag == BATCH_SR_FLAG_REP_FILE_SND);
	}

	public static boolean isRcvFlag(int sr_flag) {
		return (
			sr_flag == BATCH_SR_FLAG_RCV
				|| sr_flag == BATCH_SR_FLAG_FILELIST_RCV
				|| sr_flag == BATCH_SR_FLAG_RCV_CONT
				|| sr_flag == BATCH_SR_FLAG_REP_FILE_RCV);
	}
	/**
	 * These labels are not indexed by flag value. Keys 3 and 4 are skipped, so flag 5 is at index
	 * 3 and flag 10 is at index 7. Map a flag to its key before looking up a label here.
	 */
	public static final String[] BATCH_SR_FLAGS_ALL =
		new String[] {
			CommonMessages.getString("batch.status.sr_flag.0"),
			CommonMessages.getString("batch.status.sr_flag.1"),
			CommonMessages.getString("batch.status.sr_flag.2"),
			CommonMessages.getString("batch.status.sr_flag.5"),
			CommonMessages.getString("batch.status.sr_flag.6"),
			CommonMessages.getString("batch.status.sr_flag.7"),
			CommonMessages.getString("batch.status.sr_flag.8"),
			CommonMessages.getString("batch.status.sr_flag.10"),
			};
			
	/**
	 * Same ordering as above, without the representative-file flags 7 and 8. Flag 10 is at index
	 * 5.
	 */
	public static final String[] BATCH_SR_FLAGS =
		new String[] {
			CommonMessages.getString("batch.status.sr_flag.0"),
			CommonMessages.getString("batch.status.sr_flag.1"),
			CommonMessages.getString("batch.status.sr_flag.2"),
			CommonMessages.getString("batch.status.sr_flag.5"),
			CommonMessages.getString("batch.status.sr_flag.6"),
			CommonMessages.getString("batch.status.sr_flag.10"),
			};
	
	/**
	 * Holds only the representative-file send and receive labels, after the key 0 entry.
	 */
	public static final String[] BATCH_REP_FILE_SR_FLAGS =
		new String[] {
			CommonMessages.getString("batch.status.sr_flag.0"),
			CommonMessages.getString("batch.status.sr_flag.7"),
			CommonMessages.getString("batch.status.sr_flag.8"),
			};


	public static final int BATCH_STRT_SEND_TYPE_EXT = 1;
	public static final int BATCH_STRT_SEND_TYPE_INT = 2;
	public static final int BATCH_STRT_SEND_TYPE_EXT_FIN = 3;
	public static final int BATCH_STRT_SEND_TYPE_INT_FIN = 4;
	
	/**
	 * Indexed directly by the BATCH_STRT_SEND_TYPE values above. Slot 0 is empty and is not a
	 * valid type.
	 */
	public static final String[] BATCH_STRT_SEND_TYPES = new String[] {
		"", 
		CommonMessages.getString("batch.status.send_type.1"),
		CommonMessages.getString("batch.status.send_type.2"),
		CommonMessages.getString("batch.status.send_type.3"),
		CommonMessages.getString("batch.status.send_type.4"),
		};

	String inst_code;
	String appl_code;
	String file_code;
	int sr_flag;
	String strt_date;
	String strt_time;
	String end_date;
	String end_time;
	String ext_proc_flag;
	int fail_code;

	int strt_send_type;
	String file_name;
	int ext_fin_no;
	int tot_file_no;

	/**
	 * Method BatchStatus.
	 */
	public BatchStatus() {
		super();
	}

	/**
	 * Method BatchStatus.
	 * @param data
	 */
	public BatchStatus(byte[] data) {
		super();
		if (data != null)
			setBytes(data);
	}

	/**
	 * Method setBytes.
	 * @param	buf
	 */
	public void setBytes(byte[] buf) {
		try {
			DataInputStream in =
				new DataInputStream(new ByteArrayInputStream(buf));
			int length = 0;
			byte[] buf1 = new byte[1025];
			length = in.read(buf1, 0, 5);
			setInst_code(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 5);
			setAppl_code(new String(buf1, 0, length).trim());
			setSr_flag(in.readInt());
			// Dates are read at 9 bytes and times at 10. The fields are trimmed, so the stored
			// strings can be shorter than these widths.
			length = in.read(buf1, 0, 9);
			setStrt_date(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 10);
			setStrt_time(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 25);
			setFile_code(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 9);
			setEnd_date(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 10);
			setEnd_time(new String(buf1, 0, length).trim());
			// ext_proc_flag is a 2-byte field that holds one of the EXT_PROC_FLAG codes after
			// trimming.
			length = in.read(buf1, 0, 2);
			setExt_proc_flag(new String(buf1, 0, length).trim());
			// ext_fin_no is read before fail_code, matching the write order rather than the
			// declaration order.
			setExt_fin_no(in.readInt());
			setFail_code(in.readInt());
			setStrt_send_type(in.readInt());
			length = in.read(buf1, 0, 257);
			setFile_name(new String(buf1, 0, length).trim());
			// tot_file_no is the last field. A record shorter than 352 bytes leaves it unchanged.
			setTot_file_no(in.readInt());

		} catch (Throwable ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Method getBytes.
	 * @return byte[]
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.write(Common.strToBytes(inst_code, 5, true));
			out.write(Common.strToBytes(appl_code, 5, true));
			out.writeInt(sr_flag);
			out.write(Common.strToBytes(strt_date, 9, true));
			out.write(Common.strToBytes(strt_time, 10, true));
			out.write(Common.strToBytes(file_code, 25, true));
			out.write(Common.strToBytes(end_date, 9, true));
			out.write(Common.strToBytes(end_time, 10, true));
			out.write(
				Common.strToBytes(ext_proc_flag, 2, true));
			out.writeInt(ext_fin_no);
			out.writeInt(fail_code);
			out.writeInt(strt_send_type);
			out.write(Common.strToBytes(file_name, 257, true));
			out.writeInt(tot_file_no);
		} catch (Throwable ie) {
			ie.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	/**
	 * Returns the appl_code.
	 * @return String
	 */
	public String getAppl_code() {
		return appl_code;
	}

	/**
	 * Returns the end_date.
	 * @return String
	 */
	public String getEnd_date() {
		return end_date;
	}

	/**
	 * Returns the end_time.
	 * @return String
	 */
	public String getEnd_time() {
		return end_time;
	}

	/**
	 * Returns the ext_fin_no.
	 * @return int
	 */
	public int getExt_fin_no() {
		return ext_fin_no;
	}

	/**
	 * Returns the ext_proc_flag.
	 * @return String
	 */
	public String getExt_proc_flag() {
		return ext_proc_flag;
	}

	/**
	 * Returns the file_code.
	 * @return String
	 */
	public String getFile_code() {
		return file_code;
	}

	/**
	 * Returns the inst_code.
	 * @return String
	 */
	public String getInst_code() {
		return inst_code;
	}

	/**
	 * Returns the strt_date.
	 * @return String
	 */
	public String getStrt_date() {
		return strt_date;
	}

	/**
	 * Returns the strt_time.
	 * @return String
	 */
	public String getStrt_time() {
		return strt_time;
	}

	/**
	 * Returns the fail_code.
	 * @return int
	 */
	public int getFail_code() {
		return fail_code;
	}

	/**
	 * Sets the appl_code.
	 * @param appl_code The appl_code to set
	 */
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	/**
	 * Sets the end_date.
	 * @param end_date The end_date to set
	 */
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	/**
	 * Sets the end_time.
	 * @param end_time The end_time to set
	 */
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * Sets the ext_fin_no.
	 * @param ext_fin_no The ext_fin_no to set
	 */
	public void setExt_fin_no(int ext_fin_no) {
		this.ext_fin_no = ext_fin_no;
	}

	/**
	 * Sets the ext_proc_flag.
	 * @param ext_proc_flag The ext_proc_flag to set
	 */
	public void setExt_proc_flag(String ext_proc_flag) {
		this.ext_proc_flag = ext_proc_flag;
	}

	/**
	 * Sets the file_code.
	 * @param file_code The file_code to set
	 */
	public void setFile_code(String file_code) {
		this.file_code = file_code;
	}

	/**
	 * Sets the inst_code.
	 * @param inst_code The inst_code to set
	 */
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}

	/**
	 * Sets the strt_date.
	 * @param strt_date The strt_date to set
	 */
	public void setStrt_date(String strt_date) {
		this.strt_date = strt_date;
	}

	/**
	 * Sets the strt_time.
	 * @param strt_time The strt_time to set
	 */
	public void setStrt_time(String strt_time) {
		this.strt_time = strt_time;
	}

	/**
	 * Sets the fail_code.
	 * @param fail_code The fail_code to set
	 */
	public void setFail_code(int fail_code) {
		this.fail_code = fail_code;
	}

	/**
	 * Returns the sr_flag.
	 * @return int
	 */
	public int getSr_flag() {
		return sr_flag;
	}

	/**
	 * Sets the sr_flag.
	 * @param sr_flag The sr_flag to set
	 */
	public void setSr_flag(int sr_flag) {
		this.sr_flag = sr_flag;
	}

	/**
	 * Returns the strt_send_type.
	 * @return int
	 */
	public int getStrt_send_type() {
		return strt_send_type;
	}

	/**
	 * Sets the strt_send_type.
	 * @param strt_send_type The strt_send_type to set
	 */
	public void setStrt_send_type(int strt_send_type) {
		this.strt_send_type = strt_send_type;
	}

	/**
	 * Returns the file_name.
	 * @return String
	 */
	public String getFile_name() {
		return file_name;
	}

	/**
	 * Sets the file_name.
	 * @param string The file_name to set
	 */
	public void setFile_name(String string) {
		file_name = string;
	}

	/**
	 * Returns the tot_file_no.
	 * @return int
	 */
	public int getTot_file_no() {
		return tot_file_no;
	}

	/**
	 * Sets the tot_file_no.
	 * @param i The tot_file_no to set
	 */
	public void setTot_file_no(int i) {
		tot_file_no = i;
	}

}
