/*
 * Holds one kind-mapping entry with an age value and converts it to and from a fixed 31-byte
 * layout. The layout is three text fields of 5, 9 and 9 bytes, then kind_type and tab_type as
 * 4-byte big-endian ints. setBytes and getBytes must keep the same order and widths.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class KindMap implements CacheObject, Serializable {
	/**
	 * Public and outside the byte layout, so getBytes and setBytes neither save nor restore it.
	 */
	public long age;
	/**
	 * Matches the byte layout length: 5 + 9 + 9 + 4 + 4 = 31.
	 */
	public static final int LEN_KINDMAP = 31;
		
	String appl_code;
	String kind_code;
	String rep_kind_code;
	int kind_type;	
	int tab_type;

	public long getAge() {
		return age;
	}

	public void setAge(long age) {
		this.age = age;
	}
	 public String toString() {
         return TestBed.toString(this);
    }
	
	public KindMap(byte[] src) {
		// A null array leaves the strings null and all ints 0.
		if (src == null) return;
		
		setBytes(src);
	}
	
	/**
	 * tab_type and age are not set here and stay 0.
	 */
	public KindMap(String appl_code, String kind_code, String rep_kind_code, 
            int kind_type) {
		this.appl_code = appl_code;
		this.kind_code = kind_code;
		this.rep_kind_code = rep_kind_code;
		this.kind_type = kind_type;
	}
	
	public void setBytes(byte[] src) {
			
			try{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
				
				int length = 0 ;
				byte[] buf = new byte[1025];
	
				
				// A short input makes read return -1, so the String constructor throws, the catch
				// prints it and the remaining fields stay unset.
				length = in.read(buf, 0, 5);  
				setAppl_code(new String(buf, 0, length).trim());        
				
				length = in.read(buf, 0, 9);  
				setKind_code(new String(buf, 0, length).trim());  
				
				length = in.read(buf, 0, 9);  
				setRep_kind_code(new String(buf, 0, length).trim());
				
				setKind_type(in.readInt());
				setTab_type(in.readInt());
			}catch (Throwable t){
				t.printStackTrace();
			}
		}
	


	 public byte[] getBytes(){
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			try  {
			
				try{
					// Order and widths here must mirror setBytes exactly, or the ints read back
					// from the wrong offsets.
					out.write(Common.strToBytes(appl_code,  5, true)); 
					out.write(Common.strToBytes(kind_code,  9, true)); 
					out.write(Common.strToBytes(rep_kind_code,  9, true)); 
					out.writeInt(kind_type);
					out.writeInt(tab_type);					
				}catch (Throwable t){
					t.printStackTrace();
				}
			} finally {
				try {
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

	public String getKind_code() {
		return kind_code;
	}

	public void setKind_code(String kind_code) {
		this.kind_code = kind_code;
	}

	public String getRep_kind_code() {
		return rep_kind_code;
	}

	public void setRep_kind_code(String rep_kind_code) {
		this.rep_kind_code = rep_kind_code;
	}

	public int getKind_type() {
		return kind_type;
	}

	public void setKind_type(int kind_type) {
		this.kind_type = kind_type;
	}

	public int getTab_type() {
		return tab_type;
	}

	public void setTab_type(int tab_type) {
		this.tab_type = tab_type;
	}
}
