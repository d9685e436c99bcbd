/*
 * Converts an appl_code and a res_code to and from a byte record that setBytes reads as 5 bytes
 * then 9, in the same order and widths getBytes writes. checkValidation rejects missing or
 * over-long codes, keeping each code one character under its field width.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ResponseCode implements Serializable {

//	response_code
	String appl_code;//응답시 appl_code : 4
	String res_code;//응답코드 : 8
	
	public ResponseCode() {
		super();
	}

	public ResponseCode(String appl_code, String res_code) {
		super();
		this.appl_code = appl_code;
		this.res_code = res_code;
	}


	/**
	 * A null buffer leaves both codes null; otherwise the fields are decoded in place.
	 */
	public ResponseCode(byte[] buf) {
		super();
		if(buf!=null) setBytes(buf);
	}

	public void setBytes(byte[] buf) {
		DataInputStream dis = null;
		int len = 0;
		try{
			dis = new DataInputStream(new ByteArrayInputStream(buf));

			byte[] buffer = new byte[1025];

			// Each read takes at most the field width, and trim drops leading and trailing
			// whitespace. If the data runs out, read returns -1, new String throws, and the catch
			// only prints it, so res_code keeps its earlier value.
			len = dis.read(buffer, 0, 5); //appl_code
			setAppl_code(new String(buffer, 0, len).trim());
			len = dis.read(buffer, 0, 9); //res_code 
			setRes_code(new String(buffer, 0, len).trim());

		}catch(Throwable t){
			t.printStackTrace();
		}
	}

	
	public byte[] getBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try{
			// The widths and order here must match setBytes; closing the stream in finally flushes
			// it before toByteArray.
			dos.write(Common.strToBytes(appl_code,5,true));
			dos.write(Common.strToBytes(res_code,9,true));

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

	public boolean checkValidation() {
		if(res_code==null || "".equals(res_code)){
			throw new IllegalArgumentException(
					CommonMessages.formatByKey("msg.noCode"
							,new Object[] {
								"online.appl.rescode"
							})
					);	
		}
		if(appl_code==null || "".equals(appl_code)){
			throw new IllegalArgumentException(
					CommonMessages.formatByKey("msg.noCode"
							,new Object[] {
								"label.appl_code"
							})
					);	
		}
		// This runs only after both null checks, so length() never sees null; the limits 8 and 4
		// are one less than the 9 and 5 byte widths used for serialization.
		if(res_code.length()>8){
			throw new IllegalArgumentException(
					CommonMessages.format( CommonMessages.getString("msg.input.lengthExceed")
									,new Object[] { CommonMessages.getString("online.appl.rescode"),
													res_code,
													"8" }));
		}
		if(appl_code.length()>4){
			throw new IllegalArgumentException(
					CommonMessages.format( CommonMessages.getString("msg.input.lengthExceed")
									,new Object[] { CommonMessages.getString("label.appl_code"),
													appl_code,
													"4" }));
		}
		return true;
	}

//	getter setter
	public String getAppl_code() {
		return appl_code;
	}

	public void setAppl_code(String appl_code) {
		this.appl_code = appl_code;
	}

	public String getRes_code() {
		return res_code;
	}

	public void setRes_code(String res_code) {
		this.res_code = res_code;
	}
	
}
