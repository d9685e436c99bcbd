/*
 * Holds one mapping entry of four code strings, two int types, class_name and root_name, and
 * converts it to and from a 574-byte record. The widths are 5, 5, 9 and 33 bytes for the codes,
 * two 4-byte ints, then 257 bytes each for the two names. setBytes and getBytes must list the
 * fields in the same order with the same widths. Failures in getBytes go to Logger.error, while
 * setBytes prints its stack trace.
 */
package anylink.common.object;

import anylink.common.base.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class XsdName extends TestBed {
    String inst_code;
    String appl_code;
    String rep_kind_code;
    String tx_code;
    int map_type;
    int msg_type;
    String class_name;
    String root_name;

    /**
     * map_type and msg_type are stored as raw 4-byte ints, so any value round-trips; nothing here
     * checks them against these constants.
     */
    public static final int MAPPING_TYPE_REQ = 1;
    public static final int MAPPING_TYPE_RES = 2;
    public static final int MAPPING_TYPE_FORMAT_ERR = 3;
    public static final int MAPPING_TYPE_SYSTEM_ERR = 4;
    public static final int MAPPING_TYPE_RES_ERR = 5;

    public static final int MSG_TYPE_IN = 1;
    public static final int MSG_TYPE_OUT = 2;

    public XsdName() {

    }

    public XsdName(byte[] src) {
        if (src != null)
            setBytes(src);
    }

    public void setBytes(byte[] src) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            int length = 0;
            // The 1025-byte buffer covers the widest field, 257 bytes. Each read reuses it from
            // offset 0, and length bounds what is decoded, so bytes left from an earlier, longer
            // field are not picked up.
            byte[] buf = new byte[1024+1];
            length = in.read(buf, 0, 5);
            setInst_code(new String(buf, 0, length).trim());

            length = in.read(buf, 0, 5);
            setAppl_code(new String(buf, 0, length).trim());

            length = in.read(buf, 0, 9);
            setRep_kind_code(new String(buf, 0, length).trim());

            length = in.read(buf, 0, 33);
            setTx_code(new String(buf, 0, length).trim());

            setMap_type(in.readInt());

            setMsg_type(in.readInt());

            // If the array ends before or inside these names, read returns -1 or a short count; -1
            // makes new String throw, the exception is printed and root_name stays unchanged.
            length = in.read(buf, 0, 257);
            setClass_name(new String(buf, 0, length).trim());

            length = in.read(buf, 0, 257);
            setRoot_name(new String(buf, 0, length).trim());

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The output is 574 bytes only if Common.strToBytes returns exactly the requested width for
     * each string. On an exception, the bytes written so far are still returned.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            out.write(Common.strToBytes(inst_code, 5, true));
            out.write(Common.strToBytes(appl_code, 5, true));
            out.write(Common.strToBytes(rep_kind_code, 9, true));
            out.write(Common.strToBytes(tx_code, 33, true));
            out.writeInt(map_type);
            out.writeInt(msg_type);
            out.write(Common.strToBytes(class_name, 257, true));
            out.write(Common.strToBytes(root_name, 257, true));
        } catch (Throwable t) {
            Logger.error(t);
        } finally {
            try { if (out != null) out.close(); } catch (IOException e) { Logger.error(e); }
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

    public String getRep_kind_code() {
        return rep_kind_code;
    }

    public void setRep_kind_code(String rep_kind_code) {
        this.rep_kind_code = rep_kind_code;
    }

    public String getTx_code() {
        return tx_code;
    }

    public void setTx_code(String tx_code) {
        this.tx_code = tx_code;
    }

    public int getMap_type() {
        return map_type;
    }

    public void setMap_type(int map_type) {
        this.map_type = map_type;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getRoot_name() {
        return root_name;
    }

    public void setRoot_name(String root_name) {
        this.root_name = root_name;
    }
}
