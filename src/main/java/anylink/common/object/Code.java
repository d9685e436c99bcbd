/*
 * Holds one named conversion rule from a source code to a destination code, with a type that
 * indexes TYPE and two descriptions, and turns it to and from a fixed-width byte record. getBytes
 * writes the fields in a set order, and setBytes reads them back in that same order with matching
 * byte counts, so the two methods must be changed together. The age field and its accessors sit
 * outside that record and are never written or read by it. toString hands the whole object to
 * TestBed.
 */
package anylink.common.object;

import anylink.common.CommonMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Code implements CacheObject, Serializable {

    public static final int TYPE_REGEX = 0;
    public static final int TYPE_WILDCARD =1;
    /**
     * Display labels looked up through CommonMessages; position 0 matches TYPE_REGEX and position
     * 1 matches TYPE_WILDCARD, and getTypeIndex relies on that ordering.
     */
    public static final String[] TYPE ={
    	CommonMessages.getString("code.type.0"),	// Regular Expressions
    	CommonMessages.getString("code.type.1"),	// Wildcards
    };

    /**
     * Reverses TYPE: a label equal to TYPE[0] gives 0, one equal to TYPE[1] gives 1, and anything
     * else, null included, gives -1, because equals on a non-null label returns false for null.
     */
    public static int getTypeIndex(String t){

    	if(TYPE[0].equals(t)){
    		return 0;
    	} else if(TYPE[1].equals(t)){
    		return 1;
    	}
    	return -1;
    }
    
    /**
     * Public and not part of the byte record, so a round trip through getBytes and setBytes leaves
     * it at its default of 0.
     */
    public long age;
    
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


	//----------------------------------------------------------------
    // Attributes of Code Object
    //----------------------------------------------------------------

    /**
     * code name: 32 bytes (null-terminated, pad 1 byte)
     */
	String code_name;
	
    /**
     * source code : 16 bytes (null-terminated, pad 1 byte)
     */
	String src_code;
	
    /**
     * code type (regular expression or wildcard): 4 bytes
     */
    int type;
    
    /**
     * destination code : 16 bytes (null-terminated, pad 1 byte)
     */
    String dest_code; 
    
    /**
     * Description: 128 bytes (null-terminated, pad 1 byte)
     */
    String code_desc; 
    
    /**
     * Description: 512 bytes (null-terminated, pad 1 byte)
     */
    String fld_desc; 
	
	//----------------------------------------------------------------
    // End of Attributes
    //----------------------------------------------------------------

    
    //----------------------------------------------------------------
    // Constructors for Business information objects.
    //----------------------------------------------------------------
    public Code(){
    }

    /**
     * Only four fields are set here; code_desc and fld_desc stay null until their setters are
     * called.
     */
    public Code(String code_name, String src_code, int type, String dest_code){
    	this.code_name=code_name;
    	this.src_code=src_code;
    	this.type=type;
    	this.dest_code=dest_code;

    }    

    /**
     * A null array leaves every field at its default instead of being parsed.
     */
    public Code(byte src[]){
        if (src != null){
            setBytes(src);
        }
    }
    //----------------------------------------------------------------
    // End of Constructors
    //----------------------------------------------------------------

    
    //----------------------------------------------------------------
    // Method for Serializable
    //----------------------------------------------------------------
    public void setBytes(byte src[]){
        // Reads 33, 17, 4 (int), 17, 129 and 513 bytes in that order, 713 bytes in all, mirroring
        // getBytes. Any exception is only printed, so fields read before the failure keep their
        // new values and the rest keep their old ones.
        try{
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            int length = 0;
            // One buffer is reused for every string; the largest read is 513 bytes, so 1025 always
            // has room.
            byte[] buf = new byte[1025];
            
            length = in.read(buf, 0, 33);
            // The bytes are decoded with the platform default charset, and trim drops every
            // leading and trailing character up to U+0020, zero bytes included, so padding does
            // not end up in the value.
            setCode_name((new String(buf,0,length)).trim());
            
            length = in.read(buf, 0, 17);
            setSrc_code((new String(buf,0,length)).trim());

            // A 4-byte big-endian int sits between the source code and destination code strings,
            // as writeInt puts it in getBytes.
            setType(in.readInt());
            
            length = in.read(buf, 0, 17);
            setDest_code((new String(buf,0,length)).trim());

            length = in.read(buf, 0, 129);
            setCode_desc((new String(buf,0,length)).trim());
            
            length = in.read(buf, 0, 513);
            setField_desc((new String(buf,0,length)).trim());
        }
        catch (Throwable t){
            t.printStackTrace();
        }
    }
    
    public byte[] getBytes(){
        // DataOutputStream writes straight through to bout, so every byte written is already in
        // bout when toByteArray runs after close.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try{
            // The widths passed here (33, 17, 17, 129, 513) must equal the counts setBytes reads,
            // or every later field will be read at the wrong offset.
            out.write(Common.strToBytes(code_name, 33, true));

            out.write(Common.strToBytes(src_code, 17, true));

            out.writeInt(type);
            
            out.write(Common.strToBytes(dest_code, 17, true));
            
            out.write(Common.strToBytes(code_desc, 129, true));
            
            out.write(Common.strToBytes(fld_desc, 513, true));
            
        }catch (Throwable t){
            t.printStackTrace();
        }finally{
            try{
            	if (out != null) out.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        // Returns whatever was written before any exception, so after a failure the array can be
        // shorter than 713 bytes.
        return bout.toByteArray();
    }
    //----------------------------------------------------------------
    // End of Serializable Methods
    //----------------------------------------------------------------
   
    //----------------------------------------------------------------
    // Getter/Setter methods
    //----------------------------------------------------------------
    public String getCode_name() {
		return code_name;
	}

	public void setCode_name(String code_name) {
		this.code_name = code_name;
	}

	public String getSrc_code() {
		return src_code;
	}

	public void setSrc_code(String src_code) {
		this.src_code = src_code;
	}

	public int getType() {
		return type;
	}

	public void setType(int i) {
		this.type = i;
	}


	public String getDest_code() {
		return dest_code;
	}

	public void setDest_code(String dest_code) {
		this.dest_code = dest_code;
	}

	public String getCode_desc() {
		return code_desc;
	}

	public void setCode_desc(String code_desc) {
		this.code_desc = code_desc;
	}

	/**
	 * This getter and setter pair uses the name Field_desc for the fld_desc field, and setBytes
	 * fills it through setField_desc.
	 */
	public String getField_desc() {
		return fld_desc;
	}
	public void setField_desc(String field_desc) {
		this.fld_desc = field_desc;
	}

    //----------------------------------------------------------------
    // End of Getter/Setter methods
    //----------------------------------------------------------------
  
}
