/*
 * Holds one call record and converts it to and from a fixed-width byte form: a 13-byte tx_id,
 * seqno, a 13-byte call_tx, two int flags, and inputData. setBytes reads the same widths that
 * getBytes writes, trimming each text field.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class TxCall implements CacheObject, Serializable {
	String tx_id;
	int seqno; 
	String call_tx;
	int res_flag; 
	int tot_tx_flag;
	String inputData;
	
	public static int LEN_INPUTDATA = 16;
	/**
	 * Computed once from LEN_INPUTDATA at class load: 13+4+13+4+4+17 = 55. Changing LEN_INPUTDATA
	 * afterwards changes the widths read and written but does not update this value.
	 */
	public static int LEN_TXCALL = 13+4+13+4+4+(LEN_INPUTDATA+1);

	public long age;
	public long getAge() {
		return age;
	}
	public void setAge(long age) {
		this.age = age;
	}
	
	public String toString() {
		return TestBed.toString(this);
	}
	
	public TxCall() {
	}
	
	/**
	 * With a null src, every field keeps its default of null or 0.
	 */
	public TxCall(byte[] src) {
		if (src != null) {
			setBytes(src);
		}
	}
	
	//================================================
	// Getters & Setters
	//================================================
	public String getTx_id() {
		return tx_id;
	}
	public void setTx_id(String tx_id) {
		this.tx_id = tx_id;
	}
	public int getSeqno() {
		return seqno;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	public String getCall_tx() {
		return call_tx;
	}
	public void setCall_tx(String call_tx) {
		this.call_tx = call_tx;
	}
	public int getRes_flag() {
		return res_flag;
	}
	public void setRes_flag(int res_flag) {
		this.res_flag = res_flag;
	}
	public int getTot_tx_flag() {
		return tot_tx_flag;
	}
	public void setTot_tx_flag(int tot_tx_flag) {
		this.tot_tx_flag = tot_tx_flag;
	}
	
	public String getInputData() {
		return inputData;
	}
	public void setInputData(String inputData) {
		this.inputData = inputData;
	}

	//================================================
	// BytesArray Convert methods
	//================================================
	public void setBytes(byte[] src) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			byte [] buf = new byte[1025];
			int length = 0; 
			// read may return fewer bytes than asked, which gives a shorter string. At the end of
			// src it returns -1, which makes new String throw; that is caught, and the remaining
			// fields stay unset. trim strips NUL and space padding, since it removes characters at
			// or below space.
			length = in.read(buf, 0, 13); setTx_id(new String(buf, 0, length).trim());
			setSeqno(in.readInt());
			length = in.read(buf, 0, 13); setCall_tx(new String(buf, 0, length).trim());
			setRes_flag(in.readInt());
			setTot_tx_flag(in.readInt());
			length = in.read(buf, 0, LEN_INPUTDATA+1); setInputData(new String(buf, 0, length).trim());
		} catch (Throwable t) {
			t.printStackTrace(); 
		}
	}
	
	/**
	 * Field widths and order mirror setBytes, so the output can be fed back through the byte
	 * constructor.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try {
			out.write(Common.strToBytes(tx_id, 13, true));
			out.writeInt(seqno);
			out.write(Common.strToBytes(call_tx, 13, true));
			out.writeInt(res_flag);
			out.writeInt(tot_tx_flag);
			out.write(Common.strToBytes(inputData, LEN_INPUTDATA+1, true));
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


	
	//================================================
	// Business methods
	//================================================
	public boolean checkValidation() {
		return true;
	}	
}
