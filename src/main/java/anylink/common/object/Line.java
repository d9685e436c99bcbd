/*
 * Describes one communication line and converts it to and from a fixed-width byte layout.
 * setBytes, called by the byte-array constructor, reads fixed-width text fields and 4-byte
 * big-endian ints in a strict order. getBytes writes the same fields in the same order through
 * Common.strToBytes, so any change to one method's order or widths must be made in the other. The
 * static constants give the codes for connect_type, direction, reuse_flag, line_type and sta_type,
 * and the String arrays map those codes to display labels. Equality and hashing rest on symbname
 * alone.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Line extends TestBed implements Serializable {
    
    /**
     * These codes go in connect_type, and each value is also the index of its label in
     * TCPIP_CONNECTION_TYPES.
     */
    public final static int  TCPIP_CONNECTION_TYPE_SERVER           = 0x01;
    public final static int  TCPIP_CONNECTION_TYPE_CLIENT           = 0x02;
    public final static int  TCPIP_CONNECTION_TYPE_CLIENT_OCCS      = 0x03;
    public final static int  TCPIP_CONNECTION_TYPE_CLIENT_MEGABOX_XOT = 0x04;
    public final static int  TCPIP_CONNECTION_TYPE_CLIENT_DEMAND    = 0x05;  
    public final static int  TCPIP_CONNECTION_TYPE_CLIENT_OCCS_ONEWAY   = 0x06;
    
    public final static int  TCPIP_CONNECTION_TYPE_CLIENT_MEGABOX_EOR  = 0x07;
    public final static int  TCPIP_CONNECTION_TYPE_CLIENT_DIRECT_RECONNECT  = 0x08;
    public final static int  TCPIP_CONNECTION_TYPE_CLIENT_MEGABOX_EOR_CONN_SKIP  = 0x09;    //Connection Skip
    public final static int  TCPIP_CONNECTION_TYPE_SERVER_MEGABOX_EOR  = 0x0A;  
    
    /**
     * Index 0 is an empty placeholder so codes 0x01 to 0x0A index their labels directly; for
     * example, TCPIP_CONNECTION_TYPE_CLIENT (2) picks entry 2. The labels are fetched once, when
     * the class is initialized.
     */
    public final static String[]  TCPIP_CONNECTION_TYPES = {"",
        CommonMessages.getString("line.connection_type.1"),
        CommonMessages.getString("line.connection_type.2"),
        CommonMessages.getString("line.connection_type.3"),
        CommonMessages.getString("line.connection_type.4"),
        CommonMessages.getString("line.connection_type.5"),
        CommonMessages.getString("line.connection_type.6"),
        CommonMessages.getString("line.connection_type.7"),
        CommonMessages.getString("line.connection_type.8"),           
        CommonMessages.getString("line.connection_type.9"),
        CommonMessages.getString("line.connection_type.10")
   
    };
   
    
    /**
     * These codes go in direction; like the connection types they start at 1 and index DIRECTIONS,
     * whose entry 0 is empty.
     */
    public final static int  DIRECTION_INCHANNEL = 1;
    public final static int  DIRECTION_OUTCHANNEL = 2;
    public final static int  DIRECTION_ANYCHANNEL = 3;
    
    public final static String[] DIRECTIONS = {"",
        CommonMessages.getString("line.direction.1"),
        CommonMessages.getString("line.direction.2"),
        CommonMessages.getString("line.direction.3")
    };
    
    /**
     * YES is 0, so a new Line, whose reuse_flag defaults to 0, counts as YES.
     */
    public final static int  REUSE_FLAG_YES   = 0 ;
    public final static int  REUSE_FLAG_NO    = 1 ;
    
    public final static int LINE_TYPE_REAL = 0;
    public final static int LINE_TYPE_BACKUP = 1;
    
    /**
     * Indexed directly by line_type: LINE_TYPE_REAL (0) picks the first label and LINE_TYPE_BACKUP
     * (1) the second.
     */
    public final static String[] LINE_TYPES = {
        CommonMessages.getString("line.line_type.0"),
        CommonMessages.getString("line.line_type.1")          
    };
    
    /**
     * These values go in sta_type; they are not contiguous (1, 8, 7) and have no label array here.
     */
    public final static int STA_TYPE_RESUMED   = 1;
    public final static int STA_TYPE_PAUSED    = 8;
    public final static int STA_TYPE_BLOCK     = 7;
    

    
    String            symbname;
    String            nodename;      
    String            gwname;
    String            line_name;
    String            lu_name;  
    int               line_no;
    int               sta_type;   
    
    int               lu_no;
    String            dev_name;
    
    int               session;   
    int               connect_type;
    
    int               direction;
    int               retry_interval; 
    
    int               nsdu_size;
    int               nidu_size;
    
    int               reuse_flag; 
    String            out_symbname;
    
    String            physical_info;
    int               session_timeout;
    
    int               line_type;
    /**
     * This is the only field outside the byte layout, so it does not survive a getBytes and
     * setBytes round trip.
     */
    int               status;    
    int               admit_flag;
    
    String            imsc_lterm; 
    String            imsc_tmember;
    String            imsc_datastore;    
    String            imsc_data_clientid;
    String            imsc_cmd_clientid;
       
  
    public  Line() {
    }
    
    
    /**
     * A null array leaves every String null and every int 0.
     */
    public Line(byte[] src) {
        if (src == null) return;
       
        setBytes(src);
    }
    
    /**
     * The layout is 3 * (Common.LEN_SERVER_NAME + 1) bytes for the three server names, plus 278
     * bytes of other text and 13 ints of 4 bytes, so 330 bytes beyond the names.
     */
    public void setBytes(byte[] src) {
        try{
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            
            int length = 0 ;
            // One buffer is shared by all text fields; the widest fixed read here is 129 bytes,
            // and the three server-name reads need Common.LEN_SERVER_NAME + 1 to fit in its 1025.
            byte[] buf = new byte[1025];
 
            // read may return fewer bytes than asked, or -1 at the end of the array. A -1 makes
            // the String constructor throw, the catch prints it, and every later field keeps its
            // previous value.
            length = in.read(buf, 0, Common.LEN_SERVER_NAME+1);  
            setSymbname(new String(buf, 0, length).trim());            
                        
            length = in.read(buf, 0, 33);         
            setNodename(new String(buf, 0, length).trim());             
            
            length = in.read(buf, 0, Common.LEN_SERVER_NAME+1);   
            setGwname(new String(buf, 0, length).trim()); 
            
            length = in.read(buf, 0, 129);  
            setLine_name(new String(buf, 0, length).trim());       
            
            length = in.read(buf, 0, 17);    
            setLu_name(new String(buf, 0, length).trim());  
            
            // These three ints arrive as sta_type, line_no, lu_no, which is the byte order
            // getBytes uses, not the order the fields are declared in.
            setSta_type(in.readInt());            
            setLine_no(in.readInt());                
            setLu_no(in.readInt());
            
            length = in.read(buf, 0, 33);  
            setDev_name(new String(buf, 0, length).trim());
            
            // Seven ints follow in a row, from session to reuse_flag, 28 bytes in all.
            setSession(in.readInt());            
            setConnect_type(in.readInt());            
            
            setDirection(in.readInt());            
            setRetry_interval(in.readInt());   
            
            setNsdu_size(in.readInt());            
            setNidu_size(in.readInt());
         
            setReuse_flag(in.readInt());
            
            length = in.read(buf, 0, Common.LEN_SERVER_NAME+1);   
            setOut_symbname(new String(buf, 0, length).trim())  ; 
            
            // The labelled block only groups physical_info and session_timeout, and control passes
            // straight through it; getBytes keeps the same pair in the same position.
            init:
            {
                length = in.read(buf, 0, 21);  
                setPhysical_info(new String(buf, 0, length).trim()); 
                            
                setSession_timeout(in.readInt());
                
            }
             
            // line_type is followed directly by admit_flag in the bytes, and status, declared
            // between them, is skipped.
            setLine_type(in.readInt());
            
            setAdmit_flag(in.readInt());
            
            // The five 9-byte text fields that close the record take 45 bytes.
            length = in.read(buf, 0, 9);  
            setImsc_lterm(new String(buf, 0, length).trim()); 
            
            length = in.read(buf, 0, 9);  
            setImsc_tmember(new String(buf, 0, length).trim()); 
            
            length = in.read(buf, 0, 9);  
            setImsc_datastore(new String(buf, 0, length).trim()); 
          
            length = in.read(buf, 0, 9);  
            setImsc_data_clientid(new String(buf, 0, length).trim()); 
          
            
            length = in.read(buf, 0, 9);  
            setImsc_cmd_clientid(new String(buf, 0, length).trim()); 
            
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
    
    public byte[] getBytes(){
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try  {
            
            try{
                // Fields are written in exactly the order and widths setBytes reads; moving or
                // resizing one shifts every field after it when the bytes are parsed.
                out.write(Common.strToBytes(symbname,    Common.LEN_SERVER_NAME+1, true)); 
                out.write(Common.strToBytes(nodename,    33, true));
                out.write(Common.strToBytes(gwname,    Common.LEN_SERVER_NAME+1, true));      
                
                out.write(Common.strToBytes(line_name,  129, true));                 
                out.write(Common.strToBytes(lu_name,     17, true));
                out.writeInt(sta_type);                 
                
                out.writeInt(line_no);  
                out.writeInt(lu_no);
                
                out.write(Common.strToBytes(dev_name,    33, true));
                out.writeInt(session);  
                
                out.writeInt(connect_type);  
                out.writeInt(direction);  
                
                out.writeInt(retry_interval);                 
                out.writeInt(nsdu_size);  
                
                out.writeInt(nidu_size);                 
                out.writeInt(reuse_flag);              
                
                // out_symbname uses the same server-name width as symbname and gwname.
                out.write(Common.strToBytes(out_symbname,   Common.LEN_SERVER_NAME+1, true)); 
                
                

                init:
                {
                    out.write(Common.strToBytes(physical_info,    21, true));  
                    out.writeInt(session_timeout);                      
                }
                // status is not written, matching setBytes.
                out.writeInt(line_type);  
                
                out.writeInt(admit_flag);   
                
                out.write(Common.strToBytes(imsc_lterm,      9, true));  
                out.write(Common.strToBytes(imsc_tmember,    9, true)); 
                out.write(Common.strToBytes(imsc_datastore,  9, true));  
                
                out.write(Common.strToBytes(imsc_data_clientid,   9, true));
                out.write(Common.strToBytes(imsc_cmd_clientid,   9, true));
                
                
            }catch (Throwable t){
                // A failure is printed, and whatever was written before it is still returned.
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
    
 
    public String getSymbname() {
        return symbname;
    }

    public void setSymbname(String symbname) {
        this.symbname = symbname;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getGwname() {
        return gwname;
    }

    public void setGwname(String gwname) {
        this.gwname = gwname;
    }

    public int getSta_type() {
        return sta_type;
    }

    public void setSta_type(int sta_type) {
        this.sta_type= sta_type;
    }

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }  
    public int getLine_no() {
        return line_no;
    }

    public void setLine_no(int line_no) {
        this.line_no = line_no;
    }    
    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }
    
    public String getLu_name() {
        return lu_name;
    }

    public void setLu_name(String lu_name) {
        this.lu_name= lu_name;
    }   
    public int getLu_no() {
        return lu_no;
    }

    public void setLu_no(int lu_no) {
        this.lu_no = lu_no;
    }   
    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }  
    
    public int getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(int connect_type) {
        this.connect_type = connect_type;
    }       
    
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction= direction;
    }    
    
    public int getRetry_interval() {
        return retry_interval;
    }

    public void setRetry_interval(int retry_interval) {
        this.retry_interval = retry_interval;
    }    
    
    public int getNsdu_size() {
        return nsdu_size;
    }

    public void setNsdu_size(int nsdu_size) {
        this.nsdu_size = nsdu_size;
    }    
    
    public int getNidu_size() {
        return nidu_size;
    }

    public void setNidu_size(int nidu_size) {
        this.nidu_size= nidu_size;
    }   
    
    public int getReuse_flag() {
        return reuse_flag;
    }

    public void setReuse_flag(int reuse_flag) {
        this.reuse_flag= reuse_flag;
    }   
    
    public String getOut_symbname() {
        return out_symbname;
    }

    public void setOut_symbname(String out_symbname) {
        this.out_symbname = out_symbname;
    }  
    
    public String getPhysical_info() {
        return this.physical_info ;
    }

    public void setPhysical_info(String physical_info) {
        this.physical_info= physical_info;
    }  
    public int getSession_timeout() {
        return session_timeout;
    }

    public void setSession_timeout(int session_timeout) {
        this.session_timeout = session_timeout;
    }       
    
    
    public int getLine_type() {
        return line_type;
    }

    public void setLine_type(int line_type) {
        this.line_type = line_type;
    }       
    
    /**
     * This is the one setter whose value getBytes leaves out.
     */
    public void setStatus(int status) {
     this.status=status ;   
    }
    
    public int getStatus() {
        return status;
      }  
    
    public void setAdmit_flag(int admit_flag) {
        this.admit_flag = admit_flag;
    }        
    
    public int getAdmit_flag() {
        return admit_flag;        
    }  

    public String getImsc_cmd_clientid() {
        return imsc_cmd_clientid;
    }

    public void setImsc_cmd_clientid(String imsc_cmd_clientid) {
        this.imsc_cmd_clientid = imsc_cmd_clientid;
    }

    public String getImsc_data_clientid() {
        return imsc_data_clientid;
    }

    public void setImsc_data_clientid(String imsc_data_clientid) {
        this.imsc_data_clientid = imsc_data_clientid;
    }

    public String getImsc_datastore() {
        return imsc_datastore;
    }

    public void setImsc_datastore(String imsc_datastore) {
        this.imsc_datastore = imsc_datastore;
    }

    public String getImsc_lterm() {
        return imsc_lterm;
    }

    public void setImsc_lterm(String imsc_lterm) {
        this.imsc_lterm = imsc_lterm;
    }

    public String getImsc_tmember() {
        return imsc_tmember;
    }

    public void setImsc_tmember(String imsc_tmember) {
        this.imsc_tmember = imsc_tmember;
    }


    /**
     * Two Lines are equal when their symbnames are equal, whatever the other fields hold, so a set
     * or map keyed by Line keeps one entry per symbname.
     */
    @Override
    public boolean equals( Object line  )
    {
       if (!(line instanceof Line)) return false;
       return getSymbname().equals( ((Line) line).getSymbname()) ;
    }    

    /**
     * Uses the same single field as equals, with 0 for a null symbname, so equal Lines always get
     * equal hash codes.
     */
    @Override
    public int hashCode()
    {
       return symbname == null ? 0 : symbname.hashCode();
    }

}
