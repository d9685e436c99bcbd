/*
 * Converts one record of four text codes to and from a fixed-width byte layout, and also keeps a
 * list of file codes in memory. setBytes and getBytes share the same field order and widths:
 * inst_code 5, appl_code 5, rep_file 25, file_code 25. The file_codes list takes no part in the
 * byte form, so it is empty after a byte round trip. Errors in either direction are printed and
 * swallowed.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class BatchRepFile implements Serializable {
	String inst_code, appl_code, rep_file, file_code;
	/**
	 * Plain, non-transient field, so Java serialization keeps it even though getBytes leaves it
	 * out.
	 */
	Vector file_codes = new Vector();

	/**
	* Method BatchRepFile.
	*/
	public BatchRepFile() {
		super();
	}

	/**
	* Method BatchRepFile.
	* @param data
	*/
	public BatchRepFile(byte[] data) {
		super();
		if (data != null)
			setBytes(data);
	}

	/**
	 * Method BatchRepFile
	 */
	public BatchRepFile(
		String inst_code,
		String appl_code,
		String rep_file,
		String file_code) {
		super();
		this.inst_code = inst_code;
		this.appl_code = appl_code;
		this.rep_file = rep_file;
		this.file_code = file_code;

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
			// read() can return fewer bytes than asked, so the returned count bounds each string,
			// and trim drops the padding. If the input ends early, read returns -1 and the String
			// constructor throws; the catch prints it and the later fields keep their earlier
			// values.
			length = in.read(buf1, 0, 5);
			setInst_code(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 5);
			setAppl_code(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 25);
			setRep_file(new String(buf1, 0, length).trim());
			length = in.read(buf1, 0, 25);
			setFile_code(new String(buf1, 0, length).trim());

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
			// Order and widths here must match setBytes exactly, or fields after a mismatch decode
			// shifted.
			out.write(Common.strToBytes(inst_code, 5, true));
			out.write(Common.strToBytes(appl_code, 5, true));
			out.write(Common.strToBytes(rep_file, 25, true));
			out.write(Common.strToBytes(file_code, 25, true));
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

	public String getAppl_code() {
		return appl_code;
	}

	public String getFile_code() {
		return file_code;
	}

	public String getInst_code() {
		return inst_code;
	}

	public String getRep_file() {
		return rep_file;
	}

	public void setAppl_code(String string) {
		appl_code = string;
	}

	public void setFile_code(String string) {
		file_code = string;
	}

	public void setInst_code(String string) {
		inst_code = string;
	}

	public void setRep_file(String string) {
		rep_file = string;
	}

	/**
	 * 
	 * @return Returns the file_codes.
	 */
	public Vector getFile_codes() {
		// Returns the live vector, so the caller's changes show up in this object.
		return file_codes;
	}

	/**
	 * @param v The file_codes to set.
	 */
	public void setFile_codes(Vector v) {
		this.file_codes = v;
	}

	public void addFile_code(String file_code) {
		file_codes.add(file_code);
	}

	public void removeFile_code(String file_code) {
		// Vector.remove drops only the first equal entry, and addFile_code allows duplicates.
		file_codes.remove(file_code);
	}

}
