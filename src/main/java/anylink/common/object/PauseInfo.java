/*
 * Holds one pause record of code strings and integer settings, and converts it to and from a byte
 * array with a fixed field order. setBytes reads the fields in a set order and width, and getBytes
 * writes them back in the same order with the same widths, so the two must be changed together.
 * String fields go out through Common.strToBytes and are trimmed on the way in. Integers use
 * DataOutput's four-byte big-endian form. Errors in either direction are printed and swallowed,
 * never thrown to the caller.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PauseInfo extends TestBed {
    /**
     * Four distinct flag codes; no method here checks pause_flag against them, so setPause_flag
     * stores any int as given.
     */
    public static final int FLAG_RESUME = 0;
    public static final int FLAG_PAUSE = 1;
    public static final int FLAG_DELETE = 2;
    public static final int FLAG_MODIFY = 3;
    
    /**
     * Two codes in the same style for pause_value_type, which is also stored without any check.
     */
    public static final int VALUE_TYPE_STR = 0;
    public static final int VALUE_TYPE_NUM = 1;

    /**
     * The four code strings come first in the byte layout, in this declaration order, with widths
     * 5, 5, 9 and 33.
     */
    String inst_code;
    String appl_code;
    String rep_kind_code;
    String tx_code;
    
    /**
     * The five ints come next in the layout in this order, then the three pause strings, and
     * pause_value_type is the last four bytes.
     */
    int seq_no;
    int sta_type;
    int pause_flag;
    int pause_offset;
    int pause_len;
    String pause_name;
    String pause_from;
    String pause_to;
    int pause_value_type;
    
    /**
     * Leaves every string null and every int 0, so getBytes then passes those nulls to
     * Common.strToBytes.
     */
    public PauseInfo() {
        
    }
    
    /**
     * Sets only the key fields; the other ints stay 0 and the pause strings stay null until set.
     */
    public PauseInfo(String inst_code, String appl_code, 
                     String rep_kind_code, String tx_code, int seq_no) {
        setInst_code(inst_code);
        setAppl_code(appl_code);
        setRep_kind_code(rep_kind_code);
        setTx_code(tx_code);
        setSeq_no(seq_no);
    }
    
    /**
     * A null array leaves the object as the no-argument constructor would.
     */
    public PauseInfo(byte[] src) {
        if(src != null) {
            setBytes(src);
        }
    }
    
    /**
     * Reads 271 bytes: 52 of codes (5+5+9+33), 20 for five ints, 195 for name, from and to
     * (129+33+33), and 4 for the last int. Each read(buf, 0, n) returns at most n bytes, so a
     * short array gives shorter strings. If the stream is empty, read returns -1 and new String
     * throws, so the fields set so far keep their new values and the rest keep their old ones.
     */
    public void setBytes(byte[] src) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            // 1025 bytes is more than the widest field read here (129), so one buffer serves every
            // string read.
            byte[] buf = new byte[1025];
            int length = 0;

            length = in.read(buf, 0, 5);
            // Decoded with the platform default charset and trimmed, so spaces and control
            // characters at both ends are dropped.
            setInst_code(new String(buf, 0, length).trim());
            
            length = in.read(buf, 0, 5);
            setAppl_code(new String(buf, 0, length).trim());

            length = in.read(buf, 0, 9);
            setRep_kind_code(new String(buf, 0, length).trim());
            
            length = in.read(buf, 0, 33);
            setTx_code(new String(buf, 0, length).trim());

            // readInt takes four bytes big-endian and throws EOFException if fewer remain; the
            // catch below absorbs it.
            setSeq_no(in.readInt());
            setSta_type(in.readInt());
            setPause_flag(in.readInt());
            setPause_offset(in.readInt());
            setPause_len(in.readInt());

            length = in.read(buf, 0, 129);
            setPause_name(new String(buf, 0, length).trim());
            
            length = in.read(buf, 0, 33);
            setPause_from(new String(buf, 0, length).trim());
            
            length = in.read(buf, 0, 33);
            setPause_to(new String(buf, 0, length).trim());

            setPause_value_type(in.readInt());
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes the fields in exactly the order and widths that setBytes reads, so its output can be
     * fed back through setBytes.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        
        try {
            out.write(Common.strToBytes(inst_code, 5, true));
            out.write(Common.strToBytes(appl_code, 5, true));
            out.write(Common.strToBytes(rep_kind_code, 9, true));
            out.write(Common.strToBytes(tx_code, 33, true));
            
            out.writeInt(seq_no);
            out.writeInt(sta_type);
            out.writeInt(pause_flag);
            out.writeInt(pause_offset);
            out.writeInt(pause_len);
            out.write(Common.strToBytes(pause_name, 129, true));
            out.write(Common.strToBytes(pause_from, 33, true));
            out.write(Common.strToBytes(pause_to, 33, true));
            out.writeInt(pause_value_type);
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
        finally {
            // Closing flushes the DataOutputStream into bout; closing a ByteArrayOutputStream has
            // no effect, so toByteArray still works afterwards.
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        return bout.toByteArray();
    }
    
    /**
     * Produces text like PauseInfo@<identity hash in hex> (inst_code - A, appl_code - B, ...,
     * pause_value_type - 0), and null strings print as the word null.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(100);
        buf.append(new StringBuffer().append("PauseInfo@").append(Integer.toHexString(System.identityHashCode(this))).append(" (").toString()).append(new StringBuffer().append("inst_code - ").append(inst_code).toString()).append(new StringBuffer().append(", appl_code - ").append(appl_code).toString()).append(new StringBuffer().append(", rep_kind_code - ").append(rep_kind_code).toString()).append(new StringBuffer().append(", tx_code - ").append(tx_code).toString()).append(new StringBuffer().append(", seq_no - ").append(seq_no).toString()).append(new StringBuffer().append(", sta_type - ").append(sta_type).toString()).append(new StringBuffer().append(", pause_flag - ").append(pause_flag).toString()).append(new StringBuffer().append(", pause_offset - ").append(pause_offset).toString()).append(new StringBuffer().append(", pause_len - ").append(pause_len).toString()).append(new StringBuffer().append(", pause_name - ").append(pause_name).toString()).append(new StringBuffer().append(", pause_from - ").append(pause_from).toString()).append(new StringBuffer().append(", pause_to - ").append(pause_to).toString()).append(new StringBuffer().append(", pause_value_type - ").append(pause_value_type).toString()).append(")");
        return buf.toString();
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
    public int getPause_flag() {
        return pause_flag;
    }
    public void setPause_flag(int pause_flag) {
        this.pause_flag = pause_flag;
    }
    public String getPause_from() {
        return pause_from;
    }
    public void setPause_from(String pause_from) {
        this.pause_from = pause_from;
    }
    public int getPause_len() {
        return pause_len;
    }
    public void setPause_len(int pause_len) {
        this.pause_len = pause_len;
    }
    public String getPause_name() {
        return pause_name;
    }
    public void setPause_name(String pause_name) {
        this.pause_name = pause_name;
    }
    public int getPause_offset() {
        return pause_offset;
    }
    public void setPause_offset(int pause_offset) {
        this.pause_offset = pause_offset;
    }
    public String getPause_to() {
        return pause_to;
    }
    public void setPause_to(String pause_to) {
        this.pause_to = pause_to;
    }
    public int getPause_value_type() {
        return pause_value_type;
    }
    public void setPause_value_type(int pause_value_type) {
        this.pause_value_type = pause_value_type;
    }
    public int getSeq_no() {
        return seq_no;
    }
    public void setSeq_no(int seq_no) {
        this.seq_no = seq_no;
    }
    public int getSta_type() {
        return sta_type;
    }
    public void setSta_type(int sta_type) {
        this.sta_type = sta_type;
    }
}
