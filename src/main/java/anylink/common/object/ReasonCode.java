/*
 * Holds an error-code mapping: an application code, an internal and an external error code and an
 * external message, plus a cause number and an internal flag. setBytes and getBytes convert the
 * four strings to and from a layout of widths 5, 4, 11 and 257 in that order; err_cause and
 * isInternal are not part of it. checkValidation checks that the codes are present and within
 * their maximum lengths, and reports problems as IllegalArgumentException with text from
 * CommonMessages.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class ReasonCode implements Serializable{
    String appl_code;
    String int_err_code;
    String ext_err_code;
    String ext_err_msg;
    /**
     * err_cause and isInternal live only in memory: the byte form skips both, and toString leaves
     * out err_cause.
     */
    int err_cause;
    
    boolean isInternal;
    
    public ReasonCode() {
        
    }
    
    /**
     * Assigns the fields directly; err_cause stays 0 and isInternal false.
     */
    public ReasonCode(String applCode, String intErrCode, String extErrCode, String extErrMsg) {
        appl_code = applCode;
        int_err_code = intErrCode;
        ext_err_code = extErrCode;
        ext_err_msg = extErrMsg;
    }
    
    public ReasonCode(byte[] src) {
        if(src != null) {
            setBytes(src);
        }
    }
    
    /**
     * Reads 277 bytes (5+4+11+257), each slice decoded with the default charset and trimmed. If
     * the stream runs out, read returns -1, new String throws, and the catch prints the trace
     * while later fields keep their earlier values.
     */
    public void setBytes(byte[] src) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            int length = 0; 
            byte[] buf = new byte[1025];
            
            length = in.read(buf, 0, 5);
            setAppl_code(new String(buf, 0, length).trim());

            length = in.read(buf, 0, 4);
            setInt_err_code(new String(buf, 0, length).trim());
    
            length = in.read(buf, 0, 11);
            setExt_err_code(new String(buf, 0, length).trim());
    
            length = in.read(buf, 0, 257);
            setExt_err_msg(new String(buf, 0, length).trim());
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Each width passed here is one more than the maximum length checkValidation allows; for
     * example, appl_code may have up to 4 characters and is passed width 5.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = null;
        
        out = new DataOutputStream(bout);
        
        try {
            out.write(Common.strToBytes(appl_code, 5, true));
            out.write(Common.strToBytes(int_err_code, 4, true));
            out.write(Common.strToBytes(ext_err_code, 11, true));
            out.write(Common.strToBytes(ext_err_msg, 257, true));
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
        finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return bout.toByteArray();
    }

    /**
     * Either returns true or throws, never returns false. The presence checks for the three codes
     * run first, so a null code reports msg.noCode before any length check, and the length checks
     * then follow field order. Example: appl_code ABCDE has length 5, which is more than 4, so it
     * throws with the label, the value and 4 as arguments.
     */
    public boolean checkValidation() {
        if(this.appl_code == null || "".equals(appl_code)) 
            throw new IllegalArgumentException(
                    CommonMessages.formatByKey("msg.noCode",
                    new Object[]{"label.appl_code"}));

        if(this.int_err_code == null || "".equals(int_err_code)) 
            throw new IllegalArgumentException(
                    CommonMessages.formatByKey("msg.noCode",
                    new Object[]{"online.appl.errcode.int_err_code"}));

        if(this.ext_err_code == null || "".equals(ext_err_code)) 
            throw new IllegalArgumentException(
                    CommonMessages.formatByKey("msg.noCode",
                    new Object[]{"online.appl.errcode.ext_err_code"}));
        
        // Lengths count Java chars, not encoded bytes.
        if (appl_code.length() > 4)
            throw new IllegalArgumentException(
                    CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
                            new Object[]{CommonMessages.getString("label.appl_code"), appl_code, "4"}));

        if (int_err_code.length() > 3)
            throw new IllegalArgumentException(
                    CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
                            new Object[]{CommonMessages.getString("online.appl.errcode.int_err_code"), int_err_code, "3"}));

        if (ext_err_code.length() > 10)
            throw new IllegalArgumentException(
                    CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
                            new Object[]{CommonMessages.getString("online.appl.errcode.ext_err_code"), ext_err_code, "10"}));

        // ext_err_msg has no presence check above, so an empty message passes.
        if (ext_err_msg.length() > 256)
            throw new IllegalArgumentException(
                    CommonMessages.format(CommonMessages.getString("msg.input.lengthExceed"),
                            new Object[]{CommonMessages.getString("online.appl.errcode.ext_err_msg"), ext_err_msg, "256"}));
        return true;
    }
    
    public String getAppl_code() {
        return appl_code;
    }

    public void setAppl_code(String appl_code) {
        this.appl_code = appl_code;
    }

    public String getInt_err_code() {
        return int_err_code;
    }

    public void setInt_err_code(String int_err_code) {
        this.int_err_code = int_err_code;
    }

    public String getExt_err_code() {
        return ext_err_code;
    }

    public void setExt_err_code(String ext_err_code) {
        this.ext_err_code = ext_err_code;
    }

    public String getExt_err_msg() {
        return ext_err_msg;
    }

    public void setExt_err_msg(String ext_err_msg) {
        this.ext_err_msg = ext_err_msg;
    }

    public int getErrorCause() {
    	return err_cause;
    }
    
    public void setErrorCause(int cause) {
    	err_cause = cause;
    }
    
    
    public boolean isInternal() {
		return isInternal;
	}

	public void setInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}

	/**
	 * Includes isInternal but not err_cause, and wraps each value in single quotes.
	 */
	public String toString() {
        return "ReasonCode{" +
                "appl_code='" + appl_code + '\'' +
                ", int_err_code='" + int_err_code + '\'' +
                ", ext_err_code='" + ext_err_code + '\'' +
                ", ext_err_msg='" + ext_err_msg + '\'' +
                ", isInternal='" + isInternal + '\'' +
                '}';
    }

}
