/*
 * Holds a service's id, name, type, flags and related ids, and converts them to and from a fixed
 * 114-byte record. setBytes and getBytes use the same field order and widths, so the two must be
 * kept in step. The age field and checkValidation, which comes from the CacheObject role, are
 * outside the byte record.
 */
package anylink.common.object;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

// AnyLink 서비스 이름 및 속성을 다루기 위한 객체 클래스.
public class BaseTx implements CacheObject, Serializable {
	
    String tx_id;
    String tx_name;
    String tx_type;
    String cancel_id;
    String permit_id;    
    int jrl_flag;    
    int tx_flag;
            
    /**
     * setBytes와 getBytes의 바이트 수 정의
     */
    public static final int LEN_TXID = 12;
    public static final int LEN_TXNAME = 64;
    public static final int LEN_TXTYPE = 1;
    public static final int LEN_CANCELID = 12;
    public static final int LEN_PERMITID = 12;
    /**
     * Matches the widths that setBytes and getBytes actually use, each one more than its text
     * length constant above: 13+65+2+13+13 = 106 bytes of text plus two 4-byte ints gives 114.
     */
    public static final int LEN_BASETX = 114;

    /**
     * Values for tx_type.
     */
    public static final String TX_TYPE_COMPLEX = "C";
    public static final String TX_TYPE_SIMPLE = "S";
    
    /**
     * Not part of the byte record, so it does not survive a getBytes and setBytes round trip.
     */
    public long age;
    // getter & setter region
        
    
    
    public long getAge() {
		return age;
	}

	public void setAge(long age) {
		this.age = age;
	}
	public BaseTx() {
    }

    /**
     * Null input leaves every field at its Java default.
     */
    public BaseTx(byte[] src) {
        if (src != null)
            setBytes(src);
    }

    public String toString() {
    	return TestBed.toString(this);
    }
    
	public int getJrl_tx_flag() {
		return jrl_flag;
	}
	public void setJrl_flag(int jrl_flag) {
		this.jrl_flag = jrl_flag;
	}
	public String getCancel_id() {
		return cancel_id;
	}
	public void setCancel_id(String cancel_id) {
		this.cancel_id = cancel_id;
	}
	public String getPermit_id() {
		return permit_id;
	}
	public void setPermit_id(String permit_id) {
		this.permit_id = permit_id;
	}
	public String getTx_id() {
		return tx_id;
	}
	public void setTx_id(String tx_id) {
		this.tx_id = tx_id;
	}
	public String getTx_name() {
		return tx_name;
	}
	public void setTx_name(String tx_name) {
		this.tx_name = tx_name;
	}
	public String getTx_type() {
		return tx_type;
	}
	public void setTx_type(String tx_type) {
		this.tx_type = tx_type;
	}
    public int getTx_flag() {
		return tx_flag;
	}
	public void setTx_flag(int tx_flag) {
		this.tx_flag = tx_flag;
	}

	// getter & setter region
	
    public void setBytes(byte[] src) {
        // Field order is tx_id, tx_name, tx_type, tx_flag, cancel_id, jrl_flag, permit_id, with
        // the ints placed between text fields, so widths and int positions must match getBytes
        // exactly. A read at end of input returns -1, the String constructor throws, the catch
        // prints it, and later fields keep their earlier values.
        DataInputStream in = null;
        try {
            in = new DataInputStream(new ByteArrayInputStream(src));
            int length = 0;
            byte[] buf = new byte[1025];
   
            length = in.read(buf, 0, 13);
            setTx_id(new String(buf, 0, length).trim());
            length = in.read(buf, 0, 65);
			setTx_name(new String(buf, 0, length).trim());
            length = in.read(buf, 0, 2);
			setTx_type(new String(buf, 0, length).trim());
			setTx_flag(in.readInt());
			
            length = in.read(buf, 0, 13);
			setCancel_id(new String(buf, 0, length).trim());
			setJrl_flag(in.readInt());
			
            length = in.read(buf, 0, 13);
			setPermit_id(new String(buf, 0, length).trim());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes the same order and widths as setBytes. The result is 114 bytes only if
     * Common.strToBytes returns exactly the requested width for each text field.
     */
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        try {
            out.write(Common.strToBytes(tx_id, 13, true));
            out.write(Common.strToBytes(tx_name,65, true));
            out.write(Common.strToBytes(tx_type,2, true));
            out.writeInt(tx_flag);
            out.write(Common.strToBytes(cancel_id,13, true));
            out.writeInt(jrl_flag);
            out.write(Common.strToBytes(permit_id,13, true));
            
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try { out.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return bout.toByteArray();
    }	
    // Tx instance 였을때, Tx가 사용가능한 상태 일때, true를 반환하는 로직을 정의한다.
    public boolean checkValidation() {
        // No check is made here, so every instance is reported usable.
        return true;
    }

}
