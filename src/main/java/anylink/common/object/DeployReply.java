/*
 * Carries a deploy reply (container name, file name, a process flag and an error message) and
 * converts it to and from a fixed-width byte record. setBytes reads the three string fields from
 * 33-, 257- and 513-byte slots in that order, and getBytes writes them back in the same order and
 * widths, so the two methods and LEN_DEPLOY_REPLY must change together. setException fills the
 * error message from a stack trace. The static getCErrorMessage turns the numeric error constants
 * into message text looked up in CommonMessages.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;

public class DeployReply implements Serializable {
	    
    public static final int ERR_MSG_LEN = 512; 
    /**
     * Sum of the three slot widths used by setBytes and getBytes: 33 + 257 + 513 = 803. Nothing in
     * this class checks it, so it has to be updated by hand if a width changes.
     */
    public static final int LEN_DEPLOY_REPLY = 803;
    // procedure returns ---------------------------------
    public static final int FLAG_SUCCESS               = 0; 
    public static final int FLAG_FAIL                  = 1; 
    // system error : 200 번대 ---------------------------
    public static final int ERR_APPL_NOTFOUND          = 201; 
    // business error까지 포요하면 : 300 번대 
    public static final int ERR_FILE_OPEN              = 350; 
    public static final int ERR_MAX_DEPLOY             = 353; 
    public static final int ERR_APPL_REQ_HEAD          = 354; 
    public static final int ERR_TXMAP_NOTFOUND         = 355; 
    public static final int ERR_INVALID_MAP_TYPE       = 358; 
    public static final int ERR_MAKE_PKG_NAME          = 359; 
    public static final int ERR_DST_CLASS_NULL         = 360; 
    public static final int ERR_MSG_FLD_ZERO           = 361; 
    public static final int ERR_INVALID_HEAD_TYPE      = 362; 
    public static final int ERR_INVALID_BODY_TYPE      = 363; 
    public static final int ERR_INVALID_TAR_TYPE       = 364; 
    public static final int ERR_ABST_DOT               = 366; 
    public static final int ERR_ABST_SLASH             = 367; 
    public static final int ERR_COMP_MAP_LIB           = 393; 
    public static final int ERR_MAKE_MK_FILE           = 394; 
    // ---------------------------------------------------

	String container_name; 
    String file_name; 
    int proc_flag; 
    String err_msg; 

    public DeployReply() { 
        super();
	}
	
    /**
     * A null src is skipped, leaving every field at its default: null strings and proc_flag 0,
     * which equals FLAG_SUCCESS.
     */
    public DeployReply(byte[] src)  { 
        super();
        if(src != null) { 
            setBytes(src);
        }
	}
	
    /**
     * Reads consecutive slots from the start of src: bytes 0-32 into container_name, 33-289 into
     * file_name and 290-802 into err_msg, and trim strips surrounding spaces and NUL padding. If
     * src ends before a slot, read returns -1 and new String throws; the catch prints it, and the
     * remaining fields keep their previous values.
     */
    public void setBytes(byte[] src) {
        try {
            DataInputStream in = new DataInputStream ( 
            										new ByteArrayInputStream(src));
            int length = 0;
            // One buffer is reused for every slot; it is larger than the widest slot of 513, and
            // only the first length bytes of each read become a string.
            byte[] buf = new byte[1025];     
            // proc_flag is not part of the byte layout
            length = in.read(buf, 0, 33);
            this.setContainer_name(new String(buf, 0, length).trim()); 
            length = in.read(buf, 0, 257);
            this.setFile_name(new String(buf, 0, length).trim()); 
            length = in.read(buf, 0, 513);
            this.setErr_msg(new String(buf, 0, length).trim()); 
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes the same three slots in the same order and widths that setBytes reads. On a write
     * error the trace is printed and the bytes written so far are returned.
     */
    public byte[] getBytes() { 
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try  {
            out.write(Common.strToBytes(container_name,  33, true)); 
            out.write(Common.strToBytes(file_name,      257, true)); 
            out.write(Common.strToBytes(err_msg, 512 + 1, true)); 
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Closing flushes the DataOutputStream into bout before toByteArray runs; a closed
            // ByteArrayOutputStream still returns its contents.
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

    public String getContainer_name() {
        return this.container_name;
    }

    public void setContainer_name(String container_name) {
        this.container_name = container_name;
    }
    
    public String getErr_msg() {
        return this.err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public String getFile_name() {
        return this.file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getProc_flag() {
        return this.proc_flag;
    }

    public void setProc_flag(int proc_flag) {
        this.proc_flag = proc_flag;
    }

    /**
     * Prints the full stack trace of e into memory and keeps at most ERR_MSG_LEN characters of it
     * as err_msg. For example, a 700-character trace becomes its first 512 characters plus "...",
     * 515 in total.
     */
    public void setException(Exception e) {
        ByteArrayOutputStream ostr = new ByteArrayOutputStream();
        e.printStackTrace(new PrintStream(ostr));
        String stackTrace = ostr.toString();
        setErr_msg(head(stackTrace, DeployReply.ERR_MSG_LEN));
    }

    /**
     * Returns "" for null, str unchanged when it has size characters or fewer, and otherwise the
     * first size characters followed by "...".
     */
    private String head(String str, int size) {
        if (str == null) return "";
        String value = null;
        if (str.length() > size) {
            value = str.substring(0, size) + "...";
        } else {
            value = str; 
        }
        return value;
    }

    /**
     * Ignores errCode and returns an empty string for every value.
     */
    public static String getJavaErrorMessage(int errCode) {
        return "";
    }


    /**
     * Looks up the text stored under "c." + key + ".msg"; for example, ERR_FILE_OPEN (350) reads
     * "c.err_file_open.msg". Any other code, including FLAG_SUCCESS and FLAG_FAIL, gives an empty
     * string.
     */
    public static String getCErrorMessage(int errCode) { 
        String prefix = "c.";
        String postfix = ".msg";
        switch (errCode) {
        case ERR_APPL_NOTFOUND : 
            return CommonMessages.getString(prefix + "err_appl_notfound" + postfix);
        case ERR_FILE_OPEN : 
            return CommonMessages.getString(prefix + "err_file_open" + postfix);
        case ERR_APPL_REQ_HEAD : 
            return CommonMessages.getString(prefix + "err_appl_req_head" + postfix);
        case ERR_TXMAP_NOTFOUND : 
            return CommonMessages.getString(prefix + "err_txmap_notfound" + postfix);
        case ERR_INVALID_MAP_TYPE : 
            return CommonMessages.getString(prefix + "err_invalid_map_type" + postfix);
        case ERR_MAKE_PKG_NAME : 
            return CommonMessages.getString(prefix + "err_make_pkg_name" + postfix);
        case ERR_DST_CLASS_NULL : 
            return CommonMessages.getString(prefix + "err_dst_class_null" + postfix);
        case ERR_MSG_FLD_ZERO : 
            return CommonMessages.getString(prefix + "err_msg_fld_zero" + postfix);
        case ERR_INVALID_HEAD_TYPE : 
            return CommonMessages.getString(prefix + "ERR_INVALID_HEAD_TYPE" + postfix);
        case ERR_INVALID_BODY_TYPE : 
            return CommonMessages.getString(prefix + "err_invalid_body_type" + postfix);
        case ERR_INVALID_TAR_TYPE : 
            return CommonMessages.getString(prefix + "err_invalid_tar_type" + postfix);
        case ERR_MAX_DEPLOY : 
            return CommonMessages.getString(prefix + "err_max_deploy" + postfix);
        case ERR_ABST_DOT : 
            return CommonMessages.getString(prefix + "err_abst_dot" + postfix);
        case ERR_ABST_SLASH : 
            return CommonMessages.getString(prefix + "err_abst_slash" + postfix);
        case ERR_COMP_MAP_LIB : 
            return CommonMessages.getString(prefix + "err_comp_map_lib" + postfix);
        case ERR_MAKE_MK_FILE : 
            return CommonMessages.getString(prefix + "err_make_mk_file" + postfix);
        default:
            return "";
        }
    }

    /**
     * Lists all four fields one per line, including proc_flag, which getBytes leaves out.
     */
    public String toString() {
        return "container_name = " + container_name + "\n"
        + "file_name = " + file_name + "\n"
        + "proc_flag = " + proc_flag + "\n"
        + "err_msg = " + err_msg + "\n"; 
    }
}
