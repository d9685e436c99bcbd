/*
 * Holds one mapping-table row (class name, sequence number, source field info, mapping info, code
 * name) and converts it to and from a byte record. getBytes writes the fields in a fixed order,
 * giving each string a width-plus-one size and putting a 4-byte int second. setBytes reads them
 * back in the same order and widths, so the two methods must change together. checkValidation
 * enforces the required fields and length limits.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

//MappingTable
public class TxMapField extends TestBed implements Serializable {
	String class_name;         // ClassName 256자리 저장
	int seqno;                 // 시퀀스번호 integer
	String src_fld_info;       // 내부채번정보 128자리 저장
	String mapping_info;       // 매핑정보 512자리 저장
	String code_name;          // 사용자 정의 32자리 저장

	public TxMapField() {}
	
    /**
     * A null array leaves every field at its default (null strings, seqno 0) and does not fail.
     */
    public TxMapField(byte[] src) {
        if( null != src ) setBytes(src);
    }
	
    public void setBytes(byte[] src) {
    	try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
			int length = 0;
			// One scratch buffer is reused for every string, so it must hold at least 513 bytes,
			// the widest field read here.
			byte[] buf = new byte[1025];
			
			// Each read asks for width+1 bytes. If no bytes remain, read returns -1, the String
			// constructor throws, and the catch prints it, leaving the remaining fields unchanged.
			// trim() also drops any leading or trailing spaces the value had.
			length = in.read(buf, 0, 256 + 1);
			setClass_name(new String(buf, 0, length).trim());
			setSeqno(in.readInt());
			length = in.read(buf, 0, 128 + 1);
			setSrc_fld_info(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 512 + 1);
			setMapping_info(new String(buf, 0, length).trim());
			length = in.read(buf, 0, 32 + 1);
			setCode_name(new String(buf, 0, length).trim());
    	}catch(Throwable t) {
    		t.printStackTrace();
    	}
    }
    
	public byte[] getBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();  
        DataOutputStream out = new DataOutputStream(bout);
        try {
			// Order and widths mirror setBytes: 257 + 4 + 129 + 513 + 33, which is 936 bytes when
			// each strToBytes call yields its requested width.
			out.write(Common.strToBytes(class_name, 256 + 1, true));
			out.writeInt(seqno);
			out.write(Common.strToBytes(src_fld_info, 128 + 1, true));
			out.write(Common.strToBytes(mapping_info, 512 + 1, true));
			out.write(Common.strToBytes(code_name, 32 + 1, true));
        }catch(Throwable t) {
        	t.printStackTrace();
        }finally {
        	try {
	        	if( out != null ) {
		        	out.close();
		        	out = null;
	        	}        		
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        // ByteArrayOutputStream keeps its contents after close, so this returns whatever was
        // written, even a partial record.
        byte[] msg = bout.toByteArray();
        return msg;
    }

	/**
	 * Returns true or throws IllegalArgumentException; it never returns false. seqno and
	 * mapping_info are not checked. A 257-character class_name is rejected.
	 */
	public boolean checkValidation() {
		if(class_name == null || "".equals(class_name))
		    throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName", new Object[] { "label.mapping.class_fullname" }));
		if(src_fld_info == null || "".equals(src_fld_info))
		    throw new IllegalArgumentException(CommonMessages.formatByKey("msg.noName", new Object[] { "label.mapping.alf" }));
		
		if(class_name.length() > 256) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("label.mapping.class_fullname"), class_name, "256" }));
		if(code_name != null && code_name.length() > 32) throw new IllegalArgumentException(CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"), new Object[] { CommonMessages.getString("label.mapping.dc"), code_name, "32" }));
		return true;
	}
	
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public int getSeqno() {
		return seqno;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	public String getSrc_fld_info() {
		return src_fld_info;
	}
	public void setSrc_fld_info(String src_fld_info) {
		this.src_fld_info = src_fld_info;
	}
	public String getMapping_info() {
		return mapping_info;
	}
	public void setMapping_info(String mapping_info) {
		this.mapping_info = mapping_info;
	}
	public String getCode_name() {
		return code_name;
	}
	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}
}
