/*
 * Pairs a transaction id with output data and a Vector of callees. Only the id and the output data
 * go into the byte record: 13 bytes, then LEN_OUTPUT_DATA + 1 = 17 bytes, 30 in total, which
 * equals LEN_COMPTX. The callees and age stay in memory only, so they are lost on a round trip
 * through getBytes and setBytes. checkValidation accepts every instance.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class CompTx implements CacheObject, Serializable {

	/**
	 * Total record size: 13 bytes of transaction id plus 17 bytes of output data.
	 */
	public static final int LEN_COMPTX = 30;
	public static final int LEN_OUTPUT_DATA = 16;

	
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
    // Attributes of subject Object
    //----------------------------------------------------------------
	String tx_id;	// Transaction id
	
	String output_data;	// Output data

	/**
	 * Raw Vector whose element type is not fixed here; it is never part of the byte record.
	 */
	Vector txCallees;
	
    //----------------------------------------------------------------
    // Constructors for subject object.
    //----------------------------------------------------------------
    public CompTx(){
    }
    
    public CompTx(byte src[]){
        if (src != null){
            setBytes(src);
        }
    }
    //----------------------------------------------------------------
    // End of Constructors
    //----------------------------------------------------------------

    
    
    //----------------------------------------------------------------
    // Getter/Setter methods
    //----------------------------------------------------------------
    
    
	public void setTxCallees(Vector v) {
		// Keeps the caller's Vector reference as-is, so later changes the caller makes to it show
		// up through getTxCallees.
		txCallees = v;
		
	}
	
	public Vector getTxCallees() {
		return this.txCallees;
	}
   
	public String getOutput_data() {
		return output_data;
	}

	public void setOutput_data(String output_data) {
		this.output_data = output_data;
	}

	public String getTx_id() {
		return tx_id;
	}

	public void setTx_id(String tx_id) {
		this.tx_id = tx_id;
	}

    //----------------------------------------------------------------
    // End of Getter/Setter methods
    //----------------------------------------------------------------

    
    
    //----------------------------------------------------------------
    // Method for Serializable
    //----------------------------------------------------------------
    public void setBytes(byte src[]){
        try{
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
            byte[] buf = new byte[1025];
            int length = 0;
            
            // The 13-byte id width has no named constant; it must stay equal to the width getBytes
            // passes for tx_id.
            length = in.read(buf, 0, 13);
            setTx_id((new String(buf,0,length)).trim());
            
            // Reads 17 bytes, one more than LEN_OUTPUT_DATA, matching the width getBytes writes.
            length = in.read(buf, 0, LEN_OUTPUT_DATA+1);
            setOutput_data((new String(buf,0,length)).trim());

        }
        catch (Throwable t){
            // Failures are only printed, so a short or null array leaves tx_id and output_data
            // partly or wholly unchanged.
            t.printStackTrace();
        }
    }
    
    public byte[] getBytes(){
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try{
            // Order and widths must mirror setBytes: the id first, then the output data.
            out.write(Common.strToBytes(tx_id, 13, true));
            out.write(Common.strToBytes(output_data, LEN_OUTPUT_DATA+1, true));
        }catch (Throwable t){
            t.printStackTrace();
        }finally{
            try{
                out.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        // Returns what was written before any exception, so after a failure it can hold fewer than
        // LEN_COMPTX bytes.
        return bout.toByteArray(); 
    }
    //----------------------------------------------------------------
    // End of Serializable Methods
    //----------------------------------------------------------------
   
    //----------------------------------------------------------------
    // Method for Editable
    //----------------------------------------------------------------
    public boolean checkValidation(){
        // Always returns true and checks no field.
        return true;
    }
  
}
