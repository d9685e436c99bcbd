/*
 * Converts one status record between its fields and a fixed-width byte layout. setBytes, which the
 * byte-array constructor calls, reads nine fields in a set order and width. getBytes writes them
 * back in that same order through Common.strToBytes. The two methods share only the field values,
 * so any change to a field's position or width must be made in both. Read widths add up to
 * 33+5+5+9+33+4+257+29+9 = 384 bytes, with svc_type as a 4-byte big-endian int.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class JMapperStatus extends TestBed implements Serializable {
    
    String          thread_id;
    String          inst_code;
    String          appl_code;
    String          rep_kind_code;      
    String          tx_code;
    int             svc_type;
    String          svcname;
    String          log_id;
    String          proc_time;
       
   
    public  JMapperStatus() {
    }
  
    
    /**
     * A null array leaves every String field null and svc_type 0, and raises nothing.
     */
    public JMapperStatus(byte[] src) {
        if (src == null) return;
       
        setBytes(src);
    }
    
    public void setBytes(byte[] src) {
        try{
            // On a byte-array stream, read(buf, 0, n) returns up to n bytes, fewer near the end
            // and -1 once it is empty. A -1 makes the String constructor throw, the catch prints
            // it, and every field after that point keeps its previous value.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            
            int length = 0 ;
            // One buffer is reused for every text field, and the widest read here is 257 bytes,
            // well inside its 1025.
            byte[] buf = new byte[1025];

            
            length = in.read(buf, 0, 33);  
            // Text is decoded with the platform default charset, and trim() drops leading and
            // trailing characters at or below a space, which removes a field's padding.
            setThread_id(new String(buf, 0, length).trim());        
                
            length = in.read(buf, 0, 5);  
            setInst_code(new String(buf, 0, length).trim()); 
            
            
            length = in.read(buf, 0, 5);  
            setAppl_code(new String(buf, 0, length).trim()); 
            
            length = in.read(buf, 0, 9);  
            setRep_kind_code(new String(buf, 0, length).trim()); 
            
            length = in.read(buf, 0, 33);  
            setTx_code(new String(buf, 0, length).trim());  
            
            // readInt takes exactly 4 bytes in big-endian order and throws EOFException if fewer
            // remain.
            setSvc_type(in.readInt());
            
            length = in.read(buf, 0, 257);  
            setSvcname(new String(buf, 0, length).trim());  
            
            length = in.read(buf, 0, 29);  
            setLog_id(new String(buf, 0, length).trim()); 
            
            length = in.read(buf, 0, 9);  
            setProc_time(new String(buf, 0, length).trim()); 
            
            
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
    


     public byte[] getBytes(){
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try  {

            try{
                // Each call must use the width setBytes reads for that field; a mismatch shifts
                // every later field when the bytes are parsed again.
                out.write(Common.strToBytes(thread_id,  33, true)); 
                out.write(Common.strToBytes(inst_code,  5, true)); 
                out.write(Common.strToBytes(appl_code,  5, true)); 
                out.write(Common.strToBytes(rep_kind_code,  9, true)); 
                out.write(Common.strToBytes(tx_code,  33, true)); 
                out.writeInt(svc_type);
                out.write(Common.strToBytes(svcname,    257, true)); 
                out.write(Common.strToBytes(log_id, 29, true)); 
                out.write(Common.strToBytes(proc_time, 9, true));
            }catch (Throwable t){
                // A failure is printed, and the bytes written before it are still returned below.
                t.printStackTrace();
            }
        } finally {
            try {
                // Closing flushes the data stream; the byte-array stream keeps its contents, so
                // toByteArray still returns them.
                if (out != null) out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bout.toByteArray();
    }





    
    public String getAppl_code() {
        return appl_code;
    }

    public void setAppl_code(String appl_code) {
        this.appl_code = appl_code;
    }

    public String getInst_code() {
        return inst_code;
    }

    public void setInst_code(String inst_code) {
        this.inst_code = inst_code;
    }

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getThread_id() {
        return thread_id;
    }

    public void setThread_id(String thread_id) {
        this.thread_id = thread_id;
    }

    public String getRep_kind_code() {
        return rep_kind_code;
    }

    public void setRep_kind_code(String rep_kind_code) {
        this.rep_kind_code = rep_kind_code;
    }

    public int getSvc_type() {
        return svc_type;
    }

    public void setSvc_type(int svc_type) {
        this.svc_type = svc_type;
    }

    public String getSvcname() {
        return svcname;
    }

    public void setSvcname(String svcname) {
        this.svcname = svcname;
    }

    public String getTx_code() {
        return tx_code;
    }

    public void setTx_code(String tx_code) {
        this.tx_code = tx_code;
    }

    public String getProc_time() {
        return proc_time;
    }

    public void setProc_time(String proc_time) {
        this.proc_time = proc_time;
    }

   

   
}
