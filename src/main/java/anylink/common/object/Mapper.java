package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Fixed-layout binary record for a mapper entry; field order and widths in setBytes and getBytes
 * must match.
 */
public class Mapper extends MonitoringObject implements Serializable {

	/**
	 * Declared total record size; it must be kept in step with the widths written by getBytes when
	 * fields change.
	 */
	public final static int
		LEN_MAPPER = 51
		+ (Common.LEN_SERVICE_NAME + 1)
		+ 4 + 4 + 4 + 129 + 4
		;

	public final static int TYPE_JAVA	= 1;
	public final static int TYPE_C		= 2;
	/**
	 * Indexed by mapper type: index 0 is a blank entry so TYPE_JAVA (1) and TYPE_C (2) map
	 * directly to their labels.
	 */
	public final static String[] TYPES = new String[] {"", "Java", "C"};
	
	String containername;
	int sta_type;
	int mapper_type;
	String inst_code;
	String appl_code;
	String svcname;
	int max_queue_cnt;
	int key_offset;
	int key_len;
	String key_fieldName;
	int bcd_flag;
	/**
	 * Status is not part of the byte layout: neither setBytes nor getBytes reads or writes it.
	 */
	int status;

	public Mapper(){
	}
	
	public Mapper(byte[] src) {
		if(src != null){
			this.setBytes(src);
		}
	}

	public void setBytes(byte[] src) {
		try{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			byte buf[] = new byte[1025];
			// Width 33 must match the containername width in getBytes; a short read or end of
			// input makes the String constructor throw and stops parsing.
			length = in.read(buf, 0, 33);
			this.setContainername(new String(buf,0,length).trim());
			this.setSta_type(in.readInt());
			this.setMapper_type(in.readInt());
			// Inst and appl codes each take 5 bytes on the wire, matching getBytes.
			length = in.read(buf, 0, 5);
			this.setInst_code(new String(buf,0,length).trim());
			length = in.read(buf, 0, 5);
			this.setAppl_code(new String(buf,0,length).trim());
			length = in.read(buf, 0, Common.LEN_SERVICE_NAME + 1);
			this.setSvcname(new String(buf,0,length).trim());
			this.setMax_queue_cnt(in.readInt());
			this.setKey_offset(in.readInt());
			this.setKey_len(in.readInt());
			// Width 129 matches the key_fieldName width used in getBytes.
			length = in.read(buf, 0, 129);
			this.setKey_fieldName(new String(buf,0,length).trim());
			this.setBcd_flag(in.readInt());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);
		try{
			out.write(Common.strToBytes(containername,33,true));
			out.writeInt(sta_type);
			out.writeInt(mapper_type);
			out.write(Common.strToBytes(inst_code,5,true));
			out.write(Common.strToBytes(appl_code,5,true));
			out.write(Common.strToBytes(svcname,Common.LEN_SERVICE_NAME + 1,true));
			out.writeInt(max_queue_cnt);
			out.writeInt(key_offset);
			out.writeInt(key_len);
			out.write(Common.strToBytes(key_fieldName,129,true));
			out.writeInt(bcd_flag);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally{
			try {
				if(out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}
	
	/**
	 * @return the svcname
	 */
	public String getSvcname() {
		return svcname;
	}

	/**
	 * @param svcname the svcname to set
	 */
	public void setSvcname(String svcname) {
		this.svcname = svcname;
	}

	/**
	 * @return the sta_type
	 */
	public int getSta_type() {
		return sta_type;
	}

	/**
	 * @param sta_type the sta_type to set
	 */
	public void setSta_type(int sta_type) {
		this.sta_type = sta_type;
	}

	/**
	 * @return the mapper_type
	 */
	public int getMapper_type() {
		return mapper_type;
	}

	/**
	 * @param mapper_type the mapper_type to set
	 */
	public void setMapper_type(int mapper_type) {
		this.mapper_type = mapper_type;
	}

	/**
	 * @return the inst_code
	 */
	public String getInst_code() {
		return inst_code;
	}

	/**
	 * @param inst_code the inst_code to set
	 */
	public void setInst_code(String inst_code) {
		this.inst_code = inst_code;
	}

	/**
	 * @return the appl_code
	 */
	public String getAppl_code() {
		return appl_code;
	}

	/**
	 * @param appl_code the appl_code to set
	 */
	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	/**
	 * @return the containername
	 */
	public String getContainername() {
		return containername;
	}

	/**
	 * @param containername the containername to set
	 */
	public void setContainername(String containername) {
		this.containername = containername;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param max_queue_cnt the max_queue_cnt to set
	 */
	public void setMax_queue_cnt(int max_queue_cnt) {
		this.max_queue_cnt = max_queue_cnt;
	}

	/**
	 * @return the max_queue_cnt
	 */
	public int getMax_queue_cnt() {
		return max_queue_cnt;
	}
	/**
	 * @param key_offset the key_offset to set
	 */
	public void setKey_offset(int key_offset) {
		this.key_offset = key_offset;
	}

	/**
	 * @return the key_offset
	 */
	public int getKey_offset() {
		return key_offset;
	}

	/**
	 * @param key_len the key_len to set
	 */
	public void setKey_len(int key_len) {
		this.key_len = key_len;
	}

	/**
	 * @return the key_len
	 */
	public int getKey_len() {
		return key_len;
	}

	/**
	 * @param key_fieldName the key_fieldName to set
	 */
	public void setKey_fieldName(String key_fieldName) {
		this.key_fieldName = key_fieldName;
	}

	/**
	 * @return the key_fieldName
	 */
	public String getKey_fieldName() {
		return key_fieldName;
	}

	/**
	 * @param bcd_flag the bcd_flag to set
	 */
	public void setBcd_flag(int bcd_flag) {
		this.bcd_flag = bcd_flag;
	}

	/**
	 * @return the bcd_flag
	 */
	public int getBcd_flag() {
		return bcd_flag;
	}
}
