/*
 * Carries a transaction's tx_id, codes and proc_type, converts them to and from a byte record laid
 * out as in the comment above LEN_SIMPTX, and exposes an age through getAge/setAge for
 * CacheObject. toString delegates to TestBed.toString.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class SimpTx implements CacheObject, Serializable {
	String tx_id;
	String inst_code;
	String appl_code;
	String kind_code;
	String tx_code;
	int proc_type;

	// tx_id(13) + inst_code(5) + appl_code(5) + kind_code(9) + tx_code(33) + proc_type(4)
	public static int LEN_SIMPTX = 69;

	/**
	 * Age is not part of the byte record, since getBytes and setBytes ignore it, so an object
	 * built by SimpTx(byte[]) has age 0 until setAge is called.
	 */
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
	
	public SimpTx() {
		super();
	}

	public SimpTx(byte[] buf) {
		super();
		if(buf!=null) setBytes(buf);
	}

	public String getTx_id() {
		return tx_id;
	}

	public void setTx_id(String tx_id) {
		this.tx_id = tx_id;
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

	public int getProc_type() {
		return proc_type;
	}

	public void setProc_type(int proc_type) {
		this.proc_type = proc_type;
	}

	public void setBytes(byte[] buf) {
		DataInputStream dis = null;
		int len = 0;
		try{
			dis = new DataInputStream(new ByteArrayInputStream(buf));
			byte[] buffer = new byte[1025];
			// Field widths follow the LEN_SIMPTX comment, each string is trimmed, and proc_type is
			// the final 4-byte big-endian int. Short input stops decoding at the field that fails,
			// and the exception is only printed.
			len = dis.read(buffer, 0, 13); //tx_id
			setTx_id(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 5); //inst_code 
			setInst_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 5); //appl_code 
			setAppl_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 9); //kind_code 
			setKind_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 33); //tx_code 
			setTx_code(new String(buffer, 0, len).trim());
			setProc_type(dis.readInt());
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	public byte[] getBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try{
			dos.write(Common.strToBytes(tx_id,13,true));//tx_id 
			dos.write(Common.strToBytes(inst_code,5,true));//inst_code 
			dos.write(Common.strToBytes(appl_code,5,true));//appl_code 
			dos.write(Common.strToBytes(kind_code,9,true));//kind_code 
			dos.write(Common.strToBytes(tx_code,33,true));//tx_code 
			dos.writeInt(proc_type);// 4

		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			try{
				// dos is assigned before the try and cannot be null here, so it is closed without
				// a check.
				dos.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		return bos.toByteArray();
	}

	/**
	 * Accepts every state, including null fields, with no checks.
	 */
	public boolean checkValidation() {
		return true;
	}
	
}
