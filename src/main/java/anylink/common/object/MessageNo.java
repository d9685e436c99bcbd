/*
 * Holds an institution code, an application code, a processing date and three numbering ids, and
 * converts them to and from a fixed binary record. setBytes reads and getBytes writes three string
 * slots of 5, 5 and 9 bytes, followed by uid_no, tx_uid_no and rcv_tx_uid_no as 4-byte big-endian
 * ints, so the two methods must keep the same order. The age field is set separately and is not
 * part of the record.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class MessageNo implements CacheObject,Serializable{

	/**
	 * Public and outside the binary record, so it is lost when an object is rebuilt from getBytes
	 * output.
	 */
	public long age;
	
	String inst_code;
	String appl_code;
	String proc_date;
	int uid_no;
	int tx_uid_no; // transaction id
	int rcv_tx_uid_no;//received transaction id
	
	/**
	 * @return the age
	 */
	public long getAge() {
		return age;
	}
	/**
	 * @param age the age to set
	 */
	public void setAge(long age) {
		this.age = age;
	}
	
	public String toString(){
		return TestBed.toString(this);
	}
	
	public MessageNo(){		
		
	}
	
	/**
	 * A null array leaves every field at its default.
	 */
	public MessageNo(byte src[]){
		if(src!=null){
			this.setBytes(src);
		}		
	}	
	
	/**
	 * Reads the slots in the order getBytes writes them, decoding each string with the platform
	 * default charset and trimming it. Any exception is printed, and fields not yet reached keep
	 * their previous values.
	 */
	public void setBytes(byte src[]) {
		
		try{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte buf[] = new byte[1025];
			length = in.read(buf,0,5); 
			this.setInst_code(new String(buf,0,length).trim());
			length = in.read(buf,0,5);
			this.setAppl_code(new String(buf,0,length).trim());	 		
			length = in.read(buf,0,9);
			this.setProc_date(new String(buf,0,length).trim()); 	
			this.setUid_no(in.readInt());
			this.setTx_uid_no(in.readInt());

			this.setRcv_tx_uid_no(in.readInt());

			
		} catch( Throwable t){
			t.printStackTrace();
		}
	}
		
	/**
	 * Writes 5 + 5 + 9 string bytes and then 3×4 int bytes, 31 in all when every write succeeds.
	 * On an exception, the bytes written so far are returned.
	 */
	public  byte[] getBytes() {
		
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		
		try{
			out.write(Common.strToBytes(inst_code,5,true)); 
			out.write(Common.strToBytes(appl_code,5,true)); 
			out.write(Common.strToBytes(proc_date,9,true));  
			out.writeInt(uid_no);
			out.writeInt(tx_uid_no);
			out.writeInt(rcv_tx_uid_no);
			
		}catch( Throwable t){ 
			 t.printStackTrace();
		}finally{
			try{
				if(out!=null)out.close();
			}catch(IOException e){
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
	
	/**
	 * @return Returns the proc_date.
	 */
	public String getProc_date() {
		return proc_date;
	}
	/**
	 * @param proc_date The proc_date to set.
	 */
	public void setProc_date(String proc_date) {
		this.proc_date = proc_date;
	}
	/**
	 * @return Returns the rcv_tx_uid_no.
	 */
	public int getRcv_tx_uid_no() {
		return rcv_tx_uid_no;
	}
	/**
	 * @param rcv_tx_uid_no The rcv_tx_uid_no to set.
	 */
	public void setRcv_tx_uid_no(int rcv_tx_uid_no) {
		this.rcv_tx_uid_no = rcv_tx_uid_no;
	}
	/**
	 * @return Returns the tx_uid_no.
	 */
	public int getTx_uid_no() {
		return tx_uid_no;
	}
	/**
	 * @param tx_uid_no The tx_uid_no to set.
	 */
	public void setTx_uid_no(int tx_uid_no) {
		this.tx_uid_no = tx_uid_no;
	}
	/**
	 * @return Returns the uid_no.
	 */
	public int getUid_no() {
		return uid_no;
	}
	/**
	 * @param uid_no The uid_no to set.
	 */
	public void setUid_no(int uid_no) {
		this.uid_no = uid_no;
	}

}
