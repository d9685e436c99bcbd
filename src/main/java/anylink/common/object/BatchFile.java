package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Fixed-width binary record for one batch file definition. setBytes must read the fields in
 * exactly the order and widths that getBytes writes them.
 */
public class BatchFile implements Serializable {
	// Length of the record written by getBytes()
	public static final int LEN_BATFILE =
		381
			+ (Common.LEN_SERVICE_NAME + 1)
			+ 514
			+ 130
			+ 5
			+ 4
			+ 257
			+ 4
			+ 4
			+ 4
			+ 257;
	String inst_code;
	/**
	 * Two definitions are equal when inst_code, appl_code and file_code all match. The argument is
	 * cast straight to BatchFile, so it must be a BatchFile.
	 */
	public boolean equals(
		Object obj) {
		BatchFile target = (BatchFile) obj;
		// If any of this object's three codes is null, the result is false, even when compared
		// with itself.
		if (inst_code == null
			|| appl_code == null
			|| file_code == null
			)
			return false;
		return (inst_code.equals(target.getInst_code())
			&& appl_code.equals(target.getAppl_code())
			&& file_code.equals(target.getFile_code())
			);
	}
	/**
	 * Hashes the same three codes that equals compares.
	 */
	public int hashCode() {
		int h = (inst_code == null) ? 0 : inst_code.hashCode();
		h = 31 * h + ((appl_code == null) ? 0 : appl_code.hashCode());
		h = 31 * h + ((file_code == null) ? 0 : file_code.hashCode());
		return h;
	}
	String appl_code;
	String file_code;
	int sta_type;
	/**
	 * rep_file is not part of the byte record and does not appear in toString.
	 */
	String rep_file;
	String file_desc;
	int header_size;
	int dup_recv_flag;
	int rec_size;
	int rec_cnt;
	int conv_type;
	String user_svc;
	String file_name;
	String head_mapp_class;
	String data_mapp_class;
	String ebsoap_req_action;
	String ebsoap_res_action;
	String newline_val;
	int diff_date;

	String trailer_mapp_class;
	int file_rec_size;
	int cont_recv_flag;
	int ftp_data_type;
	String remote_file_path;

	/**
	 * These values index DUP_RCV_FLAG, so slot 0 holds an empty label and is not a valid flag.
	 */
	public static final int DUP_RCV_FLAG_YES = 1;
	public static final int DUP_RCV_FLAG_NO = 2;
	public static final int DUP_RCV_FILENAME = 3; // Distinct from filename
	public static final String DUP_RCV_FLAG[] =
		new String[] {"", "Yes", "No", "Distinct from filename"};
	/**
	 * These values index CONT_RCV_FLAG in the same way, with slot 0 empty.
	 */
	public static final int CONT_RCV_FLAG_YES = 1;
	public static final int CONT_RCV_FLAG_NO = 2;
	public static final String CONT_RCV_FLAG[] =
	{
		"",
		"Yes",
		"No"
	};
	/**
	 * Indexed from 0, unlike the flag tables above.
	 */
	public static final String FTP_DATA_TYPE[] =
		new String[] {"ASCII", "BINARY"};

	/**
	* Method BatchFile.
	*/
	public BatchFile() {
		super();
	}

	/**
	* Method BatchFile.
	* @param data
	*/
	public BatchFile(byte[] data) {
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
			// One scratch buffer is reused for every string field. It must be at least as wide as
			// the widest field read, which is 257 or LEN_SERVICE_NAME + 1.
			byte[] buf1 = new byte[1025];
			// read may return fewer bytes than asked. At the end of the buffer it returns -1, and
			// new String then throws, which ends parsing.
			length = in.read(buf1, 0, 5);
			setInst_code(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 5);
			setAppl_code(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 25);
			setFile_code(new String(buf1, 0, length).trim());
			setSta_type(in.readInt());
			length = in.read(buf1, 0, 65);
			setFile_desc(new String(buf1, 0, length).trim());
			setHeader_size(in.readInt());
			setDup_recv_flag(in.readInt());
			setRec_size(in.readInt());
			setRec_cnt(in.readInt());
			setConv_type(in.readInt());
			// Same width as the one written in getBytes, so the two must change together.
			length = in.read(buf1, 0, Common.LEN_SERVICE_NAME + 1);
			setUser_svc(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 257);
			setFile_name(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 257);
			setHead_mapp_class(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 257);
			setData_mapp_class(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 257);
			setTrailer_mapp_class(new String(buf1, 0, length).trim());
			// The two action fields and newline_val come after the three mapping-class fields in
			// the record, not in field-declaration order.
			length = in.read(buf1, 0, 65);
			setEbsoap_req_action(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 65);
			setEbsoap_res_action(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 5);
			setNewline_val(new String(buf1, 0, length).trim());
			setDiff_date(in.readInt());
			setFile_rec_size(in.readInt());
			setCont_recv_flag(in.readInt());
			setFTP_data_type(in.readInt());
			length = in.read(buf1, 0, 257);
			setRemote_file_path(new String(buf1, 0, length).trim());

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
			out.write(Common.strToBytes(file_code, 25, true));
			out.writeInt(sta_type);
			out.write(Common.strToBytes(file_desc, 65, true));
			out.writeInt(header_size);
			out.writeInt(dup_recv_flag);
			out.writeInt(rec_size);
			out.writeInt(rec_cnt);
			out.writeInt(conv_type);
			out.write(Common.strToBytes(user_svc, Common.LEN_SERVICE_NAME + 1, true));
			out.write(Common.strToBytes(file_name, 257, true));
			out.write(
				Common.strToBytes(
					head_mapp_class,
					257,
					true));
			out.write(
				Common.strToBytes(
					data_mapp_class,
					257,
					true));
			out.write(
				Common.strToBytes(
					trailer_mapp_class,
					257,
					true));
			out.write(
				Common.strToBytes(
					ebsoap_req_action,
					65,
					true));
			out.write(
				Common.strToBytes(
					ebsoap_res_action,
					65,
					true));
			out.write(Common.strToBytes(newline_val, 5, true));
			out.writeInt(diff_date);
			out.writeInt(file_rec_size);
			out.writeInt(cont_recv_flag);
			out.writeInt(ftp_data_type);
			out.write(Common.strToBytes(remote_file_path, 257, true));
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
		// The bytes buffered so far are still returned after the stream is closed.
		return bout.toByteArray();
	}

	/* 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "BatchFile{" +
			"inst_code='" + inst_code + '\'' +
			", appl_code='" + appl_code + '\'' +
			", file_code='" + file_code + '\'' +
			", sta_type=" + sta_type +
			", file_desc="+ file_desc +
			", header_size='" + header_size + '\'' +
			", dup_recv_flag='" + dup_recv_flag + '\'' +
			", rec_size='" + rec_size + '\'' +
			", rec_cnt='" + rec_cnt + '\'' +
			", file_name=" + file_name +
			", user_svc=" + user_svc +
			", conv_type=" + conv_type +
			", head_mapp_class=" + head_mapp_class +
			", data_mapp_class='" + data_mapp_class + '\'' +
			", trailer_mapp_class=" + trailer_mapp_class +
			", ebsoap_req_action=" + ebsoap_req_action +
			", ebsoap_res_action=" + ebsoap_res_action +
			", newline_val=" + newline_val +
			", diff_date='" + diff_date + '\'' +
			", file_rec_size=" + file_rec_size +
			", cont_recv_flag=" + cont_recv_flag +
			", ftp_data_type=" + ftp_data_type +			
			", remote_file_path=" + remote_file_path +
			'}';
	}

	/**
	 * Returns the appl_code.
	 * @return String
	 */
	public String getAppl_code() {
		return appl_code;
	}

	/**
	 * Returns the dup_recv_flag.
	 * @return int
	 */
	public int getDup_recv_flag() {
		return dup_recv_flag;
	}

	/**
	 * Returns the file_code.
	 * @return String
	 */
	public String getFile_code() {
		return file_code;
	}

	/**
	 * Returns the file_desc.
	 * @return String
	 */
	public String getFile_desc() {
		return file_desc;
	}

	/**
	 * Returns the header_size.
	 * @return int
	 */
	public int getHeader_size() {
		return header_size;
	}

	/**
	 * Returns the inst_code.
	 * @return String
	 */
	public String getInst_code() {
		return inst_code;
	}

	/**
	 * Returns the file_name.
	 * @return String
	 */
	public String getFile_name() {
		return file_name;
	}

	/**
	 * Returns the rec_cnt.
	 * @return int
	 */
	public int getRec_cnt() {
		return rec_cnt;
	}

	/**
	 * Returns the rec_size.
	 * @return int
	 */
	public int getRec_size() {
		return rec_size;
	}

	/**
	 * Returns the rep_file.
	 * @return String
	 */
	public String getRep_file() {
		return rep_file;
	}

	/**
	 * Returns the sta_type.
	 * @return int
	 */
	public int getSta_type() {
		return sta_type;
	}

	/**
	 * Sets the appl_code.
	 * @param appl_code The appl_code to set
	 */
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	/**
	 * Sets the dup_recv_flag.
	 * @param dup_recv_flag The dup_recv_flag to set
	 */
	public void setDup_recv_flag(int dup_recv_flag) {
		this.dup_recv_flag = dup_recv_flag;
	}

	/**
	 * Sets the file_code.
	 * @param file_code The file_code to set
	 */
	public void setFile_code(String file_code) {
		this.file_code = file_code;
	}

	/**
	 * Sets the file_desc.
	 * @param file_desc The file_desc to set
	 */
	public void setFile_desc(String file_desc) {
		this.file_desc = file_desc;
	}

	/**
	 * Sets the header_size.
	 * @param header_size The header_size to set
	 */
	public void setHeader_size(int header_size) {
		this.header_size = header_size;
	}

	/**
	 * Sets the inst_code.
	 * @param inst_code The inst_code to set
	 */
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}

	/**
	 * Set the file_name.
	 * @param file_name The file_name to set
	 */
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	/**
	 * Set the rec_cnt.
	 * @param rec_cnt The rec_cnt to set
	 */
	public void setRec_cnt(int rec_cnt) {
		this.rec_cnt = rec_cnt;
	}

	/**
	 * Set the rec_size.
	 * @param rec_size The rec_size to set
	 */
	public void setRec_size(int rec_size) {
		this.rec_size = rec_size;
	}

	/**
	 * Set the rep_file.
	 * @param rep_file The rep_file to set
	 */
	public void setRep_file(String rep_file) {
		this.rep_file = rep_file;
	}

	/**
	 * Set the sta_type.
	 * @param sta_type The sta_type to set
	 */
	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}

	/**
	 * Returns the conv_type.
	 * @return int
	 */
	public int getConv_type() {
		return conv_type;
	}

	/**
	 * Returns the head_mapp_class.
	 * @return String
	 */
	public String getHead_mapp_class() {
		return head_mapp_class;
	}

	/**
	 * Returns the user_svc.
	 * @return String
	 */
	public String getUser_svc() {
		return user_svc;
	}

	/**
	 * Sets the conv_type.
	 * @param conv_type The conv_type to set
	 */
	public void setConv_type(int conv_type) {
		this.conv_type = conv_type;
	}

	/**
	 * Sets the head_mapp_class.
	 * @param head_mapp_class The head_mapp_class to set
	 */
	public void setHead_mapp_class(String head_mapp_class) {
		this.head_mapp_class = head_mapp_class;
	}

	/**
	 * Sets the user_svc.
	 * @param user_svc The user_svc to set
	 */
	public void setUser_svc(String user_svc) {
		this.user_svc = user_svc;
	}

	public String getEbsoap_req_action() {
		return ebsoap_req_action;
	}

	public void setEbsoap_req_action(String ebsoap_req_action) {
		this.ebsoap_req_action = ebsoap_req_action;
	}

	public String getEbsoap_res_action() {
		return ebsoap_res_action;
	}

	public void setEbsoap_res_action(String ebsoap_res_action) {
		this.ebsoap_res_action = ebsoap_res_action;
	}

	public String getNewline_val() {
		return newline_val;
	}

	public void setNewline_val(String newline_val) {
		this.newline_val = newline_val;
	}

	public int getDiff_date() {
		return diff_date;
	}

	public void setDiff_date(int diff_date) {
		this.diff_date = diff_date;
	}

	/**
	 * Returns the data_mapp_class.
	 * @return String
	 */
	public String getData_mapp_class() {
		return data_mapp_class;
	}

	/**
	 * Sets the data_mapp_class.
	 * @param data_mapp_class The data_mapp_class to set
	 */
	public void setData_mapp_class(String data_mapp_class) {
		this.data_mapp_class = data_mapp_class;
	}

	/**
	 * Returns the trailer_mapp_class.
	 * @return String
	 */
	public String getTrailer_mapp_class() {
		return trailer_mapp_class;
	}
	/**
	 * Returns the file_rec_size.
	 * @return int
	 */
	public int getFile_rec_size() {
		return file_rec_size;
	}

	/**
	 * Returns the cont_recv_flag.
	 * @return int
	 */
	public int getCont_recv_flag() {
		return cont_recv_flag;
	}

	/**
	 * Sets the trailer_mapp_class.
	 * @param trailer_mapp_class The trailer_mapp_class to set
	 */
	public void setTrailer_mapp_class(String trailer_mapp_class) {
		this.trailer_mapp_class = trailer_mapp_class;
	}
	
	/**
	 * Sets the file_rec_size.
	 * @param file_rec_size The file_rec_size to set
	 */
	public void setFile_rec_size(int file_rec_size) {
		this.file_rec_size = file_rec_size;
	}

	/**
	 * Sets the cont_recv_flag.
	 * @param cont_recv_flag The cont_recv_flag to set
	 */
	public void setCont_recv_flag(int cont_recv_flag) {
		this.cont_recv_flag = cont_recv_flag;
	}

	/**
	 * @return Returns the ftp_data_type.
	 */
	public int getFTP_data_type() {
		return ftp_data_type;
	}
	/**
	 * @param ftp_data_type The ftp_data_type to set.
	 */
	public void setFTP_data_type(int ftp_data_type) {
		this.ftp_data_type = ftp_data_type;
	}

	/**
	 * Sets the remote_file_path.
	 * @param remote_file_path The remote_file_path to set
	 */
	public void setRemote_file_path(String remote_file_path) {
		this.remote_file_path = remote_file_path;
	}

	
	/**
	 * Returns the remote_file_path.
	 * @return String
	 */
	public String getRemote_file_path() {
		return remote_file_path;
	}

}
