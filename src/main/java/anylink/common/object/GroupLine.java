/*
 * Converts a group line's institution code, application code and name to and from a record of 5 +
 * 5 + (Common.LEN_SERVER_NAME + 1) bytes. setBytes and getBytes use the same widths in the same
 * order. txFlows is not in the record and is not set by either method.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class GroupLine implements Serializable {
	String inst_code;
	String appl_code;
	String symbname;	// 그룹 라인명
	Vector txFlows;
	
	public GroupLine() {
		
	}
	
	public GroupLine(byte [] src) {
		if (src == null) {
			return;
		}
		setBytes(src);
	}
	
	/**
	 * Each field is trimmed after decoding, so spaces and NUL padding are dropped. A short array
	 * makes read return -1 and the String constructor throw; the error is caught and printed, and
	 * the remaining fields stay null.
	 */
	public void setBytes(byte [] src) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte [] buf = new byte [1025];
			
			length = in.read(buf, 0, 5);
			setInst_code(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, 5);
			setAppl_code(new String(buf, 0, length).trim());
			
			length = in.read(buf, 0, Common.LEN_SERVER_NAME + 1);
			setSymbname(new String(buf, 0, length).trim());
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Strings go through Common.strToBytes at the widths setBytes reads. Closing out also closes
	 * bout, which ignores close, so toByteArray still returns the written bytes.
	 */
	public byte [] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		
		try {
			
			out.write(Common.strToBytes(inst_code, 5, true));
			out.write(Common.strToBytes(appl_code, 5, true));
			out.write(Common.strToBytes(symbname, Common.LEN_SERVER_NAME + 1, true));
			
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Close the output stream.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return bout.toByteArray();
	}
	
	public String getInst_code() {
		return inst_code;
	}

	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}

	public String getAppl_code() {
		return appl_code;
	}

	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	public String getSymbname() {
		return symbname;
	}

	public void setSymbname(String symbname) {
		this.symbname = symbname;
	}
}
