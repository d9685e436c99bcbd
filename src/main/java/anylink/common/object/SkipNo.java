/*
 * Holds a skip_no value for a proc_date, inst_code and appl_code, along with a proc_time, and
 * converts it to and from a 30-byte record (9+5+5+4+7). Like SimpTx, it carries a CacheObject age
 * that the record leaves out, and toString delegates to TestBed.toString.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class SkipNo implements CacheObject, Serializable {
	
	String proc_date;
	String inst_code;
	String appl_code;
	int skip_no;
	String proc_time;
	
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
	

	public SkipNo() {
		super();
	}

	public SkipNo(byte[] buf) {
		super();
		if(buf!=null) setBytes(buf);
	}

	public void setBytes(byte[] buf) {
		DataInputStream dis = null;
		int len = 0;
		try{
			dis = new DataInputStream(new ByteArrayInputStream(buf));

			byte[] buffer = new byte[1025];

			// proc_date leads this record, ahead of the codes; getBytes writes the same order, and
			// both methods must change together.
			len = dis.read(buffer, 0, 9); // proc_date
			setProc_date(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 5); //inst_code 
			setInst_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 5); //appl_code 
			setAppl_code(new String(buffer, 0, len).trim());

			// skip_no sits between the 5-byte appl_code and the 7-byte proc_time, 19 bytes (9+5+5)
			// from the start.
			setSkip_no(dis.readInt()); // int	4 
			len = dis.read(buffer, 0, 7); // proc_time
			setProc_time(new String(buffer, 0, len).trim());

		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	public byte[] getBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try{
			dos.write(Common.strToBytes(proc_date,9,true));// proc_date 
			dos.write(Common.strToBytes(inst_code,5,true));//inst_code 
			dos.write(Common.strToBytes(appl_code,5,true));//appl_code 
			dos.writeInt(skip_no);// 4
			// Write exceptions are only printed, so a failure yields fewer than 30 bytes.
			dos.write(Common.strToBytes(proc_time,7,true));//proc_time 
		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			try{
				if(dos!=null) dos.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		return bos.toByteArray();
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

	public int getSkip_no() {
		return skip_no;
	}

	public void setSkip_no(int skip_no) {
		this.skip_no = skip_no;
	}

	public String getProc_time() {
		return proc_time;
	}

	public void setProc_time(String proc_time) {
		this.proc_time = proc_time;
	}

	public String getProc_date() {
		return proc_date;
	}

	public void setProc_date(String proc_date) {
		this.proc_date = proc_date;
	}
	
	
	
	

}
