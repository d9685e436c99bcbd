/*
 * Holds one application protocol transition (an application code, a current state, a next state
 * and a true/false flag) and converts it to and from a fixed-width byte record. getBytes writes
 * the three strings at widths of 5, 33 and 513 bytes, then the flag as a 4-byte int. setBytes
 * reads them back in the same order, so the two methods must change together. checkValidation caps
 * each string one character below its width and allows only 1 or 2 as the flag.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class TxProtocol extends TestBed implements Serializable {
	String							appl_code;
	String							cur_state;
	String							next_state;
	/**
	 * Holds TYPE__TRUE (1) or TYPE__FALSE (2). checkValidation rejects any other value.
	 */
	int								true_flag;

	public static final int	TYPE__TRUE	= 1;
	public static final int	TYPE__FALSE	= 2;

	public static final String	TYPE_TRUE = "True";
	public static final String	TYPE_FALSE= "False";

	public TxProtocol()
	{
		super();
	}

	public TxProtocol(String appl_code, String cur_state, String next_state, int true_flag)
	{
		this.appl_code		= appl_code;
		this.cur_state		= cur_state;
		this.next_state		= next_state;
		this.true_flag		= true_flag;
	}

	public TxProtocol(byte[] src)
	{
		super();
		if (src != null)
			setBytes(src);
	}

	public void setBytes(byte [] src)
	{
		try {
			// Each string is decoded with the platform default charset from only the bytes just
			// read, then trimmed, which strips leading and trailing characters up to U+0020. If
			// the input ends early, the exception is printed and fields not yet reached keep their
			// previous values.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			byte[] buf = new byte[1025];
			int length = 0;

			//0. appl_code
			length = in.read(buf, 0, 5);
			this.setAppl_code(new String(buf, 0 , length).trim());
			//1. cur_state
			length = in.read(buf, 0, 33);
			this.setCur_state(new String(buf, 0 , length).trim());
			//2. next_state
			length = in.read(buf, 0, 513);
			this.setNext_state(new String(buf, 0 , length).trim());
			// 3. true_flag
			this.setTrue_flag(in.readInt());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public byte[] getBytes()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		// Write order and widths must match setBytes. On failure the bytes written so far are
		// still returned, so the result can be shorter than a full record.
		try {
			//0. appl_code
			out.write(Common.strToBytes(this.appl_code, 5, true));
			//1. cur_state
			out.write(Common.strToBytes(this.cur_state, 33, true));
			//2. next_state
			out.write(Common.strToBytes(this.next_state, 513, true));
			// 3. true_flag
			out.writeInt(this.true_flag);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
				try {
						out.close();
				} catch (IOException e) {
						e.printStackTrace();
				}
		}

		return bout.toByteArray();
	}

	public static int getFlagAsInt(String flag)
	{
		// Matching is exact and case-sensitive: "True" gives 1 but "true" gives -1. A null flag
		// throws NullPointerException, because equals is called on it.
		if (flag.equals(TYPE_TRUE))
			return TYPE__TRUE;
		else if (flag.equals(TYPE_FALSE))
			return TYPE__FALSE;
		else
			return -1;
	}

	public static String getFlagAsString(int flag)
	{
		// This reverses getFlagAsInt for 1 and 2. Any other value, such as -1, yields an empty
		// string rather than an exception.
		if (flag == TYPE__TRUE)
			return TYPE_TRUE;
		else if (flag == TYPE__FALSE)
			return TYPE_FALSE;
		else
			return "";
	}

	/**
	 * Checks run in order and the first failure throws, so each call reports only one problem.
	 * Example: appl_code "ABCDE" is not empty but fails the 4-character limit.
	 */
	public boolean checkValidation() throws IllegalArgumentException {

		if (appl_code==null || "".equals(appl_code)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode",new Object[]{"label.appl_code"}));
		}

		if (cur_state==null || "".equals(cur_state)) {
			throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noCode",new Object[]{"online.appl.protocol.cur_state"}));
		}

		if (appl_code.length() > 4) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("label.appl_code"), appl_code, "4"}));
		}

		if (cur_state.length() > 32) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("online.appl.protocol.cur_state"), cur_state, "32"}));
		}

		if (next_state.length() > 512) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("online.appl.protocol.next_state"), next_state, "512"}));
		}

		if (true_flag != TYPE__TRUE && true_flag != TYPE__FALSE) {
			throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[]{CommonMessages.getString("online.appl.protocol.true_flag"), ""+true_flag, "[1,2]"}));
		}

		return true;
	}

	public String getAppl_code() {
		return appl_code;
	}

	public void setAppl_code(String string) {
		appl_code = string;
	}

	public String getCur_state() {
		return cur_state;
	}

	public void setCur_state(String string) {
		cur_state = string;
	}

	public String getNext_state() {
		return next_state;
	}

	public void setNext_state(String string) {
		next_state = string;
	}

	public int getTrue_flag() {
		return true_flag;
	}

	public void setTrue_flag(int i) {
		true_flag = i;
	}

}
